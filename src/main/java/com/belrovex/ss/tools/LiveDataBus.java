package com.belrovex.ss.tools;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * One LiveData channel per key, created on first use; observers subscribe through with(key).
 */
public class LiveDataBus {

    private static final Map<String, MutableLiveData<Object>> sChannels = new HashMap<>();

    public static synchronized MutableLiveData<Object> with(String key) {
        MutableLiveData<Object> channel = sChannels.get(key);
        if (channel == null) {
            channel = new MutableLiveData<>();
            sChannels.put(key, channel);
        }
        return channel;
    }

    /**
     * Posts from any thread; observers get the value on the main thread.
     */
    public static void postInt(String key, int value) {
        with(key).postValue(value);
    }
}
