/*
 * Wraps a BaseNetController's request builder so callers get a typed BaseModel result instead of
 * raw JSON. request fills the body through a consumer and sends it with the chosen method. It then
 * turns both success and failure into a single Optional passed to the callback.
 */
package com.liu.guang.base.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.annimon.stream.Optional;
import com.annimon.stream.function.Consumer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.liu.guang.base.net.okhttp.OkHttpBaseNetRequest;

import org.json.JSONObject;

/**
 * 网络请求
 */

public class RequestUtil {

    public static <T> void post(Object obj, String method, Class<T> cls, Consumer<JSONObject> paramConsumer, Consumer<Optional<T>> callback){

    }

    public static <T extends BaseModel> void request(BaseNetController controller, Object lifeStyle, int method, String url, Class<T> cls, Consumer<JSONObject> paramConsumer, Consumer<Optional<T>> callback){
        ((OkHttpBaseNetRequest) controller.requestBuilder()
                .Url(controller.getUrl(url))
                .Json(creatParameter(paramConsumer))
                .Success(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The whole response is mapped onto cls with Gson and marked
                            // successful; any exception while parsing sends an empty Optional
                            // instead.
                            Gson gson = new GsonBuilder().create();
                            T model = gson.fromJson(response.toString(), cls);
                            model.setSuccess(true);
                            callback.accept(Optional.ofNullable(cls.cast(model)));
                        }catch (Exception e){
                            e.printStackTrace();
                            callback.accept(Optional.empty());
                        }
                    }
                }).Fail(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    // Only an LGServerError yields a model: a fresh instance of cls, which needs
                    // an accessible no-argument constructor, carrying the server's error code and
                    // success false; every other error gives an empty Optional.
                    if(volleyError instanceof LGServerError){
                        LGServerError error = (LGServerError)volleyError;
                        T model = cls.newInstance();
                        model.setCode(error.getErrorCode());
                        model.setSuccess(false);
                        callback.accept(Optional.ofNullable(cls.cast(model)));
                        return;
                    }
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                callback.accept(Optional.empty());
            }
        }).Method(method).build()).request();

    }

    /**
     * A null consumer gives an empty object; if the consumer throws, the exception is printed and
     * whatever it had already put is still sent.
     */
    private static JSONObject creatParameter(Consumer<JSONObject> consumer){
        JSONObject params = new JSONObject();
        if(consumer == null){
            return params;
        }
        try {
            consumer.accept(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

}
