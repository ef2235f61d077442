package com.chad.library.b;

import android.content.Context;
import android.graphics.Insets;
import android.hardware.display.DisplayManager;
import android.hardware.display.DisplayManager.DisplayListener;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.ReflectUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Heuristics that report screen recording from audio routing and from displays that exist but are
 * not visible to this app.
 */
public class RecordCheckUtils {

    /**
     * Minimum gap in ms between two onStartRecord calls. It is shared by every audio and display
     * listener from every registration.
     */
    private final static long recordInterval = 2000;
    private static long lastRecordTime = 0;
    private final static List<AudioDeviceCallback> audioDeviceCallbacks = new ArrayList<>();
    private final static List<DisplayListener> displayListeners = new ArrayList<>();

    /**
     * 判断设备是否正在录屏
     * @return true 正在录屏
     */
    public static boolean isRecording(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        AudioDeviceInfo[] audioDeviceInfos = audioManager.getDevices(AudioManager.GET_DEVICES_ALL);
        // The public-API audio check runs first. The reflective checks run only if it finds
        // nothing, and the Vivo and Xiaomi checks run only on those ROMs.
        if(hasRecordDevice(audioDeviceInfos)){
            return true;
        }
        if(RomUtils.isVivo()){
            if(checkVisualDisplayInVivo(context)){
                return true;
            }
        }
        // On Huawei or Honor ROMs, a mic source in an audio patch also counts as recording.
        boolean isHw = RomUtils.isHuawei() || "honor".equalsIgnoreCase(RomUtils.getRomInfo().getName());
        if(checkPatchesRecording(audioManager,isHw)){
            return true;
        }
        if(RomUtils.isXiaomi()){
            if (checkRecordingByDisplayId(context)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通过displayID判断是否正在录屏
     */
    public static boolean checkRecordingByDisplayId(Context context) {
        Function<Integer,Boolean> isProjected = getCheckDisplayIdFunction(context);
        if(isProjected==null){
            return false;
        }
        // Probes display ids 1 to 99, skipping id 0, and stops at the first projected id.
        for(int i=1;i<100;i++){
            if(isProjected.apply(i)){
                return true;
            }
        }
        return false;
    }

    public static Function<Integer,Boolean> getCheckDisplayIdFunction(Context context) {
        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        ReflectUtils reClassUtils = ReflectUtils.reflect("android.view.WindowManagerGlobal")
                .method("getWindowManagerService");
        // Above Android 12 (S), an id counts as projected when the reflective call succeeds and
        // getDisplay returns null for it. Any throw counts as not projected.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.S){
            Function<Integer,Boolean> isProjected = new Function<Integer, Boolean>() {
                @Override
                public Boolean apply(Integer integer) {
                    try {
                        reClassUtils.method("mirrorWallpaperSurface",integer);
                        return dm.getDisplay(integer)==null;
                    }catch (Throwable e){
                        return false;
                    }
                }
            };
            return isProjected;
        }
        Method checkDisplayIdMethod = null;
        for (Method declaredMethod : reClassUtils.get().getClass().getDeclaredMethods()) {
            // The first declared method whose name has this hash is used. With no match, or below
            // Q, null is returned and the caller answers false.
            if (declaredMethod.getName().hashCode() == -395382408) {
                checkDisplayIdMethod = declaredMethod;
                break;
            }
        }
        if (checkDisplayIdMethod != null) {
            Object checkDisplayIdMethod2 = reClassUtils.get();
            Method checkDisplayIdMethodN = checkDisplayIdMethod;
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                Function<Integer,Boolean> isProjected = new Function<Integer, Boolean>() {
                    @Override
                    public Boolean apply(Integer integer) {
                        Throwable accuracyError = null;
                        try {
                            checkDisplayIdMethodN.invoke(checkDisplayIdMethod2, integer, Insets.of(0,0,0,0));
                        }catch (Throwable throwable){
                            accuracyError = throwable;
                        }
                        if(accuracyError!=null){
                            Throwable cause = accuracyError.getCause();
                            // Only a failure whose cause mentions "Only owner of the display"
                            // leads to the null-display test. A successful call or any other error
                            // answers false.
                            if(cause!=null && cause.toString().contains("Only owner of the display")){
                                return dm.getDisplay(integer)==null;
                            }
                        }
                        return false;
                    }
                };
                return isProjected;
            }
        }
        return null;
    }

    /**
     * Vivo判断是否正在录屏
     */
    private static boolean checkVisualDisplayInVivo(Context context) {
        try{
            Object displayGlobal = ReflectUtils.reflect(context.getSystemService(Context.DISPLAY_SERVICE))
                    .field("mGlobal").method("hasVirtualDisplay","com.vivo.smartshot").get();
            return (boolean) displayGlobal;
        }catch (Throwable e){
        }
        return false;
    }

    private static boolean hasRecordDevice(AudioDeviceInfo infos[]) {
        for(AudioDeviceInfo deviceInfo : infos){
            String address = null;
            // getAddress exists only from API 28 (P). On older versions the address stays null and
            // no device matches.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
                address = deviceInfo.getAddress();
            }
            // Only remote-submix devices whose address contains "mixp:" count.
            if(deviceInfo.getType()==AudioDeviceInfo.TYPE_REMOTE_SUBMIX && !TextUtils.isEmpty(address)){
                if(address.contains("mixp:")){
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean checkPatchesRecording(AudioManager audioManager, boolean checkMic) {
        ArrayList<Object> patches = new ArrayList<>();
        //反射读取音频通路, 检查其端口类型
        try {
            // The hidden method fills patches. Ports are then matched on their toString text, so
            // these checks depend on that text format. Any reflection failure is logged and
            // answers false.
            ReflectUtils.reflect(audioManager).method("updateAudioPortCache",null,patches,null);
            for(Object patch : patches){
                Object sources[] = (Object[])ReflectUtils.reflect(patch).method("sources").get();
                for(Object source : sources){
                    Object sourcePort = ReflectUtils.reflect(source).method("port").get();
                    if(checkMic){
                        if(sourcePort.toString().contains("mType: mic")){
                            return true;
                        }
                    }
                    if(sourcePort.toString().contains("mType: remote_submix")){
                        return true;
                    }
                    if(sourcePort.toString().contains("mType: proxy")){
                        return true;
                    }
                }
                Object sinks[] = (Object[])ReflectUtils.reflect(patch).method("sinks").get();
                for(Object sink : sinks){
                    Object sinkPort = ReflectUtils.reflect(sink).method("port").get();
                    if(sinkPort.toString().contains("mType: remote_submix")){
                        return true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }


    public interface RecordCheckListener{
        void onStartRecord();
    }

    /**
     * Each call adds another audio callback and display listener without removing earlier ones.
     * unRegisterRecordCallback removes all of them.
     */
    public static void registerRecordCallback(Context context, RecordCheckListener checkListener){
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        AudioDeviceCallback audioDeviceCallback = new AudioDeviceCallback() {
            @Override
            public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
                super.onAudioDevicesAdded(addedDevices);
                if(hasRecordDevice(addedDevices)){
                    long nowTime = System.currentTimeMillis();
                    // Events within 2000 ms of the last report are dropped. For example, with a
                    // report at t=0, an event at t=1500 is ignored, one at t=2000 is also ignored,
                    // and one at t=2100 is reported.
                    if(nowTime-lastRecordTime>recordInterval){
                        lastRecordTime=nowTime;
                        checkListener.onStartRecord();
                    }
                }
            }
            @Override
            public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
                super.onAudioDevicesRemoved(removedDevices);
            }
        };
        am.registerAudioDeviceCallback(audioDeviceCallback,null);
        audioDeviceCallbacks.add(audioDeviceCallback);

        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        DisplayListener displayListener = new DisplayListener() {
            @Override
            public void onDisplayAdded(int i) {
                // A newly added display that this app cannot obtain a Display for is taken as a
                // recording start.
                if(displayManager.getDisplay(i)==null){
                    long nowTime = System.currentTimeMillis();
                    if(nowTime-lastRecordTime>recordInterval){
                        lastRecordTime=nowTime;
                        checkListener.onStartRecord();
                    }
                }
            }
            @Override
            public void onDisplayRemoved(int i) {

            }

            @Override
            public void onDisplayChanged(int i) {

            }
        };
        displayManager.registerDisplayListener(displayListener,null);
        displayListeners.add(displayListener);
    }

    public static void unRegisterRecordCallback(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        List<AudioDeviceCallback> audioDeviceCallbacks = RecordCheckUtils.audioDeviceCallbacks;
        // Empties both lists after unregistering, so calling this a second time does nothing.
        audioDeviceCallbacks.forEach(audioManager::unregisterAudioDeviceCallback);
        audioDeviceCallbacks.clear();
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        List<DisplayListener> displayListeners = RecordCheckUtils.displayListeners;
        displayListeners.forEach(displayManager::unregisterDisplayListener);
        displayListeners.clear();
    }

}
