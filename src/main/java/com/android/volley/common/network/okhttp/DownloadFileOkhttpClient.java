/*
 * Downloads a request's response body into the app cache directory and hands the resulting File to
 * the IResponse callback. execute builds the request with the base-class helpers and enqueues it.
 * On OkHttp's callback thread, saveFile streams the body to disk and pushes percentage progress to
 * the optional DownloadListener. Success and failure callbacks are posted to the UI thread. The
 * file name is the last path segment of the URL, so URLs ending in the same segment write to the
 * same file.
 */
package com.android.volley.common.network.okhttp;

import com.alibaba.fastjson.JSONException;
import com.android.volley.common.network.request.IRequestHandler;
import com.android.volley.common.network.request.Request;
import com.android.volley.common.network.response.IResponse;
import com.belrovex.ss.tools.ThreadUtils;
import com.belrovex.ss.tools.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * 文件下载请求
 **/
public class DownloadFileOkhttpClient extends BaseOkhttpClient {

    private DownloadListener listener;

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public <T> IRequestHandler execute(Request request, IResponse<T> iResponse) {
        final String url = buildUrl(request.getUrl());
        okhttp3.Request.Builder rb = new okhttp3.Request.Builder().url(url);
        buildMethod(rb, request);

        buildHeaders(rb, request);

        client.newCall(rb.build())
            .enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Connection errors and cancellation arrive here and are reported with code -1
                    // and the exception's message.
                    responseFailure(iResponse, -1, e.getMessage());
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    try {
                        saveFile(iResponse, response, url);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        responseFailure(iResponse, -1, "解析回调内容错误");
                    }
                }
            });

        return this;
    }

    /**
     * 下载文件保存输出过程
     */
    private <T> void saveFile(IResponse<T> iResponse, okhttp3.Response response, String url) {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            // A non-2xx reply is closed and reported with its HTTP status, e.g. 404 with "下载文件出错",
            // and no file is written.
            if (!response.isSuccessful()) {
                response.close();
                responseFailure(iResponse, response.code(), "下载文件出错");
                return;
            }
            File dir = Utils.getApp().getCacheDir();
            is = response.body().byteStream();
            // contentLength is -1 when the length is unknown. Progress is then still computed but
            // never reported, because of the total > 0 check below.
            long total = response.body().contentLength();
            File file = new File(dir.getAbsolutePath(), getNameFromUrl(url));
            fos = new FileOutputStream(file);
            long sum = 0;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;

                // Percentage of bytes written, e.g. 51200 of 204800 bytes gives (int)(0.25 * 100)
                // = 25.
                int progress = (int) (sum * 1.0f / total * 100);
                // Copied to a local so the null check and the call see the same listener even if
                // setListener runs on another thread meanwhile.
                DownloadListener downloadListener = listener;
                if (downloadListener != null && total > 0) {
                    downloadListener.onDownProgress(progress);
                }
            }
            fos.flush();

            // Any exception while reading or writing, including a missing body, is reported as -1
            // with "保存文件出错". The finally block closes both streams in every case.
            responseSuccess(iResponse, file);
        } catch (Exception e) {
            responseFailure(iResponse, -1, "保存文件出错");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }

    }

    public static String getNameFromUrl(String url) {
        // Strips the query and fragment, then trailing slashes, and keeps the text after the last
        // slash, e.g. "a/b.apk/?x=1#y" becomes "a/b.apk" and then "b.apk". Without a slash the
        // whole string is kept.
        String path = url.replaceAll("[?#].*$", "").replaceAll("/+$", "");
        return path.substring(path.lastIndexOf("/") + 1);
    }

    protected <T> void responseSuccess(IResponse<T> iResponse, File data) {
        ThreadUtils.runInUiThread(() -> {
            if (iResponse != null) {
                // Unchecked cast: the caller's T must be File, or the callback receives a
                // mismatched type.
                iResponse.onSuccess((T) data);
            }
        });
    }

    protected <T> void responseFailure(IResponse<T> iResponse, int errorCode, String errorMsg) {
        ThreadUtils.runInUiThread(() -> {
            if (iResponse != null) {
                iResponse.onFailure(String.valueOf(errorCode), errorMsg);
            }
        });
    }

    @Override
    public void cancel(String tag) {

    }

    @Override
    public void cancelAll() {

    }

    /**
     * 文件下载进度回调接口
     */
    public interface DownloadListener {

        void onDownProgress(int progress);
    }

}
