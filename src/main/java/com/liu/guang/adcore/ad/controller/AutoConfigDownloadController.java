/*
 * Downloads per-strategy protobuf files over OkHttp into the paths that
 * AutoConfigDetailController.getFile supplies. downloadAutoConfigDetail skips the network when a
 * readable file exists and ignores an id that is already in flight. reDownloadAutoConfigDetail
 * deletes the existing file and downloads again, at most once per five minutes per id. Both record
 * the id in a shared in-flight set before the request and remove it in either completion callback.
 */
package com.liu.guang.adcore.ad.controller;

import com.liu.guang.base.net.ICommonRequestListener;
import com.liu.guang.base.net.okhttp.OkhttpUtils;
import com.liu.guang.base.utils.log.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class AutoConfigDownloadController {

    // 再次下载阈值时间 5分钟
    public static final int MIN_REDOWNLOAD_DURATION = 5 * 60 * 1000;

    /**
     * Holds the ids with a request in flight and is shared by both entry points, so a second call
     * for a running id returns without a request.
     */
    private final Set<String> autoConfigDownloadingSet;
    /**
     * Holds the start time in milliseconds of the last re-download for each id, for the
     * five-minute throttle.
     */
    private final Map<String, Long> lastReDownloadTimeMap;
    private final AutoConfigDetailController detailController;

    public AutoConfigDownloadController(AutoConfigDetailController detailController) {
        this.detailController = detailController;
        this.autoConfigDownloadingSet = Collections.synchronizedSet(new HashSet<>());
        this.lastReDownloadTimeMap = new HashMap<>();
    }

    /**
     * A readable cached file answers success at once with its path; an id that is already
     * downloading returns without calling the callback at all.
     */
    public void downloadAutoConfigDetail(final String autoStrategyId, String url, ICommonRequestListener<String> callback) {
        File configFile = detailController.isConfigFileExist(autoStrategyId);
        if(configFile != null) {
            LogUtils.logd("lgsdk_AUTO_STG", "配置文件已存在：" + autoStrategyId + "，无需下载");
            callback.onSuccess(configFile.getAbsolutePath());
            return;
        }
        if(autoConfigDownloadingSet.contains(autoStrategyId)) {
            LogUtils.logd("lgsdk_AUTO_STG", "配置文件正在下载中：" + autoStrategyId + "，无需重复下载");
            return;
        }
        autoConfigDownloadingSet.add(autoStrategyId);
        downloadAutoConfigDetailByUrl(autoStrategyId, url, new ICommonRequestListener<String>() {
            @Override
            public void onSuccess(String s) {
                autoConfigDownloadingSet.remove(autoStrategyId);
                if(callback != null) {
                    callback.onSuccess(s);
                }
            }

            @Override
            public void onFail(String msg) {
                autoConfigDownloadingSet.remove(autoStrategyId);
                if(callback != null) {
                    callback.onFail(msg);
                }
            }
        });
    }

    /**
     * The time is stored before downloading, so a failed re-download still blocks another for five
     * minutes. For example, a re-download at t followed by a call at t + 120000 ms gives 120000 <
     * 300000, so the call returns.
     */
    public void reDownloadAutoConfigDetail(final String autoStrategyId, String url) {
        //检查本地有缓存，如果有本地缓存文件，先删除
        if(autoConfigDownloadingSet.contains(autoStrategyId)) {
            return;
        }
        long startTime = lastReDownloadTimeMap.get(autoStrategyId) != null ? lastReDownloadTimeMap.get(autoStrategyId) : 0;
        if(System.currentTimeMillis() - startTime < MIN_REDOWNLOAD_DURATION){
            return;
        }
        lastReDownloadTimeMap.put(autoStrategyId, System.currentTimeMillis());
        autoConfigDownloadingSet.add(autoStrategyId);
        // The unparseable file is deleted before the new body is written to the same path.
        File file = detailController.isConfigFileExist(autoStrategyId);
        if(file != null) {
            detailController.deleteCacheFile(file);
        }
        downloadAutoConfigDetailByUrl(autoStrategyId, url, new ICommonRequestListener<String>() {
            @Override
            public void onSuccess(String filePath) {
                autoConfigDownloadingSet.remove(autoStrategyId);
            }

            @Override
            public void onFail(String msg) {
                autoConfigDownloadingSet.remove(autoStrategyId);
            }
        });
    }

    /**
     * Sends an asynchronous GET and writes the body to the id's file on OkHttp's callback thread.
     * A non-2xx status becomes an IOException, so it reaches onFail the same way a write error
     * does.
     */
    private void downloadAutoConfigDetailByUrl(final String autoStrategyId, String url, ICommonRequestListener<String> callback) {
        OkHttpClient okHttpClient = OkhttpUtils.okHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(callback!=null){
                    callback.onFail(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                File file=detailController.getFile(autoStrategyId);
                LogUtils.logd("lgsdk_AUTO_STG", Thread.currentThread().getName() + " 下载文件到路径：" + file.getAbsolutePath());
                boolean isHandled=false;
                String error=null;
                BufferedSink sink=null;
                try {
                    try {
                        if(!response.isSuccessful()){
                            throw new IOException("HTTP " + response.code());
                        }
                         sink = Okio.buffer(Okio.sink(file));
                        sink.writeAll(response.body().source());
                        sink.close();
                        isHandled=true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        error=e.getMessage();
                    }
                }finally {
                    // The response is closed on both outcomes; the sink is closed here again in
                    // case writing threw before the explicit close.
                    response.close();
                    if (sink!=null){
                        sink.close();
                    }
                }
                // Success reports the absolute file path; failure reports the captured exception
                // message.
                if(callback!=null){
                    if(isHandled){
                        callback.onSuccess(file.getAbsolutePath());
                    }else {
                        callback.onFail("文件流下载失败: "+error);
                    }
                }
            }
        });
    }
}
