/*
 * Tests OperGuideActivity, which turns categories loaded from the test server into tabs and
 * ViewPager pages. The first test waits for the pager adapter, checks the tab labels in order and
 * switches to the second tab. It then compares page images by drawable constant state. The second
 * test destroys the activity as soon as the first page's view exists and idles afterwards, so work
 * still queued runs against a destroyed screen.
 */
package com.dravizo.lighting.view.activity.pos_type

import android.os.Looper
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dravizo.lighting.R
import com.dravizo.lighting.Server
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OperGuideActivityTest {
    @Test
    fun categoriesBecomeTabsAndEachTabShowsItsGuide() {
        Server.url
        val activity = Robolectric.buildActivity(OperGuideActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.viewpager)
        Server.idle({ pager.adapter != null })
        // The tab layout's first child holds one TextView per tab, so its children give the labels
        // in display order.
        val tabs = activity.findViewById<ViewGroup>(R.id.tab_layout).getChildAt(0) as ViewGroup
        assertEquals(listOf("汇开店plus", "闪电宝", "金小宝", "电银付"), (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })
        tabs.getChildAt(1).performClick()
        // 700 ms gives the tab click's page switch time to settle before currentItem is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        assertEquals(1, pager.currentItem)
        val page = { i: Int, id: Int -> (pager.adapter as FragmentPagerAdapter).getItem(i).view!!.findViewById<ImageView>(id) }
        // Drawables inflated from the same resource share a ConstantState. Comparing those checks
        // which image is shown without comparing pixels.
        fun shows(v: ImageView, res: Int) = assertEquals(ContextCompat.getDrawable(activity, res)!!.constantState, v.drawable.constantState)
        shows(page(0, R.id.iv1), R.drawable.oper_hui1)
        shows(page(0, R.id.iv4), R.drawable.oper_hui4)
        shows(page(1, R.id.iv1), R.drawable.oper_shan1)
        // On the second page iv2 is GONE, so a category can show fewer images than the first page
        // has.
        assertEquals(View.GONE, page(1, R.id.iv2).visibility)
    }

    @Test
    fun leavingBeforeTheGuideShowsDoesNotCrash() {
        Server.url
        val c = Robolectric.buildActivity(OperGuideActivity::class.java).setup()
        val pager = c.get().findViewById<ViewPager>(R.id.viewpager)
        Server.idle({ pager.adapter != null && (pager.adapter as FragmentPagerAdapter).getItem(0).view != null })
        c.pause().stop().destroy()
        // Idling after destroy runs whatever was still scheduled. The test passes if nothing
        // throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
    }
}
