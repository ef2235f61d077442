/*
 * Guesses whether the screen is being recorded by looking at audio state. isRecording runs three
 * probes in order and returns at the first positive one: a scan of all audio devices, a reflective
 * virtual-display query on Vivo ROMs, and a reflective walk of audio patches, where microphone
 * sources count only on Huawei or Honor. registerRecordCallback applies the same device scan to
 * newly added devices. It throttles that scan with the static lastRecordTime, which every
 * registered callback shares.
 */
package com.liu.guang.base.utils.device;

import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.ReflectUtils;
import com.blankj.utilcode.util.RomUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>description: 判断是否在通过手机进行录屏
 */
public class RecordCheckUtils {

    /**
     * 上次处理音频设备新增回调的时间
     */
    private static long lastRecordTime;

    /**
     * 依次检查：是否存在录屏音频设备、Vivo 虚拟录屏显示、音频通路中是否有录制相关端口
     */
    public static boolean isRecording(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // GET_DEVICES_ALL returns both input and output devices, so the scan sees devices in
        // either direction.
        AudioDeviceInfo[] adis = am.getDevices(AudioManager.GET_DEVICES_ALL);
        if (hasRecordDevice(adis)) {
            return true;
        }

        if (RomUtils.isVivo()) {
            if (checkVisualDisplayInVivo(context)) {
                return true;
            }
        }

        // Microphone sources count only on Huawei ROMs or when the ROM name equals "honor" in any
        // case.
        boolean needCheckMic = RomUtils.isHuawei() || "honor".equalsIgnoreCase(RomUtils.getRomInfo().getName());
        if (checkPatchesRecording(am, needCheckMic)) {
            return true;
        }

        return false;
    }

    private static boolean checkVisualDisplayInVivo(Context context) {
        try {
            // Any failure of the reflective chain, such as a missing field or method or a null or
            // non-boolean result, is caught below and reported as false.
            Object object = ReflectUtils.reflect(context.getSystemService("display"))
                    .field("mGlobal")
                    .method("hasVirtualDisplay", "com.vivo.smartshot").get();
            return (boolean) object;
        } catch (Throwable t) {
        }
        return false;
    }

    /**
     * 是否有录屏设备：类型为 25 且地址包含 "mixp:" 的音频设备
     * adis：音频设备列表
     */
    private static boolean hasRecordDevice(AudioDeviceInfo[] adis) {
        for (AudioDeviceInfo adi : adis) {
            String address = adi.getAddress();
            // TextUtils.isEmpty also treats a null address as empty, so contains is never called
            // on null.
            if (adi.getType() == 25
                    && !TextUtils.isEmpty(address) && address.contains("mixp:")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通过反射获取音频通路，检查其来源和目标端口中是否有录制相关的类型
     * @param am              audio manager对象
     * @param needCheckMic    是否需要检查麦克风录屏
     * @return true 表示检测到录屏
     */
    private static boolean checkPatchesRecording(AudioManager am, boolean needCheckMic) {
        String reflect = null;
        List<Object> to = new ArrayList<>();
        List<Object> from = null;
        // The patch list is filled by this reflective call. If it stays empty the method returns
        // false. If this reflective call fails, the method returns false.
        try {
            ReflectUtils.reflect(am).method("updateAudioPortCache", reflect, to, from);
        } catch (Throwable t) {
            return false;
        }
        // Each entry is expected to expose sources() and sinks(), and each port config to expose
        // port(). Matching is done on the text of the port's toString. Unlike the call above,
        // reflection failures inside this loop are not caught here and reach the caller.
        for (Object toPort : to) {
            Object[] sourceArray = (Object[]) ReflectUtils.reflect(toPort).method("sources").get();
            for (Object source : sourceArray) {
                Object sourceObject = ReflectUtils.reflect(source).method("port").get();
                // remote_submix and proxy sources count on every ROM, while mic sources count only
                // when needCheckMic is set.
                if (needCheckMic) {
                    if (sourceObject.toString().contains("mType: mic")) {
                        return true;
                    }
                }
                if (sourceObject.toString().contains("mType: remote_submix")) {
                    return true;
                }
                if (sourceObject.toString().contains("mType: proxy")) {
                    return true;
                }
            }
            // Sinks are checked only for remote_submix.
            Object[] sinkArray = (Object[]) ReflectUtils.reflect(toPort).method("sinks").get();
            for (Object sink : sinkArray) {
                Object sinkObject = ReflectUtils.reflect(sink).method("port").get();
                if (sinkObject.toString().contains("mType: remote_submix")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void registerRecordCallback(Context context, RecordCheckListener listener) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The handler argument is null, so the Android framework delivers these callbacks on the
        // main looper's thread.
        am.registerAudioDeviceCallback(new AudioDeviceCallback() {
            @Override
            public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
                super.onAudioDevicesAdded(addedDevices);
                long curTime = System.currentTimeMillis();
                // lastRecordTime is updated before the device check, so any addition starts a new
                // 3-second window. For example, additions at 10000 ms and 11500 ms leave the
                // second ignored, and one at 13000 ms is checked again.
                if (curTime - lastRecordTime < 3000) {
                    return;
                }
                lastRecordTime = curTime;
                if (hasRecordDevice(addedDevices)) {
                    listener.onStartRecord();
                }
            }

            @Override
            public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
                super.onAudioDevicesRemoved(removedDevices);
            }
        }, null);
    }

    /**
     * Called from onAudioDevicesAdded when a newly added device passes hasRecordDevice.
     */
    public interface RecordCheckListener {
        void onStartRecord();
    }

}
