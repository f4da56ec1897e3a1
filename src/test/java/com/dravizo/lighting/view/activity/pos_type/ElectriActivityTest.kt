/*
 * Tests ElectriActivity, which orders a product, sends the user to payment and, once paid, opens a
 * registration link with ACTION_VIEW. The helpers run in a fixed order: log in on the test server,
 * build the screen from extras, press submit and wait for the pay intent. The last helper runs
 * H5PayDemoActivity on that intent and hands its result back by hand. The paid test recreates the
 * activity between ordering and paying, so the new instance must handle the result. It also
 * registers a browser activity for the exact registration intent.
 */
package com.dravizo.lighting.view.activity.pos_type

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.dravizo.lighting.R
import com.dravizo.lighting.Server
import com.dravizo.lighting.util.SPUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ElectriActivityTest {
    @Before
    fun server() {
        Server.url
    }

    @After
    fun unpaid() = PayTask.setTestAnswer(null)

    /**
     * Creates the user on the test server, logs in with the fixed password and stores the phone
     * under commonUserPhone.
     */
    private fun login(phone: String) {
        Server.user(phone)
        Server.post("/m/user/phone/pwd/login", "phone" to phone, "password" to "pw123456")
        SPUtils.getInstance().put("commonUserPhone", phone)
    }

    private fun electric(): ActivityController<ElectriActivity> {
        val intent = Intent(Server.app(), ElectriActivity::class.java).putExtra("title", "电银付")
            .putExtra("remark", "电银付：线上申领，支付后完成注册").putExtra("posId", "p4").putExtra("price", 9.9)
        return Robolectric.buildActivity(ElectriActivity::class.java, intent).setup()
    }

    private fun order(a: ElectriActivity): Intent {
        a.findViewById<View>(R.id.btn_summbit).performClick()
        // Submitting needs a server round trip, so the predicate waits until a start has been
        // recorded. Peeking leaves the intent in place for nextStartedActivity to pop.
        Server.idle({ shadowOf(a).peekNextStartedActivity() != null })
        return shadowOf(a).nextStartedActivity
    }

    private fun pay(a: Activity, request: Intent) {
        val p = Robolectric.buildActivity(H5PayDemoActivity::class.java, request).setup().get()
        Server.idle({ p.isFinishing })
        // The payment page's result code and intent are passed to receiveResult on the requesting
        // activity, because Robolectric does not deliver them itself.
        shadowOf(a).receiveResult(request, shadowOf(p).resultCode, shadowOf(p).resultIntent)
    }

    @Test
    fun introThenPaidOrderOpensTheRegistrationLinkInAnyBrowserAfterARecreation() {
        login("13920000013")
        val screen = electric()
        var a = screen.get()
        // title_right_2 opens an intro dialog whose title and body come from the title and remark
        // extras.
        a.findViewById<View>(R.id.title_right_2).performClick()
        val intro = ShadowDialog.getLatestDialog()
        assertEquals("电银付", intro.findViewById<TextView>(R.id.tv_info_title).text.toString())
        assertEquals("电银付：线上申领，支付后完成注册", intro.findViewById<TextView>(R.id.tv_content).text.toString())
        intro.findViewById<View>(R.id.btn_i_known).performClick()
        assertFalse(intro.isShowing)
        val request = order(a)
        assertEquals(H5PayDemoActivity::class.java.name, request.component!!.className)
        // Reuses the orderId query parameter of the pay url to build the expected registration
        // link.
        val orderId = Uri.parse(request.getStringExtra("url")).getQueryParameter("orderId")
        // recreate keeps the controller but replaces the activity instance. The payment result
        // below therefore goes to an instance that did not create the order.
        a = screen.recreate().get()
        val page = Intent(Intent.ACTION_VIEW, Uri.parse(Server.url + "/register/pos?orderId=" + orderId))
        val browser = ResolveInfo().apply { isDefault = true; activityInfo = ActivityInfo().apply { packageName = "web.browser"; name = "web.browser.Main" } }
        shadowOf(Server.app().packageManager).addResolveInfoForIntent(page, browser)
        // With checkActivities(true), starting an intent that nothing resolves throws. The
        // ResolveInfo added above makes the registration intent resolvable first.
        shadowOf(Server.app()).checkActivities(true)
        PayTask.setTestAnswer("9000")
        pay(a, request)
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        // The link is opened only after the paid toast, and it still needs a wait before the start
        // is recorded.
        Server.idle({ shadowOf(a).peekNextStartedActivity() != null })
        val link = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals(Server.url + "/register/pos?orderId=" + orderId, link.dataString)
    }

    @Test
    fun payCodesOtherThanPaidAreOnlyTold() {
        login("13920000023")
        val a = electric().get()
        val request = order(a)
        // No PayTask answer is set here, so the payment page returns the code that this screen
        // reports as a failure.
        pay(a, request)
        assertEquals("订单支付失败", ShadowToast.getTextOfLatestToast())
        for ((code, text) in listOf("5000" to "重复请求", "6001" to "您已取消支付", "6002" to "网络连接出错", "8000" to "正在处理中")) {
            // Result code 200 matches the code the payment page returns, so only payCode changes
            // between rounds.
            shadowOf(a).receiveResult(request, 200, Intent().putExtra("payCode", code))
            assertEquals(text, ShadowToast.getTextOfLatestToast())
        }
        // Even after idling, nothing has been started. Only the paid code leads to the
        // registration link.
        Server.idle()
        assertNull(shadowOf(a).nextStartedActivity)
    }
}
