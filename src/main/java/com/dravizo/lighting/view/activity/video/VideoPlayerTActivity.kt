/*
 * Plays a video that ships with the app (R.raw.news) in a VideoView that starts at once. It uses
 * the same layout and the same iv1/iv2 play and pause toggle as the URL-driven player. Each tap
 * hides the button just used and shows the other one.
 */
package com.dravizo.lighting.view.activity.video

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import com.binaryfork.spanny.Spanny
import com.dravizo.lighting.R
import com.dravizo.lighting.base.BaseActivity
import com.dravizo.lighting.util.FakeBoldSpan
import com.dravizo.lighting.util.StatusBarGithub

class VideoPlayerTActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_video
    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarGithub.setGradientColor(this, findViewById(R.id.yong_title_layout))
        findViewById<TextView>(R.id.title_centre).text = Spanny().append("品牌视频", FakeBoldSpan())
        findViewById<ImageView>(R.id.title_left).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_title1).text = ""
        findViewById<VideoView>(R.id.video1).setVideoURI(Uri.parse("android.resource://" + packageName +
                "/" + R.raw.news))
        // Play: starts or resumes the video, hides iv1 and shows iv2, which pauses.
        findViewById<ImageView>(R.id.iv1).setOnClickListener {
            findViewById<VideoView>(R.id.video1).start()
            findViewById<ImageView>(R.id.iv1).visibility = View.GONE
            findViewById<ImageView>(R.id.iv2).visibility = View.VISIBLE
        }
        // Pause: stops playback at the current position and swaps the buttons back.
        findViewById<ImageView>(R.id.iv2).setOnClickListener {
            findViewById<VideoView>(R.id.video1).pause()
            findViewById<ImageView>(R.id.iv1).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv2).visibility = View.GONE
        }
        // Playback starts without a tap, so the buttons begin in the "playing" state.
        findViewById<VideoView>(R.id.video1).start()
        findViewById<ImageView>(R.id.iv1).visibility = View.GONE
        findViewById<ImageView>(R.id.iv2).visibility = View.VISIBLE
    }

}
