/*
 * Coordinates fetching the auto-strategy configuration and downloading its detail files, through
 * one process-wide instance. fetchStrategyConfigPB fetches a protobuf response, records whether
 * the fetch succeeded or failed and releases the handlers queued through addCallbacks. The two
 * file-config fetches take JSON or protobuf and pass the address tables to
 * AutoConfigDetailController, which merges them with the cache and downloads what is missing. They
 * hand back one combined AutoStrategyConfig. Construction links the detail controller back to this
 * instance and builds the download controller that all download calls go through.
 */
package com.liu.guang.adcore.ad.controller;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.liu.guang.adcore.ad.data.AutoStrategyConfig;
import com.liu.guang.adcore.ad.data.AutoStrategyFileParser;
import com.liu.guang.adcore.ad.data.AutoStrategyParser;
import com.liu.guang.adcore.ad.data.pb.AdAutoStrategyFileProto;
import com.liu.guang.adcore.ad.data.pb.AdAutoStrategyProto;
import com.liu.guang.adcore.ad.loader.ICallback;
import com.liu.guang.adcore.core.ISimpleHandler;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.net.ICommonRequestListener;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoStrategyController {
    //配置常量
    public static final boolean DEV_LOG=false;

    //当前状态
    public static final int STATUS_NONE = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAIL = 2;

    //日志
    private static final String TAG = "AutoStrategy";

    //操作类
    private final AutoStrategyNetController netController=new AutoStrategyNetController(LGSdk.getApplication());
    private final List<ISimpleHandler<Boolean>> asyncCallback = new ArrayList<>();
    private final AutoConfigDetailController detailController;
    private final AutoConfigDownloadController downloadController;


    /**
     * Stays STATUS_NONE until the first fetchStrategyConfigPB response. A success then sets
     * STATUS_SUCCESS, and an error only moves STATUS_NONE to STATUS_FAIL, so a failure never
     * replaces an earlier success.
     */
    private int configStatus = STATUS_NONE;

    public static AutoStrategyController getInstance() {
        return Singleton.instance;
    }

    /**
     * Registers this instance on the shared detail controller, which needs it to start downloads
     * and re-downloads.
     */
    public AutoStrategyController() {
        detailController=AutoConfigDetailController.getInstance();
        detailController.setController(this);
        downloadController=new AutoConfigDownloadController(detailController);
    }

    public void fetchStrategyConfigPB(final ICommonRequestListener<AutoStrategyConfig> listener) {
        netController.fetchAutoStrategyConfigPB(new Response.Listener<AdAutoStrategyProto.AdAutoStrategyResponse>() {
            @Override
            public void onResponse(AdAutoStrategyProto.AdAutoStrategyResponse response) {
                // The status is set before the queued handlers are released, so a later
                // addCallbacks call is answered at once.
                configStatus = STATUS_SUCCESS;
                AutoStrategyConfig ecpmSegmentConfig=AutoStrategyParser.parseFromProtoBuf(response);
                listener.onSuccess(ecpmSegmentConfig);
                onResult(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFail(error.getMessage());
                if(configStatus == STATUS_NONE) {
                    configStatus = STATUS_FAIL;
                }
                onResult(false);
            }
        });
    }


    /**
     * Before any result, the handler is queued and later run on the UI thread. After a result it
     * runs at once on the calling thread, with true only for STATUS_SUCCESS.
     */
    public void addCallbacks(ISimpleHandler<Boolean> handler) {
        synchronized(asyncCallback) {
            if(configStatus == STATUS_NONE) {
                LogUtils.logw(null, "等待Ecpm分段配置返回，再继续执行");
                asyncCallback.add(handler);
                return;
            }
        }
        handler.onResult(configStatus == STATUS_SUCCESS);
    }

    public void removeCallback(ISimpleHandler<Boolean> handler) {
        synchronized(asyncCallback) {
            asyncCallback.remove(handler);
        }
    }

    public boolean hasAnyResult() {
        return configStatus!=STATUS_NONE;
    }


    /**
     * Posts each queued handler to the UI thread with the outcome, then empties the queue, so a
     * queued handler is notified at most once.
     */
    private void onResult(final boolean isSuccess) {
        synchronized(asyncCallback) {
            if(asyncCallback.size() > 0) {
                LogUtils.logw(null, "Ecpm分段配置已返回，继续执行");
            }
            for(ISimpleHandler<Boolean> handler : asyncCallback) {
                ThreadUtils.runInUIThread(() -> handler.onResult(isSuccess));
            }
            asyncCallback.clear();
        }
    }

    public void downloadAutoConfigDetail(final String autoStrategyId, String url, ICommonRequestListener<String> callback) {
        downloadController.downloadAutoConfigDetail(autoStrategyId,url,callback);
    }

    public void reDownloadAutoConfig(String autoStrategyId, String url){
        downloadController.reDownloadAutoConfigDetail(autoStrategyId,url);
    }

    /**
     * Downloads the file if it is missing, then parses it into AdConfigCache on success, including
     * when the file is already present; failures are ignored.
     */
    public void checkAndDownloadAutoConfigDetail(String autoStrategyId, String url) {
        ICommonRequestListener<String> iCommonRequestListener=new ICommonRequestListener<String>() {
            @Override
            public void onSuccess(String s) {
                detailController.onUpdateConfig(autoStrategyId, url);
            }

            @Override
            public void onFail(String msg) {
            }
        };
        downloadController.downloadAutoConfigDetail(autoStrategyId,url,iCommonRequestListener);
    }

    /**
     * Flash tables in the JSON go straight into the result, and address tables go through
     * parseConfig. Because parseConfig's callback runs before its downloads start, the listener
     * receives the address items without their downloaded tables.
     */
    public void fetchAutoStrategyConfig(final Response.Listener<AutoStrategyConfig> listener,
                                        final Response.ErrorListener errorListener) {
        netController.fetchAutoStrategyConfigV3(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                AutoStrategyConfig autoStrategyConfig = new AutoStrategyConfig();
                ArrayList<AutoStrategyConfig.AutoStrategyConfigTables> resultList = new ArrayList<>();
                autoStrategyConfig.setAutoV2Strategies(resultList);
                //快闪表数据（直接获取并使用）
                JSONArray flashArray = jsonObject.optJSONArray("flash");
                resultList.addAll(JSON.parseArray(flashArray.toString(), AutoStrategyConfig.AutoStrategyConfigTables.class));
                //服务器地址表（需要解析获取）
                JSONArray addrArray = jsonObject.optJSONArray("addr");
                detailController.parseConfig(addrArray, new ICallback<List<AutoStrategyConfig.AutoStrategyConfigTables>>() {
                    @Override
                    public void onResult(List<AutoStrategyConfig.AutoStrategyConfigTables> ent) {
                        // 地址表为空时回调结果为 null
                        if (ent != null) {
                            resultList.addAll(ent);
                        }
                        if (listener != null) {
                            listener.onResponse(autoStrategyConfig);
                        }
                    }
                });
            }
        }, errorListener);
    }

    /**
     * The response's older strategy list is treated as flash tables, and each one is written
     * straight into AdConfigCache. The V2 list is resolved through parseConfig.
     */
    public void fetchAutoStrategyConfigPB(final Response.Listener<AutoStrategyConfig> listener,
                                        final Response.ErrorListener errorListener) {
        netController.fetchAutoStrategyConfigV3PB(new Response.Listener<AdAutoStrategyFileProto.AdAutoStrategyFileResponse>() {
            @Override
            public void onResponse(AdAutoStrategyFileProto.AdAutoStrategyFileResponse response) {
                AutoStrategyConfig autoStrategyConfig = AutoStrategyFileParser.parseFromProtoBuf(response);
                ArrayList<AutoStrategyConfig.AutoStrategyConfigTables> resultList = new ArrayList<>();
                ArrayList<AutoStrategyConfig.AutoStrategyConfigTables> autoStrategies = autoStrategyConfig.getAutoStrategies();
                //快闪表数据（直接获取并使用）
                resultList.addAll(autoStrategies);
                for(AutoStrategyConfig.AutoStrategyConfigTables flashStrategy : autoStrategies){
                    detailController.onUpdateFlashConfig(flashStrategy);
                }
                //服务器地址表（需要解析获取）
                detailController.parseConfig(autoStrategyConfig.getAutoV2Strategies(), new ICallback<List<AutoStrategyConfig.AutoStrategyConfigTables>>() {
                    @Override
                    public void onResult(List<AutoStrategyConfig.AutoStrategyConfigTables> ent) {
                        resultList.addAll(ent);
                        // Replaces the V2 list with the flash tables followed by the resolved
                        // address tables. An empty V2 list yields an empty list rather than null,
                        // so addAll needs no null check here.
                        autoStrategyConfig.setAutoV2Strategies(resultList);
                        if (listener != null) {
                            listener.onResponse(autoStrategyConfig);
                        }
                    }
                });
            }
        }, errorListener);
    }

    /**
     * The JVM initializes this holder, and so constructs the controller, only on first access to
     * instance.
     */
    private static final class Singleton{
        private static final AutoStrategyController instance=new AutoStrategyController();
    }


}
