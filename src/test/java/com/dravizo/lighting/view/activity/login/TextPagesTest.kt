/*
 * Checks two text screens after 700 ms of simulated time each. SEOTextActivity's text must change
 * depending on whether SPUtils holds a "commonUserPhone". PoliteActivity must show its title and
 * the polite drawable. The drawables are compared by constant state, since the two lookups give
 * different instances.
 */
package com.dravizo.lighting.view.activity.login

import android.os.Looper
import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.TextView
import com.dravizo.lighting.R
import com.dravizo.lighting.util.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TextPagesTest {
    private fun seoText(): String {
        val activity = Robolectric.buildActivity(SEOTextActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        return activity.findViewById<TextView>(R.id.tv).text.toString()
    }

    @Test
    fun seoTextDependsOnThePhone() {
        assertTrue(seoText().startsWith("云闪付，\n拉卡拉收款宝"))
        // The phone is stored between two separate builds, so only the second activity sees it.
        SPUtils.getInstance().put("commonUserPhone", "10000000000")
        assertTrue(seoText().startsWith("用于客户提交POS机的申请领取"))
    }

    @Test
    fun referralPageShowsItsPicture() {
        val activity = Robolectric.buildActivity(PoliteActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        assertEquals("推荐赢好礼", activity.findViewById<TextView>(R.id.title_centre).text.toString())
        assertEquals(ContextCompat.getDrawable(activity, R.drawable.polite)!!.constantState, activity.findViewById<ImageView>(R.id.iv1).drawable.constantState)
    }
}
