/*
 * Sets up the title bar, then at once opens VideoPlayerTActivity and finishes itself, so this
 * screen only passes the user on to the video player.
 */
package com.dravizo.lighting.view.activity.video

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.binaryfork.spanny.Spanny
import com.dravizo.lighting.R
import com.dravizo.lighting.base.BaseActivity
import com.dravizo.lighting.util.FakeBoldSpan
import com.dravizo.lighting.util.StatusBarGithub

class VideoPlayerListActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_video_list

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarGithub.setGradientColor(this, findViewById(R.id.yong_title_layout))
        findViewById<TextView>(R.id.title_centre).text = Spanny().append("视频列表", FakeBoldSpan())
        findViewById<ImageView>(R.id.title_left).setOnClickListener {
            finish()
        }
        // finish() right after startActivity takes this screen off the back stack, so Back from
        // VideoPlayerTActivity goes to whatever opened this one.
        startActivity(Intent(this@VideoPlayerListActivity,VideoPlayerTActivity::class.java))
        finish()
    }
}
