/*
 * Plays the video whose address arrives in the "url" intent extra, in a VideoView that starts
 * playing as soon as the screen opens. Two image buttons act as one toggle: iv1 starts playback
 * and iv2 pauses it, and each tap hides the button just used and shows the other one.
 */
package com.dravizo.lighting.view.activity.video

import android.annotation.SuppressLint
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

class VideoPlayerActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_video

    override fun initData() {

    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarGithub.setGradientColor(this, findViewById(R.id.yong_title_layout))
        // The title is drawn through Spanny with FakeBoldSpan, so the text appears bold without a
        // bold typeface.
        findViewById<TextView>(R.id.title_centre).text = Spanny().append("视频播放", FakeBoldSpan())
        findViewById<ImageView>(R.id.title_left).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_title1).text = ""
        // The extra is parsed exactly as given, so a local or network URI both reach setVideoURI
        // unchanged.
        findViewById<VideoView>(R.id.video1).setVideoURI(Uri.parse(intent.getStringExtra("url")))
        findViewById<ImageView>(R.id.iv1).setOnClickListener {
            findViewById<VideoView>(R.id.video1).start()
            findViewById<ImageView>(R.id.iv1).visibility = View.GONE
            findViewById<ImageView>(R.id.iv2).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.iv2).setOnClickListener {
            findViewById<VideoView>(R.id.video1).pause()
            findViewById<ImageView>(R.id.iv1).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv2).visibility = View.GONE
        }
        // Playback starts at once, and the buttons are put into the "playing" state: iv1 is hidden
        // and iv2 (pause) is shown, the same as after a tap on iv1.
        findViewById<VideoView>(R.id.video1).start()
        findViewById<ImageView>(R.id.iv1).visibility = View.GONE
        findViewById<ImageView>(R.id.iv2).visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()


        // Pauses the player when the screen is destroyed.
        findViewById<VideoView>(R.id.video1).pause()
    }
}
