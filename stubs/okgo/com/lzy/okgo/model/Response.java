// A small working replacement, written for this app, for OkGo's Response (not served by any
// registry): what a callback receives, either the converted body or the RequestException that
// ended the request.
package com.lzy.okgo.model;

public final class Response<T> {

    private final T body;
    private final RequestException exception;

    private Response(T body, RequestException exception) {
        this.body = body;
        this.exception = exception;
    }

    public static <T> Response<T> success(T body) {
        return new Response<>(body, null);
    }

    public static <T> Response<T> error(RequestException exception) {
        return new Response<>(null, exception);
    }

    /** The converted body; null on an error. */
    public T body() {
        return body;
    }

    /** Why the request failed; null on success. */
    public RequestException getException() {
        return exception;
    }
}
