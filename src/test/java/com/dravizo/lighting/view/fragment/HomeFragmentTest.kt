/*
 * Tests the home tab of MainActivity. It covers notices filling the ViewFlipper, the banner
 * scrolling on its own, and entries opening their screens. It also covers the card entry gated by
 * haspay, a camera request before the POS list, and one phone number for which entries read and
 * route differently. home stores the phone, grants location, builds MainActivity and returns the
 * fragment's view; opens clicks a view and checks the next started class. Each test destroys the
 * activity at the end, and the second also joins the fragment's thread before a final idle.
 */
package com.dravizo.lighting.view.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import com.dravizo.lighting.MainActivity
import com.dravizo.lighting.R
import com.dravizo.lighting.Server
import com.dravizo.lighting.util.SPUtils
import com.dravizo.lighting.view.activity.Bank.ApplyCardActivity
import com.dravizo.lighting.view.activity.Bank.BankSeviceActivity
import com.dravizo.lighting.view.activity.application_window.PhoneHuaWeiActivity
import com.dravizo.lighting.view.activity.guide.CardGodActivity
import com.dravizo.lighting.view.activity.order.NoticeActivity
import com.dravizo.lighting.view.activity.pos_type.OperGuideActivity
import com.dravizo.lighting.view.activity.pos_type.POSTypeActivity
import com.dravizo.lighting.view.activity.video.VideoPlayerListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    /**
     * Assigned by each home call. allow, opens and the teardown always act on the most recently
     * built MainActivity.
     */
    private lateinit var main: ActivityController<MainActivity>

    @Before
    fun server() {
        Server.url
    }

    private fun home(phone: String): View {
        SPUtils.getInstance().put("commonUserPhone", phone)
        // Location permissions are granted before MainActivity is built.
        shadowOf(Server.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        return main.get().mHomeFragment.view!!
    }

    /** The user allows the latest permission request; the result comes back as the system sends it. */
    private fun allow() {
        // Robolectric records a permission request as a started intent with
        // ACTION_REQUEST_PERMISSIONS. Intents are popped until that one appears; the sequence ends
        // at null, and first then throws.
        val request = generateSequence { shadowOf(main.get()).nextStartedActivity }.first { it.action == PackageManager.ACTION_REQUEST_PERMISSIONS }
        val perms = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        shadowOf(Server.app()).grantPermissions(*perms)
        // Returns every requested name with one PERMISSION_GRANTED each; for example, a
        // CAMERA-only request gets a one-element array.
        shadowOf(main.get()).receiveResult(request, android.app.Activity.RESULT_OK, Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, perms)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(perms.size) { PackageManager.PERMISSION_GRANTED }))
    }

    private fun opens(entry: View, screen: Class<*>) {
        entry.performClick()
        assertEquals(screen.name, shadowOf(main.get()).nextStartedActivity.component!!.className)
    }

    @Test
    fun noticesFillTheFlipperBannerScrollsAndEntriesOpenTheirScreens() {
        val view = home("13910000201")
        val flipper = view.findViewById<ViewFlipper>(R.id.mviewFlipper)
        // The three server notices become three flipper children.
        Server.idle({ flipper.childCount == 3 })
        assertEquals("系统公告", flipper.getChildAt(0).findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("激活即退押金。", flipper.getChildAt(0).findViewById<TextView>(R.id.tvTitle1).text.toString())
        opens(flipper, NoticeActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200))
        val pager = view.findViewById<ViewPager>(R.id.mViewPager)
        assertEquals(5, pager.adapter!!.count)
        // No tap happens before this wait, so reaching page 1 shows the banner advances by itself.
        Server.idle({ pager.currentItem == 1 }, 6000)
        assertEquals("在线申卡", view.findViewById<TextView>(R.id.tx_shenka).text.toString())
        opens(view.findViewById(R.id.lay_sk), ApplyCardActivity::class.java)
        opens(view.findViewById(R.id.iv_bank), BankSeviceActivity::class.java)
        opens(view.findViewById(R.id.iv_zhinan), OperGuideActivity::class.java)
        opens(view.findViewById(R.id.lay_jf), VideoPlayerListActivity::class.java)
        main.pause().stop().destroy()
    }

    @Test
    fun cardGodOnlyWhenPaidReviewPhoneSeesProductsAndPosNeedsTheCamera() {
        var view = home("13910000202")
        val kashen = view.findViewById<View>(R.id.lay_kashen)
        assertEquals(View.GONE, kashen.visibility)
        SPUtils.getInstance().put("haspay", true)
        // kashen is hidden while haspay is unset and becomes visible after a pause and resume once
        // haspay is true, so the flag is read again on resume.
        main.pause().resume()
        assertEquals(View.VISIBLE, kashen.visibility)
        opens(kashen, CardGodActivity::class.java)
        view.findViewById<View>(R.id.ll_pos).performClick()
        // The first POS tap only requests CAMERA and opens nothing yet.
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(main.get()).lastRequestedPermission.requestedPermissions.toList())
        allow()
        // After the grant, intents are popped past the permission request to the first real
        // screen, which must be the POS list.
        val started = generateSequence { shadowOf(main.get()).nextStartedActivity }.first { it.action != PackageManager.ACTION_REQUEST_PERMISSIONS }
        assertEquals(POSTypeActivity::class.java.name, started.component!!.className)
        // The last request is still the single CAMERA one, and the next tap opens the list
        // directly, so a granted camera is not asked for again.
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(main.get()).lastRequestedPermission.requestedPermissions.toList())
        opens(view.findViewById(R.id.ll_pos), POSTypeActivity::class.java)
        // A second MainActivity with a different stored phone replaces main. For this phone the
        // label reads differently and both entries open PhoneHuaWeiActivity.
        view = home("13900001111")
        assertEquals("产品列表", view.findViewById<TextView>(R.id.tx_shenka).text.toString())
        opens(view.findViewById(R.id.lay_sk), PhoneHuaWeiActivity::class.java)
        opens(view.findViewById(R.id.ll_pos), PhoneHuaWeiActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200))
        main.pause().stop().destroy()
        // Joining the fragment's thread after destroy, then idling, lets anything it posted run
        // before the test ends.
        main.get().mHomeFragment.thread.join()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
