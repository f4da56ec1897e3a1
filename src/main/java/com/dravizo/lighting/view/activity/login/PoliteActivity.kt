/*
 * Shows a titled screen that fills its image only after a fixed 700 ms wait, with a wait dialog
 * shown for that time. The left title control closes the screen.
 */
package com.dravizo.lighting.view.activity.login

import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import com.binaryfork.spanny.Spanny
import com.dravizo.lighting.R
import com.dravizo.lighting.base.BaseActivity
import com.dravizo.lighting.util.FakeBoldSpan
import com.dravizo.lighting.util.StatusBarGithub
import com.kongzue.dialog.v3.WaitDialog
import kotlinx.android.synthetic.main.activity_polite.*

class PoliteActivity : BaseActivity() {

    override fun initData() {
        WaitDialog.show(this@PoliteActivity,"数据加载中，请稍等...")
        // This Handler is built on the thread running initData, so the runnable later runs on that
        // thread's looper.
        Handler().postDelayed(object : Runnable{
            override fun run() {
                WaitDialog.dismiss()
                iv1.setImageDrawable(ContextCompat.getDrawable(this@PoliteActivity, R.drawable.polite))
            }
        },700)

    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarGithub.setGradientColor(this@PoliteActivity, yong_title_layout)
        // Spanny applies FakeBoldSpan to the whole title text.
        title_centre.text = Spanny()
                .append("推荐赢好礼", FakeBoldSpan())
        title_left.setOnClickListener {
            finish()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_polite
    }
}
