// A stand-in for Alipay H5 pay (billing, which can't be had here): the answer given to
// H5PayCallback. By default the result code is "4000" (payment failed, i.e. unpaid) and the
// return URL is empty.
package com.alipay.sdk.util;

public class H5PayResultModel {

    private final String resultCode;
    private final String returnUrl;

    public H5PayResultModel(String resultCode, String returnUrl) {
        this.resultCode = resultCode;
        this.returnUrl = returnUrl;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
