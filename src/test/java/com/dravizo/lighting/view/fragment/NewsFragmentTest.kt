/*
 * Robolectric tests of the news tab. news stores a phone with the verified flag set, builds
 * MainActivity, switches to the tab and returns the activity with the fragment's view. The first
 * test clicks four entries in turn and compares the started screens as one ordered list. The
 * second checks that a phone which changes the tv_22 label still opens card application.
 */
package com.dravizo.lighting.view.fragment

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dravizo.lighting.MainActivity
import com.dravizo.lighting.R
import com.dravizo.lighting.Server
import com.dravizo.lighting.util.SPUtils
import com.dravizo.lighting.view.activity.Bank.ApplyCardActivity
import com.dravizo.lighting.view.activity.application_window.ProxyApplicationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewsFragmentTest {
    @Before
    fun server() {
        Server.url
    }

    private fun news(phone: String): Pair<MainActivity, View> {
        SPUtils.getInstance().put("commonUserPhone", phone)
        // The flag is always true here, so only the phone differs between tests.
        SPUtils.getInstance().put("isauth", true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.rb_news).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(main.newsFragment.isHidden)
        return main to main.newsFragment.view!!
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun newsTabShowsTheUserAndOpensCardApplicationAgentAndShare() {
        val (main, view) = news("13910000401")
        assertEquals("13910000401", view.text(R.id.tv_phone))
        assertEquals("已实名", view.text(R.id.tv_ysm))
        assertEquals("网申窗口", view.text(R.id.tv_22))
        val screens = listOf(R.id.iv_22, R.id.tv_22, R.id.iv_11, R.id.tv_33).map {
            view.findViewById<View>(it).performClick()
            // A chooser intent has no component, so its action is recorded instead. Each click's
            // intent is popped right after the click, which keeps the list in step with the
            // clicks.
            shadowOf(main).nextStartedActivity.let { i -> i.component?.className ?: i.action }
        }
        val card = ApplyCardActivity::class.java.name
        assertEquals(listOf(card, card, ProxyApplicationActivity::class.java.name, Intent.ACTION_CHOOSER), screens)
    }

    @Test
    fun reviewPhoneSeesProductSeriesLabelButStillApplies() {
        // For this phone only the label changes; the entry still opens ApplyCardActivity.
        val (main, view) = news("13900000000")
        assertEquals("产品系列", view.text(R.id.tv_22))
        view.findViewById<View>(R.id.tv_22).performClick()
        assertEquals(ApplyCardActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
