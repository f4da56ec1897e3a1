// A stand-in for Alipay H5 pay (billing, which can't be had here). It takes every URL given to
// payInterceptorWithUrl as a pay request and answers UNPAID: result code "4000" (payment failed),
// empty return URL, delivered once on the main thread. Only a test's own call to setTestAnswer
// may make it answer another code.
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {

    /** The result code for "payment failed": the answer unless a test set another. */
    public static final String RESULT_UNPAID = "4000";

    private static volatile String testAnswer;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * FOR TESTS ONLY: makes every later answer carry {@code resultCode}; null resets to
     * {@link #RESULT_UNPAID}. The app itself must never call this.
     */
    public static void setTestAnswer(String resultCode) {
        testAnswer = resultCode;
    }

    /**
     * Takes {@code h5Url} as a pay request and returns true (intercepted): the answer is posted
     * to {@code callback} (when not null) on the main thread. {@code isShowPayLoading} is ignored.
     */
    public boolean payInterceptorWithUrl(String h5Url, boolean isShowPayLoading,
                                         final H5PayCallback callback) {
        String answer = testAnswer;
        final H5PayResultModel result =
                new H5PayResultModel(answer != null ? answer : RESULT_UNPAID, "");
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onPayResult(result);
                }
            });
        }
        // The real SDK returns false for a URL that is not an Alipay pay link; this stub always
        // returns true.
        return true;
    }
}
