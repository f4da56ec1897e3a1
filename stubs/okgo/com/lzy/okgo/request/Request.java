// A small working replacement, written for this app, for OkGo's request base class (not served by
// any registry). It collects the tag and params, sends the call through the shared OkHttp client
// and delivers the outcome to the callback on the Android main thread, unless the call was
// cancelled by its tag first.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.RequestException;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;

public abstract class Request<T, R extends Request<T, R>> {

    private static Handler mainHandler;
    /** Calls sent whose callbacks have not run yet. */
    private static final Set<Call> undelivered = new HashSet<>();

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
            deliverFailure(null, callback, e);
            return;
        }
        Call sent = OkGo.client().newCall(request);
        synchronized (undelivered) {
            undelivered.add(sent);
        }
        sent.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(call, callback, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliverError(call, callback, new RequestException(
                                ("HTTP " + response.code() + " " + response.message()).trim(), null));
                        return;
                    }
                    final C body;
                    try {
                        body = callback.convertResponse(response);
                    } catch (Throwable t) {
                        deliverFailure(call, callback, t);
                        return;
                    }
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (!deliverable(call)) return;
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
    private static <C> void deliverFailure(Call call, AbsCallback<C> callback, Throwable cause) {
        deliverError(call, callback, new RequestException(cause.getMessage(), cause));
    }

    private static <C> void deliverError(final Call call, final AbsCallback<C> callback, final RequestException error) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!deliverable(call)) return;
                callback.onError(Response.<C>error(error));
                callback.onFinish();
            }
        });
    }

    /** Cancels the calls sent with this tag whose callbacks have not run yet: they never run. */
    public static void cancel(Object tag) {
        synchronized (undelivered) {
            for (Call call : undelivered) {
                if (tag.equals(call.request().tag())) call.cancel();
            }
        }
    }

    /** False for a cancelled call; a sent call is no longer kept either way (null: never sent). */
    private static boolean deliverable(Call call) {
        if (call == null) return true;
        synchronized (undelivered) {
            undelivered.remove(call);
        }
        return !call.isCanceled();
    }

    private static synchronized void runOnMain(Runnable task) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(task);
    }
}
