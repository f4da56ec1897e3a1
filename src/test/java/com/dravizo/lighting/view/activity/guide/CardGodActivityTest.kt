/*
 * Checks CardGodActivity's video list and the gate on the "haspay" flag. videos builds the screen
 * and waits for three rows. For a paid user, tapping the second row must open VideoPlayerActivity
 * on the server's v2.mp4, which must be served as video/mp4. The play and pause buttons must
 * toggle both the VideoView state and the overlay icon. Without the flag, a tap only shows a
 * toast.
 */
package com.dravizo.lighting.view.activity.guide

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import com.dravizo.lighting.R
import com.dravizo.lighting.Server
import com.dravizo.lighting.util.SPUtils
import com.dravizo.lighting.view.activity.video.VideoPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class CardGodActivityTest {
    @Before
    fun server() {
        // Read only for its side effect; the value is unused.
        Server.url
    }

    private fun videos(): Pair<CardGodActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(CardGodActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler)
        // Waits for three laid-out rows, so getChildAt with 0, 1 and 2 is valid afterwards.
        Server.idle({ list.childCount == 3 })
        return activity to list
    }

    @Test
    fun paidUserPlaysAVideoAndPausesIt() {
        // Stored before the screen is built, so the flag is in place whenever the activity reads
        // it.
        SPUtils.getInstance().put("haspay", true)
        val (activity, list) = videos()
        assertEquals("卡神课堂 第1讲：信用卡基础", (list.getChildAt(0).findViewById<TextView>(R.id.title)).text)
        list.getChildAt(1).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, intent.component!!.className)
        val player = Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup().get()
        val video = shadowOf(player.findViewById<VideoView>(R.id.video1))
        assertEquals(Server.url + "/video/v2.mp4", video.videoURIString)
        (URL(video.videoURIString).openConnection() as HttpURLConnection).run { assertEquals(200 to "video/mp4", responseCode to contentType) }
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        // iv2 pauses and reveals iv1; tapping iv1 resumes playback and hides it again.
        player.findViewById<View>(R.id.iv2).performClick()
        assertEquals(ShadowVideoView.PAUSE, video.currentVideoState)
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.iv1).visibility)
        player.findViewById<View>(R.id.iv1).performClick()
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        assertEquals(View.GONE, player.findViewById<View>(R.id.iv1).visibility)
    }

    @Test
    fun unpaidUserGetsAToastInstead() {
        val (activity, list) = videos()
        list.getChildAt(0).performClick()
        assertEquals("申领过才能看哦!", ShadowToast.getTextOfLatestToast())
        // The unpaid tap must start no activity at all, so the queue is empty.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
