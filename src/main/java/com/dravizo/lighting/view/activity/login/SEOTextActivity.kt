/*
 * Shows a titled screen with a back button, then, behind a wait dialog, fills the text view with
 * one of two fixed texts. Which text appears depends on whether the phone number stored under
 * commonUserPhone equals one fixed value.
 */
package com.dravizo.lighting.view.activity.login

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.binaryfork.spanny.Spanny
import com.dravizo.lighting.R
import com.dravizo.lighting.base.BaseActivity
import com.dravizo.lighting.util.FakeBoldSpan
import com.dravizo.lighting.util.SPUtils
import com.dravizo.lighting.util.StatusBarGithub
import com.kongzue.dialog.v3.WaitDialog

class SEOTextActivity:BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarGithub.setGradientColor(this, findViewById<View>(R.id.yong_title_layout))
        val tv = findViewById<TextView>(R.id.title_centre)
        tv.text = Spanny().append("s", FakeBoldSpan())
        findViewById<ImageView>(R.id.title_left).setOnClickListener { finish() }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        WaitDialog.show(this, "数据加载中，请稍等...")
        // The text is set only after 700 ms, on a Handler bound to the current thread's looper,
        // and the wait dialog stays up until that moment.
        Handler().postDelayed({
            WaitDialog.dismiss()
            // Only an exact string match picks the first text, and every other stored value picks
            // the list of names.
            if(SPUtils.getInstance().getString("commonUserPhone")=="10000000000") {
                findViewById<TextView>(R.id.tv).text = "用于客户提交POS机的申请领取，申请后客服会线下进行邮寄，此外，还有信用卡申请、代理pos机、信用卡刷卡，以及其他优质服务功能。"
            }else{
                findViewById<TextView>(R.id.tv).text = "云闪付，\n拉卡拉收款宝，\n随行付plus，\n收钱吧，\n闪电宝，\n支付通Qpos，\n立刷，\n喔刷，\n立刷商户版，\n通易付，\n杉德久付，\n汇开店，\n店掌柜plus，\n智慧U米，\n拉卡拉商户通，\n云商宝，\n快展钱，\n合利宝，\n缤纷生活，\n掌上生活，\n阳光惠生活，\n工银e生活\n"
            }
        },700)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_seo
    }
}
