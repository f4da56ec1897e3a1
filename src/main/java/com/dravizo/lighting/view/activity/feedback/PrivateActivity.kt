/*
 * Static privacy-policy screen. initView colours the status bar behind the title layout, sets the
 * bold title and closes on the back button. The text comes from activity_private, and initData has
 * nothing to load.
 */
package com.dravizo.lighting.view.activity.feedback

import android.os.Bundle

import com.binaryfork.spanny.Spanny
import com.dravizo.lighting.R
import com.dravizo.lighting.base.BaseActivity
import com.dravizo.lighting.util.FakeBoldSpan
import com.dravizo.lighting.util.StatusBarGithub

import kotlinx.android.synthetic.main.activity_private.*

class PrivateActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarGithub.setGradientColor(this, yong_title_layout)
        title_centre.text = Spanny().append("隐私政策", FakeBoldSpan())
        title_left.setOnClickListener { finish() }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_private
    }

    override fun initData() {

    }
}
