// A small working replacement, written for this app, for OkGo's request base class (not served by
// any registry). It collects the tag and params, sends the call through the shared OkHttp client
// and delivers the outcome to the callback on the Android main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.RequestException;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;

public abstract class Request<T, R extends Request<T, R>> {

    private static Handler mainHandler;

    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected Object tag;

    protected Request(String url) {
        this.url = url;
    }

    /** The okhttp3 request for this url and these params. */
    protected abstract okhttp3.Request buildRequest();

    /** The url, parsed; a bad one fails the request. */
    protected HttpUrl parsedUrl() {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("Bad url: " + url);
        }
        return parsed;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** A later value for the same key replaces the earlier one; a null value is sent as "". */
    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value == null ? "" : value);
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    /**
     * Sends the request asynchronously. The callback's own type argument decides the body type,
     * whatever the request's type argument is.
     */
    public <C> void execute(final AbsCallback<C> callback) {
        final okhttp3.Request request;
        try {
            request = buildRequest();
        } catch (RuntimeException e) {
            deliverFailure(callback, e);
            return;
        }
        OkGo.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliverError(callback, new RequestException(
                                ("HTTP " + response.code() + " " + response.message()).trim(), null));
                        return;
                    }
                    final C body;
                    try {
                        body = callback.convertResponse(response);
                    } catch (Throwable t) {
                        deliverFailure(callback, t);
                        return;
                    }
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(Response.success(body));
                            callback.onFinish();
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }

    /** Wraps an exception from OkHttp or from convertResponse. */
    private static <C> void deliverFailure(AbsCallback<C> callback, Throwable cause) {
        deliverError(callback, new RequestException(cause.getMessage(), cause));
    }

    private static <C> void deliverError(final AbsCallback<C> callback, final RequestException error) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(Response.<C>error(error));
                callback.onFinish();
            }
        });
    }

    private static synchronized void runOnMain(Runnable task) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(task);
    }
}
