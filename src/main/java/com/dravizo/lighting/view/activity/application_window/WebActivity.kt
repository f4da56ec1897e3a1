package com.dravizo.lighting.view.activity.application_window

import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import com.binaryfork.spanny.Spanny
import com.dravizo.lighting.R
import com.dravizo.lighting.base.BaseActivity
import com.dravizo.lighting.util.FakeBoldSpan
import com.dravizo.lighting.util.StatusBarGithub

/**
 * Web page for the "url" extra (the bank's application page opened by ApplyCardActivity).
 */
class WebActivity : BaseActivity() {

    private lateinit var webView: WebView

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarGithub.setGradientColor(this, findViewById(R.id.yong_title_layout))
        findViewById<TextView>(R.id.title_centre).text = Spanny().append("信用卡申请", FakeBoldSpan())
        findViewById<ImageView>(R.id.title_left).setOnClickListener { finish() }

        webView = findViewById(R.id.webView)
        // JavaScript and DOM storage are enabled so pages that rely on scripts or local storage
        // can run here.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Links open inside this screen instead of handing the page to a browser.
        webView.webViewClient = WebViewClient()
    }

    override fun initData() {
        val url = intent.getStringExtra("url")
        // A missing or empty url only shows a toast; the screen stays open with nothing loaded.
        if (url.isNullOrEmpty()) {
            showToast("链接地址为空", true)
            return
        }
        webView.loadUrl(url)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back walks the page history first, then leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        // Any other key, or Back with no page history, gets the default handling; for Back that
        // finishes the activity.
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // The WebView is destroyed before the activity finishes tearing down, releasing it
        // together with the screen.
        webView.destroy()
        super.onDestroy()
    }
}
