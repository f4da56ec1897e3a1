/*
 * Shows one news item passed in the launching Intent under the key "data". initView sets the title
 * bar and back button. initData reads the news object and copies its title, content, time and
 * image into the detail views.
 */
package com.dravizo.lighting.view.activity.order

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.binaryfork.spanny.Spanny
import com.dravizo.lighting.R
import com.dravizo.lighting.base.BaseActivity
import com.dravizo.lighting.bean.news
import com.dravizo.lighting.util.FakeBoldSpan
import com.dravizo.lighting.util.StatusBarGithub

class NewsInfoActivity : BaseActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarGithub.setGradientColor(this, findViewById<View>(R.id.yong_title_layout))
        val tv = findViewById<TextView>(R.id.title_centre)
        tv.text=Spanny().append("资讯详情", FakeBoldSpan())
        findViewById<ImageView>(R.id.title_left).setOnClickListener { finish() }
    }

    override fun initData() {
        // The extra must be a Serializable news; a missing extra or one of another type makes this
        // cast throw.
        val newsinfo = intent.getSerializableExtra("data") as news
        findViewById<TextView>(R.id.tv_title).text=newsinfo.title
        findViewById<TextView>(R.id.tv_ceotent).text=newsinfo.content
        findViewById<TextView>(R.id.tv_time).text=newsinfo.time
        // image is used as a drawable resource id, so it must name a resource bundled with the
        // app.
        findViewById<ImageView>(R.id.iv).setImageDrawable(ContextCompat.getDrawable(this,newsinfo.image))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_news_info_detail
    }

}
