/*
 * Robolectric tests of the main screen, each building a fresh MainActivity after the shared
 * backend has started and a phone number has been stored in SPUtils. One test walks the startup
 * info dialog, the four bottom tabs, the floating customer-service button and the double back
 * press that finishes the activity and kills the process. The other drives the location permission
 * request and feeds the activity two location fixes, checking that only the one with error code 0
 * is written to preferences.
 */
package com.dravizo.lighting

import android.Manifest
import android.view.KeyEvent
import android.view.View
import com.amap.api.location.AMapLocation
import com.dravizo.lighting.util.SPUtils
import com.dravizo.lighting.view.activity.feedback.CustomerServiceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun signedIn() {
        // Touching Server.url starts the backend and points the app at it before any activity is
        // built.
        Server.url
        // Stored before each test so every activity built sees a phone number under this key.
        SPUtils.getInstance().put("commonUserPhone", "13910000101")
    }

    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Sends only the key-down event.
     */
    private fun back(activity: MainActivity) = activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))

    @Test
    fun tabsSwitchFragmentsInfoDialogFloatingServiceAndBackTwiceExits() {
        val activity = main()
        // single fails unless exactly one shown dialog has the confirm button, so this picks the
        // info dialog out of any others shown at startup.
        val info = ShadowDialog.getShownDialogs().single { it.findViewById<View>(R.id.dialog_btn_determine) != null }
        assertTrue(info.isShowing)
        assertFalse(shadowOf(info).isCancelable)
        info.findViewById<View>(R.id.dialog_btn_determine).performClick()
        assertFalse(info.isShowing)
        val fragments = listOf(activity.mHomeFragment, activity.shareFragment, activity.newsFragment, activity.mineFragment)
        // Each pair is a tab button and the index of the fragment that must then be visible; mine
        // comes twice, the second time after home, so returning to a tab already shown is covered.
        for ((tab, shown) in listOf(R.id.rb_share to 1, R.id.rb_news to 2, R.id.rb_mine to 3, R.id.rb_home to 0, R.id.rb_mine to 3)) {
            activity.findViewById<View>(tab).performClick()
            // Fragment transactions are committed through the main looper, so it is run before
            // hidden states are read.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            // Only the fragment at index shown may be visible; every other one must report
            // isHidden.
            fragments.forEachIndexed { i, f -> assertEquals("tab $shown, fragment $i", i != shown, f.isHidden) }
        }
        activity.findViewById<View>(R.id.floatingView).performClick()
        assertEquals(CustomerServiceActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The first back only shows the toast and keeps the activity; the second, right after,
        // finishes it and kills the process.
        back(activity)
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        back(activity)
        assertTrue(activity.isFinishing)
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()))
    }

    @Test
    fun locationIsAskedForAndAFixIsStoredButAFailedOneIsNot() {
        val first = main()
        // The request made during setup; its code and permissions are echoed back below.
        val asked = shadowOf(first).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        shadowOf(Server.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // An IntArray of zeros means every permission granted, since PERMISSION_GRANTED is 0.
        first.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        assertNotNull(first.mlocationClient)
        // A second activity, built while the permissions are already granted, must also have a
        // location client.
        val activity = main()
        assertNotNull(activity.mlocationClient)
        // A nonzero error code must leave the address preference empty even though address and
        // province are set.
        val failed = AMapLocation("lbs").apply { errorCode = 12; address = "x"; province = "x" }
        activity.onLocationChanged(failed)
        assertEquals("", SPUtils.getInstance().getString("COMMON_USER_ADDRESS"))
        activity.onLocationChanged(AMapLocation("lbs").apply {
            errorCode = 0; address = "中国广东省深圳市南山区科技南路1号"; province = "广东省"; city = "深圳市"; district = "南山区"
        })
        val sp = SPUtils.getInstance()
        // Worked example: the full address minus its country prefix and the province text gives
        // the stored value, starting from the city.
        assertEquals("深圳市南山区科技南路1号", sp.getString("COMMON_USER_ADDRESS"))
        assertEquals("广东省", sp.getString("COMMON_USER_LOCATION_PRIOVICES"))
        assertEquals("深圳市", sp.getString("COMMON_USER_LOCATION_CITY"))
        assertEquals("南山区", sp.getString("COMMON_USER_LOCATION_AERA"))
    }
}
