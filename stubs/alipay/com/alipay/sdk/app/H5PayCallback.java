// A stand-in for Alipay H5 pay (billing, which can't be had here): receives PayTask's answer on
// the main thread.
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
