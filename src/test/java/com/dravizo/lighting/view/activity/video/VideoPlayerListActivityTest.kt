/*
 * Tests that VideoPlayerListActivity hands over to VideoPlayerTActivity and finishes. The player
 * must show the brand video title, play the raw resource bundled with the app, and pause when iv2
 * is clicked.
 */
package com.dravizo.lighting.view.activity.video

import android.view.View
import android.widget.TextView
import android.widget.VideoView
import com.dravizo.lighting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView

@RunWith(RobolectricTestRunner::class)
class VideoPlayerListActivityTest {
    @Test
    fun listOpensTheBrandVideoWhichPlaysTheBundledFilm() {
        val list = Robolectric.buildActivity(VideoPlayerListActivity::class.java).setup().get()
        // The list screen has already finished by the end of setup, and its start intent is still
        // queued.
        assertTrue(list.isFinishing)
        val intent = shadowOf(list).nextStartedActivity
        val player = Robolectric.buildActivity(VideoPlayerTActivity::class.java, intent).setup().get()
        assertEquals(VideoPlayerTActivity::class.java.name, intent.component!!.className)
        assertEquals("品牌视频", player.findViewById<TextView>(R.id.title_centre).text.toString())
        val video = shadowOf(player.findViewById<VideoView>(R.id.video1))
        // The URI is the android.resource scheme with the package name and the numeric id of
        // R.raw.news, so the video comes from the app's own resources.
        assertEquals("android.resource://com.dravizo.lighting/" + R.raw.news, video.videoURIString)
        // START is reached during setup with no click, and the iv2 click then moves the state to
        // PAUSE.
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        player.findViewById<View>(R.id.iv2).performClick()
        assertEquals(ShadowVideoView.PAUSE, video.currentVideoState)
    }
}
