/*
 * Tests of the product series screen, whose tabs and pages come from the backend. The first test
 * checks the tab labels and waits until the first two pages show their product images. It then
 * taps a page to see POSSubmitActivity started with that product's title, id and price. The second
 * test leaves the screen while the backend is still holding answers for later pages, then lets
 * those answers arrive, checking that nothing throws once the activity is destroyed.
 */
package com.dravizo.lighting.view.activity.application_window

import android.os.Looper
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dravizo.lighting.R
import com.dravizo.lighting.Server
import com.dravizo.lighting.view.activity.pos_type.POSSubmitActivity
import com.lzy.okgo.OkGo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PhoneHuaWeiActivityTest {
    @Test
    fun seriesTabsFromServerEachPageOrdersItsProduct() {
        Server.url
        val a = Robolectric.buildActivity(PhoneHuaWeiActivity::class.java).setup().get()
        val pager = a.findViewById<ViewPager>(R.id.viewpager)
        // The wait ends once the pager has an adapter.
        Server.idle({ pager.adapter != null })
        // The tab layout's first child holds one TextView per tab, in order.
        val tabs = a.findViewById<ViewGroup>(R.id.tab_layout).getChildAt(0) as ViewGroup
        assertEquals(listOf("汇开店plus", "闪电宝", "金小宝", "电银付"), (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })
        // The wait below needs both page 0 and page 1 to show their images after this click.
        tabs.getChildAt(1).performClick()
        val page = { i: Int -> (pager.adapter as FragmentPagerAdapter).getItem(i).view!! }
        // Drawables are compared by constant state, since two loads of the same resource are
        // separate objects that share it.
        val shown = { i: Int -> page(i).findViewById<ImageView>(R.id.iv).drawable?.constantState }
        Server.idle({ shown(1) != null && shown(0) != null })
        assertEquals(ContextCompat.getDrawable(a, R.drawable.huikaidian_1)!!.constantState, shown(0))
        assertEquals(ContextCompat.getDrawable(a, R.drawable.shandianbao_1)!!.constantState, shown(1))
        page(1).findViewById<ViewGroup>(R.id.cardView).performClick()
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(POSSubmitActivity::class.java.name, intent.component!!.className)
        assertEquals("闪电宝", intent.getStringExtra("title"))
        assertEquals("p2", intent.getStringExtra("posId"))
        // The price must be exactly 49.0, with zero delta.
        assertEquals(49.0, intent.getDoubleExtra("price", 0.0), 0.0)
    }

    @Test
    fun leavingBeforeTheProductArrivesDoesNotCrash() {
        Server.url
        val c = Robolectric.buildActivity(PhoneHuaWeiActivity::class.java).setup()
        val pager = c.get().findViewById<ViewPager>(R.id.viewpager)
        // Waits until the pager exists and no call is running, so only the requests started by the
        // tab click below are held.
        Server.idle({ pager.adapter != null && OkGo.client().dispatcher().runningCallsCount() == 0 })
        // the server holds the answers for the last two pages until the user has left
        synchronized(Server.backend) {
            (c.get().findViewById<ViewGroup>(R.id.tab_layout).getChildAt(0) as ViewGroup).getChildAt(3).performClick()
            // Page 3 has a view, so its request is in flight and held by the backend.
            assertNotNull((pager.adapter as FragmentPagerAdapter).getItem(3).view)
            // The activity is torn down while still inside the lock, so the held answers can only
            // arrive after destroy.
            c.pause().stop().destroy()
        }
        // Once the lock is released the answers arrive; handling them after destroy must throw
        // nothing.
        Server.idle({ OkGo.client().dispatcher().runningCallsCount() == 0 })
        // Runs the callbacks those answers posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
