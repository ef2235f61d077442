/*
 * Fetches the device OAID through MdidSdkHelper and reports to AppIdsUpdater an OAID, an error
 * code, or CODE_TIMEOUT. getDeviceIds arms the timeout on the main looper before starting the SDK.
 * The success and failure paths cancel the timeout. The timeout nulls the listener, so later SDK
 * answers are dropped.
 */
package com.chad.library.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MiitHelper {
    /**
     * 获取超时
     */
    public static final int CODE_TIMEOUT = 500;
    /**
     * 获取成功
     */
    public static final int CODE_SUCCESS = 200;

    /**
     * 10 000 ms; after this the listener gets CODE_TIMEOUT.
     */
    private static final long requestOAIDTimeout = 10 * 1000;

    public interface AppIdsUpdater {
        void OnError(int code);

        void OnOAIDAvalid(String oaid);
    }

    /**
     * Nulled by the timeout, which makes every later answer be ignored.
     */
    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    private Handler requestOAIDHandler;
    private Runnable requestOAIDTimeoutRunnable;
    private static final String TAG = "MiitHelper";

    public void getDeviceIds(Context cxt) {
        // Bound to the main looper, so the timeout runs on the main thread whichever thread calls
        // getDeviceIds.
        requestOAIDHandler = new Handler(Looper.getMainLooper());
        requestOAIDTimeoutRunnable = () -> {
            if (_listener == null) {
                return;
            }
            _listener.OnError(CODE_TIMEOUT);
            Log.d(TAG, "获取OAID超时");
            _listener = null;
        };
        requestOAIDHandler.postDelayed(requestOAIDTimeoutRunnable, requestOAIDTimeout);

        // Kept if InitSdk throws, so an exception is reported like the listed failure codes.
        int code = 1008615;
        try {
            code = CallFromReflect(cxt);
        } catch (Exception e) {
        }

        // SDK 初始化失败的返回码
        switch (code) {
        // These codes are reported at once and stop the timer; any other code waits for OnSupport
        // or the timeout.
        case 1008611:
        case 1008612:
        case 1008613:
        case 1008615:
            if (_listener != null) {
                if (requestOAIDHandler != null) {
                    requestOAIDHandler.removeCallbacks(requestOAIDTimeoutRunnable);
                    requestOAIDTimeoutRunnable = null;
                    requestOAIDHandler = null;
                }
                Log.e(TAG, "获取OAID失败(miit)");
                _listener.OnError(code);
            }
            break;
        default:
            break;
        }
    }

    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean _supported, IdSupplier _supplier) {
                // An unsupported device or an empty OAID counts as a failure and is reported with
                // 1008612.
                if (_supplier == null || !_supplier.isSupported() || TextUtils.isEmpty(_supplier.getOAID())) { // 不支持
                    if (requestOAIDHandler != null) {
                        requestOAIDHandler.removeCallbacks(requestOAIDTimeoutRunnable);
                        requestOAIDTimeoutRunnable = null;
                        requestOAIDHandler = null;
                    }
                    if (_listener != null) {
                        _listener.OnError(1008612);
                    }
                    return;
                }
                String oaid = _supplier.getOAID();
                // Nothing is reported after the timeout has fired.
                if (_listener == null) {
                    return;
                }
                if (requestOAIDHandler != null) {
                    requestOAIDHandler.removeCallbacks(requestOAIDTimeoutRunnable);
                    requestOAIDTimeoutRunnable = null;
                    requestOAIDHandler = null;
                }
                if (_listener != null) {
                    _listener.OnOAIDAvalid(oaid);
                }
                Log.d(TAG, "获取OAID成功(miit)：" + oaid);
            }
        });
    }
}
