/*
 * Confirms that GuideActivity is the launcher entry and that its pager has four pages. It also
 * checks that the next button and its label are shown only on the last page. The loop visits pages
 * 1, 2, 3, 2, 3, so both showing and hiding are checked, including going back from the last page.
 * Clicking next must start LoginActivity and finish the guide.
 */
package com.dravizo.lighting.view.activity.guide

import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import com.dravizo.lighting.R
import com.dravizo.lighting.Server
import com.dravizo.lighting.view.activity.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GuideActivityTest {
    @Test
    fun launcherShowsFourPagesAndTheLastOneLeadsToLogin() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.dravizo.lighting")
        // Resolving the MAIN/LAUNCHER intent through the package manager proves the manifest
        // points at GuideActivity.
        val info = Server.app().packageManager.resolveActivity(launch, 0)!!.activityInfo
        assertEquals(GuideActivity::class.java.name, info.name)
        val activity = Robolectric.buildActivity(GuideActivity::class.java, launch).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.viewpager)
        val next = activity.findViewById<View>(R.id.iv_next)
        val nextText = activity.findViewById<View>(R.id.tv_next)
        assertEquals(4, pager.adapter!!.count)
        for (page in listOf(1, 2, 3, 2, 3)) {
            pager.currentItem = page
            val shown = if (page == 3) View.VISIBLE else View.GONE
            assertEquals(shown, next.visibility)
            assertEquals(shown, nextText.visibility)
        }
        next.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
