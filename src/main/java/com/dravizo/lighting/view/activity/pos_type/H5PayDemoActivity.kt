/*
 * Opens a payment URL passed in the Intent through PayTask's interceptor and reports the outcome
 * to the caller. initData reads the extras and leaves at once with a toast when the url is empty.
 * Otherwise it shows a wait dialog and hands the url to payInterceptorWithUrl. The callback closes
 * the dialog, sets result 200 with the code under "payCode" and finishes. The layout is the one
 * WebActivity uses, but no page is loaded into it here.
 */
package com.dravizo.lighting.view.activity.pos_type

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import com.alipay.sdk.app.H5PayCallback
import com.alipay.sdk.app.PayTask
import com.alipay.sdk.util.H5PayResultModel
import com.binaryfork.spanny.Spanny
import com.dravizo.lighting.R
import com.dravizo.lighting.base.BaseActivity
import com.dravizo.lighting.util.FakeBoldSpan
import com.dravizo.lighting.util.StatusBarGithub
import com.kongzue.dialog.v3.WaitDialog

/**
 * H5 payment: the pay url from the order is handed to PayTask; its result code ("9000" paid,
 * "4000", "5000", "6001", "6002", "8000") goes back to the caller as "payCode" with result 200.
 */
class H5PayDemoActivity : BaseActivity() {

    /**
     * Filled from the Intent in initData; each stays empty or zero when its extra is absent.
     */
    private var url: String = ""
    private var posId: String = ""
    private var price: Double = 0.0

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarGithub.setGradientColor(this, findViewById(R.id.yong_title_layout))
        findViewById<TextView>(R.id.title_centre).text = Spanny().append("支付", FakeBoldSpan())
        findViewById<ImageView>(R.id.title_left).setOnClickListener { finish() }
    }

    override fun initData() {
        url = intent.getStringExtra("url") ?: ""
        posId = intent.getStringExtra("posId") ?: ""
        price = intent.getDoubleExtra("price", 0.0)
        Log.e("H5Pay ", "$posId --- $price --- $url")
        // An empty url ends the screen without setResult, so the caller gets Android's default
        // cancelled result instead of 200.
        if (url.isEmpty()) {
            showToast("支付地址为空", true)
            finish()
            return
        }
        WaitDialog.show(this, "正在支付...")
        PayTask(this).payInterceptorWithUrl(url, true, object : H5PayCallback {
            override fun onPayResult(result: H5PayResultModel?) {
                // A null result or a null code is sent as an empty payCode, so the caller still
                // gets a finish with 200.
                val code = result?.resultCode ?: ""
                // The answer may come on the pay thread.
                runOnUiThread {
                    WaitDialog.dismiss()
                    // 200 is the result code the caller looks for; the payment outcome itself
                    // travels only in the extra.
                    setResult(200, Intent().putExtra("payCode", code))
                    finish()
                }
            }
        })
    }
}
