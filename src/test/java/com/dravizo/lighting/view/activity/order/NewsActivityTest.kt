/*
 * Drives NewsActivity under Robolectric with a paused main looper. The first load shows the
 * refresh spinner, and advancing the clock fills the list with eight articles. onRefresh empties
 * the list, and the next advance refills it and stops the spinner. Clicking the first row records
 * a start intent, which is fed to a new NewsInfoActivity to check its title, date and body.
 */
package com.dravizo.lighting.view.activity.order

import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.dravizo.lighting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NewsActivityTest {
    @Test
    fun eightArticlesLoadAgainOnRefreshAndOpenTheirDetail() {
        val activity = Robolectric.buildActivity(NewsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        // Advances the paused main looper's clock by 1500 ms so that delayed work already posted
        // gets to run. It is called once for the first load and once after the refresh.
        val wait = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)) }
        assertTrue(refresh.isRefreshing)
        wait()
        assertEquals(8, list.adapter!!.itemCount)
        activity.onRefresh()
        // onRefresh clears the adapter synchronously, so the count is 0 before the looper is
        // advanced again.
        assertEquals(0, list.adapter!!.itemCount)
        wait()
        assertEquals(8, list.adapter!!.itemCount)
        assertFalse(refresh.isRefreshing)
        assertEquals("多家支付机构已出台POS机激活延期政策！", list.getChildAt(0).findViewById<TextView>(R.id.tv_news_title).text)
        list.getChildAt(0).performClick()
        // nextStartedActivity pops the intent that the click recorded. It is passed to a fresh
        // NewsInfoActivity, because Robolectric does not launch the target itself.
        val intent = shadowOf(activity).nextStartedActivity
        val detail = Robolectric.buildActivity(NewsInfoActivity::class.java, intent).setup().get()
        assertEquals("多家支付机构已出台POS机激活延期政策！", detail.findViewById<TextView>(R.id.tv_title).text)
        assertEquals("2020-05-03", detail.findViewById<TextView>(R.id.tv_time).text)
        assertTrue(detail.findViewById<TextView>(R.id.tv_ceotent).text.startsWith("突如其来的疫情"))
    }
}
