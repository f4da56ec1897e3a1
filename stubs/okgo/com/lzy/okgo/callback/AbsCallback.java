// A small working replacement, written for this app, for OkGo's AbsCallback (not served by any
// registry). convertResponse runs on a background thread; onSuccess, onError and then onFinish run
// on the Android main thread, none of them once the request is cancelled by its tag.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> {

    /** Turns the raw HTTP response into the body handed to onSuccess; throwing leads to onError. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    /** A network failure, an HTTP error status or a failed conversion; getException() says which. */
    public void onError(Response<T> response) {
    }

    /** Runs last, after onSuccess or onError. */
    public void onFinish() {
    }
}
