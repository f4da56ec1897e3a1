// Part of a small working replacement, written for this app, for the OkGo HTTP library (not served
// by any registry): why a request failed. Its message is the cause's message (or "HTTP <code> ..."
// for an error status) and getCause() is the original exception.
package com.lzy.okgo.model;

public class RequestException extends Exception {

    public RequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
