/*
 * Robolectric tests of the mine tab of MainActivity. mine stores a phone and a verification flag,
 * builds the activity, switches to the tab and returns the fragment's view. tap clicks one entry
 * and pops the intent the activity started, and opens compares that intent's target class with the
 * expected screen. The first test checks the labels and each entry's screen for an unverified
 * user. It ends with the entry that goes back to login and clears the stored phone. The second
 * test checks the verified label and a different target for another phone number.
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
import com.dravizo.lighting.view.activity.application_window.PhoneHuaWeiActivity
import com.dravizo.lighting.view.activity.application_window.ProxyApplicationActivity
import com.dravizo.lighting.view.activity.feedback.AboutActivity
import com.dravizo.lighting.view.activity.feedback.CustomerServiceActivity
import com.dravizo.lighting.view.activity.feedback.FeedBackActivity
import com.dravizo.lighting.view.activity.login.LoginActivity
import com.dravizo.lighting.view.activity.order.MyOrderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {
    /**
     * Set by mine and read by tap and the sign-out checks, so each test must call mine first.
     */
    private lateinit var main: MainActivity

    @Before
    fun server() {
        // The value is discarded; the read is done before each test so that it comes ahead of
        // anything the activity does.
        Server.url
    }

    private fun mine(phone: String, verified: Boolean): View {
        // Both values are written before the activity is built, since the assertions expect the
        // new fragment to show them.
        SPUtils.getInstance().put("commonUserPhone", phone)
        SPUtils.getInstance().put("isauth", verified)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.rb_mine).performClick()
        // Robolectric queues main-looper work, so idling runs what the click posted before the
        // fragment's state is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(main.mineFragment.isHidden)
        return main.mineFragment.view!!
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun tap(view: View, entry: Int): Intent {
        view.findViewById<View>(entry).performClick()
        // Pops the oldest started intent, so each call must follow exactly one click that starts
        // one activity, or later checks read the wrong intent.
        return shadowOf(main).nextStartedActivity
    }

    private fun opens(view: View, entry: Int, screen: Class<*>) = assertEquals(screen.name, tap(view, entry).component!!.className)

    @Test
    fun showsTheUserAndEveryEntryOpensItsScreenAndSignOutClears() {
        val view = mine("13910000301", false)
        assertEquals("13910000301", view.text(R.id.tv_phone))
        assertEquals("未实名", view.text(R.id.iv_ysm))
        assertEquals("网申窗口", view.text(R.id.tv_22))
        opens(view, R.id.iv_22, ApplyCardActivity::class.java)
        opens(view, R.id.tv_22, ApplyCardActivity::class.java)
        opens(view, R.id.iv_11, ProxyApplicationActivity::class.java)
        opens(view, R.id.lay_sq, MyOrderActivity::class.java)
        opens(view, R.id.lay_zx, FeedBackActivity::class.java)
        opens(view, R.id.lay_kf, CustomerServiceActivity::class.java)
        opens(view, R.id.lay_gy, AboutActivity::class.java)
        // Both share entries must start a chooser that wraps a send intent whose text is an https
        // link.
        for (share in listOf(R.id.iv_33, R.id.tv_33)) {
            val chooser = tap(view, share)
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("https://"))
        }
        // This entry opens login, finishes the activity, and leaves the stored phone reading back
        // as empty.
        opens(view, R.id.lay_aq, LoginActivity::class.java)
        assertTrue(main.isFinishing)
        assertEquals("", SPUtils.getInstance().getString("commonUserPhone"))
    }

    @Test
    fun reviewPhoneGetsProductSeriesAndVerifiedUserIsLabelled() {
        // For this phone, now verified, the tv_22 label changes and both of its entries open
        // PhoneHuaWeiActivity instead of ApplyCardActivity.
        val view = mine("13000000000", true)
        assertEquals("已实名", view.text(R.id.iv_ysm))
        assertEquals("产品系列", view.text(R.id.tv_22))
        opens(view, R.id.tv_22, PhoneHuaWeiActivity::class.java)
        opens(view, R.id.iv_22, PhoneHuaWeiActivity::class.java)
    }
}
