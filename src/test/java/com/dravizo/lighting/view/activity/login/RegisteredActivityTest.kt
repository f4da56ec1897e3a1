/*
 * Tests RegisteredActivity in both modes it is opened in from the login screen: registration
 * through cl_register and SMS-code login through tv_wj. open clicks the entry on a real
 * LoginActivity and builds the screen from the intent it started, so the mode comes from that
 * intent. Codes are read with Server.backend.codeFor. channelReports reads the backend's private
 * stored map by reflection to see posChannel reports.
 */
package com.dravizo.lighting.view.activity.login

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dravizo.lighting.MainActivity
import com.dravizo.lighting.R
import com.dravizo.lighting.Server
import com.dravizo.lighting.util.SPUtils
import com.dravizo.lighting.util.SPUtilsSplash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RegisteredActivityTest {
    @Before
    fun consented() {
        Server.url
        // Marks the agreement as accepted so the login screen built inside open shows no first-run
        // dialog.
        SPUtilsSplash.getInstance().put("isFirst", true)
    }

    /** Opens the screen as the login screen does: "register" (type 1) or "forgot password" (type 2). */
    private fun open(entry: Int): RegisteredActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(entry).performClick()
        return Robolectric.buildActivity(RegisteredActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
    }

    /**
     * Sets each id's TextView to its paired text, in argument order.
     */
    private fun RegisteredActivity.fill(vararg fields: Pair<Int, String>) = fields.forEach { findViewById<TextView>(it.first).text = it.second }

    private fun RegisteredActivity.text(id: Int) = findViewById<TextView>(id).text.toString()


    /**
     * Only the phone field is set, so other fields keep what earlier steps typed.
     */
    private fun RegisteredActivity.sendCode(phone: String) {
        fill(R.id.edt_1 to phone)
        findViewById<View>(R.id.password_code_btn).performClick()
    }

    @Suppress("UNCHECKED_CAST")
    private fun channelReports() = Server.backend.javaClass.getDeclaredField("stored").apply { isAccessible = true }
        .get(Server.backend).let { (it as Map<String, List<Map<String, Any?>>>)["posChannel"].orEmpty() }

    @Test
    fun registerWithSmsCodeCountsDownCreatesTheUserAndReportsTheChannel() {
        val activity = open(R.id.cl_register)
        assertEquals("注册", activity.text(R.id.tv_login))
        activity.sendCode("13910000001")
        Server.idle({ Server.tip().contains("验证码已发送") })
        // The countdown starts at 59s and drops by one per second of looper time: 1 s later it
        // reads 58s, and after 59 more (60 in all) the idle label is back.
        assertEquals("59s", activity.text(R.id.password_code_btn))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("58s", activity.text(R.id.password_code_btn))
        val code = Server.backend.codeFor("13910000001")
        // A tap during the countdown must not issue a new code, checked by comparing codeFor
        // before and after.
        activity.findViewById<View>(R.id.password_code_btn).performClick()
        assertEquals(code, Server.backend.codeFor("13910000001"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59))
        assertEquals("获取验证码", activity.text(R.id.password_code_btn))
        // Reports already stored are counted first, so drop leaves exactly the one this
        // registration adds.
        val reports = channelReports().size
        activity.fill(R.id.edt_4 to code, R.id.edt_2 to "pw1391", R.id.edt_3 to "pw1391")
        activity.findViewById<View>(R.id.iv_login).performClick()
        Server.idle({ activity.isFinishing })
        assertTrue(Server.tip().contains("注册成功"))
        // A direct login with the new password proves the account exists, and its id must match
        // the userId in the channel report.
        val login = Server.post("/m/user/phone/pwd/login", "phone" to "13910000001", "password" to "pw1391")
        val report = channelReports().drop(reports).single()
        assertEquals("register", report["type"])
        assertEquals("default", report["marketName"])
        assertTrue(login.contains("\"error_code\":0") && login.contains("\"id\":\"${report["userId"]}\""))
    }

    @Test
    fun registerRejectsBadPhoneMissingFieldsUnequalPasswordsAndServerErrors() {
        val activity = open(R.id.cl_register)
        // A ten-digit number is rejected before any request, so the backend holds no code for it.
        activity.sendCode("1391000000")
        assertTrue(Server.tip().contains("联系方式不合法"))
        assertNull(Server.backend.codeFor("1391000000"))
        // Fields are filled in steps. With the confirm field empty the form is incomplete; then a
        // mismatch is tried; then a matching pair reaches the server with a code it never issued.
        activity.fill(R.id.edt_1 to "13910000002", R.id.edt_4 to "123456", R.id.edt_2 to "a1")
        activity.findViewById<View>(R.id.iv_login).performClick()
        assertTrue(Server.tip().contains("请填写完整信息"))
        activity.fill(R.id.edt_3 to "a2")
        activity.findViewById<View>(R.id.iv_login).performClick()
        assertTrue(Server.tip().contains("密码不相同"))
        activity.fill(R.id.edt_3 to "a1")
        activity.findViewById<View>(R.id.iv_login).performClick()
        Server.idle({ Server.tip().contains("验证码错误") })
        // For an existing user, the code request ends with the already-registered tip, and the
        // button keeps its idle label.
        Server.user("13910000003")
        activity.sendCode("13910000003")
        Server.idle({ Server.tip().contains("该手机号已注册") })
        assertEquals("获取验证码", activity.text(R.id.password_code_btn))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun loginWithSmsCodeOpensMain() {
        Server.user("13910000004")
        val activity = open(R.id.tv_wj)
        assertEquals("登录", activity.text(R.id.tv_login))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.edt_2).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.edt_3).visibility)
        activity.sendCode("13910000004")
        Server.idle({ Server.backend.codeFor("13910000004") != null && Server.tip().contains("验证码已发送") })
        activity.fill(R.id.edt_4 to Server.backend.codeFor("13910000004"))
        activity.findViewById<View>(R.id.iv_login).performClick()
        Server.idle({ activity.isFinishing })
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("13910000004", SPUtils.getInstance().getString("commonUserPhone"))
    }

    @Test
    fun smsLoginRefusesUnknownPhoneAndWrongCode() {
        val activity = open(R.id.tv_wj)
        activity.sendCode("13910000005")
        Server.idle({ Server.tip().contains("用户不存在") })
        Server.user("13910000006")
        activity.fill(R.id.edt_1 to "13910000006", R.id.edt_4 to "000000")
        activity.findViewById<View>(R.id.iv_login).performClick()
        Server.idle({ Server.tip().contains("验证码错误") })
        assertNull(shadowOf(activity).nextStartedActivity)
        // Two more seconds of looper time must leave no dialog from the failed login still
        // showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        activity.sendCode("13910000006")
        Server.idle({ Server.backend.codeFor("13910000006") != null })
        activity.fill(R.id.edt_4 to Server.backend.codeFor("13910000006"))
        activity.findViewById<View>(R.id.iv_login).performClick()
        Server.idle({ activity.isFinishing })
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
