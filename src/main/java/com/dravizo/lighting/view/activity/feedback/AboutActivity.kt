/*
 * Shows the about screen. initView colours the status bar behind the title layout, sets a bold
 * title and closes the screen from the back button. initData fills the version label from the
 * installed package and links three rows to the privacy, agreement and notice screens.
 */
package com.dravizo.lighting.view.activity.feedback

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle

import com.binaryfork.spanny.Spanny
import com.dravizo.lighting.R
import com.dravizo.lighting.base.BaseActivity
import com.dravizo.lighting.util.FakeBoldSpan
import com.dravizo.lighting.util.StatusBarGithub
import com.dravizo.lighting.view.activity.order.NoticeInfoActivity

import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarGithub.setGradientColor(this, yong_title_layout)
        title_centre.text = Spanny().append("关于我们", FakeBoldSpan())
        title_left.setOnClickListener { finish() }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        var packInfo: PackageInfo? = null
        try {
            // Flags 0 asks only for the basic PackageInfo of this app, which already carries
            // versionName.
            packInfo = packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // The label reads versionName from the installed manifest, so versionName 1.2.0 shows as
        // 版本号 1.2.0.
        tv_setting_about_version.text = "版本号 ${packInfo!!.versionName}"
        // Each row starts its screen on top of this one, so back from there returns here.
        view_warning6.setOnClickListener {
            startActivity(Intent(this, PrivateActivity::class.java))
        }

        view_warning61.setOnClickListener{
            startActivity(Intent(this,ProtocolActivity::class.java))
        }

        view_warning66.setOnClickListener {

        }

        view_warning611.setOnClickListener{
            val intent = Intent(this, NoticeInfoActivity::class.java)
            startActivity(intent)

        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }
}
