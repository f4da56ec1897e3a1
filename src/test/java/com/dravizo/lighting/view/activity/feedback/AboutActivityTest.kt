/*
 * Opens AboutActivity and checks that the version label matches the installed package's
 * versionName. It then clicks three entries in turn and follows each started intent into a real
 * activity. For each one it checks the title and content. The local open helper asserts which
 * class was started before building it, and the title and body lambdas read the screen that is
 * shown.
 */
package com.dravizo.lighting.view.activity.feedback

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.dravizo.lighting.R
import com.dravizo.lighting.Server
import com.dravizo.lighting.view.activity.order.NoticeInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    @Test
    fun versionShownAndEntriesOpenPrivacyProtocolAndStock() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val version = about.packageManager.getPackageInfo(about.packageName, 0).versionName
        assertTrue(version!!.isNotBlank())
        assertEquals("版本号 $version", about.findViewById<TextView>(R.id.tv_setting_about_version).text)
        // nextStartedActivity takes the intent off the shadow's queue, so each call sees only the
        // start caused by its own click and fails if the wrong class opened.
        fun open(entry: Int, cls: Class<out Activity>): Activity {
            about.findViewById<View>(entry).performClick()
            val intent = shadowOf(about).nextStartedActivity
            assertEquals(cls.name, intent.component!!.className)
            return Robolectric.buildActivity(cls, intent).setup().get()
        }
        val title = { a: Activity -> a.findViewById<TextView>(R.id.title_centre).text.toString() }
        // Passes only if some visible TextView among the views Server.views returns for the decor
        // view shows exactly the given string resource, so a hidden copy does not count.
        val body = { a: Activity, text: Int -> Server.views(a.window.decorView).any { it is TextView && it.isShown && it.text.toString() == a.getString(text) } }
        val privacy = open(R.id.view_warning6, PrivateActivity::class.java)
        assertEquals("隐私政策", title(privacy))
        assertTrue(body(privacy, R.string.privacy_policy) && privacy.getString(R.string.privacy_policy).contains("身份证号"))
        val protocol = open(R.id.view_warning61, ProtocolActivity::class.java)
        assertEquals("用户协议", title(protocol))
        assertTrue(body(protocol, R.string.user_protocol) && protocol.getString(R.string.user_protocol).contains("押金"))
        val stock = open(R.id.view_warning611, NoticeInfoActivity::class.java)
        assertEquals("库存产品", title(stock))
        // The stock page's list must hold exactly four items.
        assertEquals(4, stock.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }
}
