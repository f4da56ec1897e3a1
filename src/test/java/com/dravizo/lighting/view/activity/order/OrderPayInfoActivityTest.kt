/*
 * Tests OrderPayInfoActivity and how it turns payment results into toasts and the haspay flag. The
 * first test logs a user in, creates an order on the test server and opens it from
 * MyOrderActivity. It then runs H5PayDemoActivity with a stubbed PayTask answer and hands that
 * result back to the summary screen by hand. The second test builds the summary from extras alone
 * and replays each unpaid pay code through receiveResult. The @After method clears the PayTask
 * answer so one test's stub does not reach the next.
 */
package com.dravizo.lighting.view.activity.order

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.dravizo.lighting.R
import com.dravizo.lighting.Server
import com.dravizo.lighting.util.SPUtils
import com.dravizo.lighting.view.activity.pos_type.H5PayDemoActivity
import org.junit.After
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OrderPayInfoActivityTest {
    @Before
    fun server() {
        Server.url
    }

    @After
    fun unpaid() = PayTask.setTestAnswer(null)

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun payAgainPaidReportsTheChannelAndStoresHaspay() {
        Server.user("13920000014")
        Server.post("/m/user/phone/pwd/login", "phone" to "13920000014", "password" to "pw123456")
        SPUtils.getInstance().put("commonUserPhone", "13920000014")
        // This preOrder post creates the one order that MyOrderActivity is expected to list, with
        // the contact, address and posId asserted later.
        Server.post("/m/order/ali/preOrder", "posId" to "p2", "contact" to "13920000014", "nickName" to "赵六", "provinceCity" to "广东省广州市天河区", "detalisAdress" to "中山路2号")
        val list = Robolectric.buildActivity(MyOrderActivity::class.java).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.recyclerView)
        Server.idle({ rv.adapter!!.itemCount == 1 })
        // The list is measured and laid out at 1080x2000 so that row 0 has a view holder to click.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 2000)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        Server.idle({ shadowOf(list).peekNextStartedActivity() != null })
        val a = Robolectric.buildActivity(OrderPayInfoActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        // The address line joins name, phone, province-city and detailed address with commas, in
        // the same order as the preOrder fields.
        assertEquals("赵六,13920000014,广东省广州市天河区,中山路2号", a.text(R.id.tv_address))
        assertEquals("49.0", a.text(R.id.tv_money))
        assertTrue(a.text(R.id.tv_pay).startsWith("49押金"))
        a.findViewById<View>(R.id.view_money_go).performClick()
        val request = shadowOf(a).nextStartedActivity
        // The stub is set after the pay request is captured and before H5PayDemoActivity is built,
        // so the payment page sees it during setup.
        PayTask.setTestAnswer("9000")
        val p = Robolectric.buildActivity(H5PayDemoActivity::class.java, request).setup().get()
        Server.idle({ p.isFinishing })
        // Robolectric does not route a finished activity's result to its caller on its own. The
        // payment page's result code and intent are therefore delivered to the summary screen by
        // hand.
        shadowOf(a).receiveResult(request, shadowOf(p).resultCode, shadowOf(p).resultIntent)
        assertEquals("订单支付成功", ShadowToast.getTextOfLatestToast())
        assertTrue(SPUtils.getInstance().getBoolean("haspay"))
        // After the paid result the summary screen finishes itself. The text from Server.tip must
        // then include the submit-success message.
        Server.idle({ a.isFinishing })
        assertTrue(Server.tip().contains("提交成功"))
    }

    @Test
    fun payResultCodesAreToldAndOnlyPaidIsStored() {
        // No login or server order is involved. The type, info, posId, price and url extras are
        // enough to build the summary.
        val intent = Intent(Server.app(), OrderPayInfoActivity::class.java).putExtra("type", "汇开店plus")
            .putExtra("info", "王五,13920000024,北京市北京市东城区,人民路1号").putExtra("posId", "p1").putExtra("price", 99.0).putExtra("url", "u")
        val a = Robolectric.buildActivity(OrderPayInfoActivity::class.java, intent).setup().get()
        a.findViewById<View>(R.id.view_money_go).performClick()
        val request = shadowOf(a).nextStartedActivity
        // Each pair is a pay code and the toast it must produce. Result code 200 is the code
        // H5PayDemoActivity itself returns, so only the payCode extra varies.
        val codes = listOf("4000" to "订单支付失败", "5000" to "重复请求", "6001" to "您已取消支付", "6002" to "网络连接出错", "8000" to "正在处理中")
        for ((code, text) in codes) {
            shadowOf(a).receiveResult(request, 200, Intent().putExtra("payCode", code))
            assertEquals(text, ShadowToast.getTextOfLatestToast())
        }
        // Resetting the toast record lets assertNull show that this delivery produces no toast at
        // all.
        ShadowToast.reset()
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("payCode", "9000"))
        assertNull(ShadowToast.getTextOfLatestToast())
        // haspay stays false for this delivery with RESULT_OK, unlike the first test, where the
        // same code arrived with the payment page's own result code.
        assertFalse(SPUtils.getInstance().getBoolean("haspay"))
    }
}
