/*
 * Tests password login on LoginActivity: login fills phone and password and taps the login button.
 * A good login must open MainActivity, store the phone with an empty saved password, and finish.
 * An empty password is refused locally, and a wrong one shows the server's message about the
 * password.
 */
package com.dravizo.lighting.view.activity.login

import android.widget.TextView
import com.dravizo.lighting.MainActivity
import com.dravizo.lighting.R
import com.dravizo.lighting.Server
import com.dravizo.lighting.util.SPUtils
import com.dravizo.lighting.util.SPUtilsSplash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @Before
    fun consented() {
        Server.url
        // As LoginConsentTest shows, a stored true here keeps the first-run agreement dialog from
        // opening.
        SPUtilsSplash.getInstance().put("isFirst", true)
    }

    private fun login(phone: String, password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.edt_1).text = phone
        activity.findViewById<TextView>(R.id.edt_2).text = password
        activity.findViewById<android.view.View>(R.id.iv_login).performClick()
        return activity
    }

    @Test
    fun loginWithPasswordOpensMainAndStoresTheUser() {
        Server.user("13800000001", "secret1")
        val activity = login("13800000001", "secret1")
        // peekNextStartedActivity waits for a queued start without consuming it, so the next line
        // can still pop and check it.
        Server.idle({ shadowOf(activity).peekNextStartedActivity() != null })
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("13800000001", SPUtils.getInstance().getString("commonUserPhone"))
        // The password itself is expected to be stored as an empty string.
        assertEquals("", SPUtils.getInstance().getString("commonUserPassword"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun emptyFieldWarnsAndWrongPasswordShowsTheServerMessage() {
        login("13800000002", "")
        assertTrue(Server.tip().contains("请填写完整信息"))
        Server.user("13800000002", "right")
        val activity = login("13800000002", "wrong")
        Server.idle({ Server.tip().contains("密码") })
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
