/*
 * Tests H5PayDemoActivity as launched from OrderPayInfoActivity's pay button. payPage builds the
 * summary screen with a chosen url and returns the intent the button starts. Each test therefore
 * receives the extras exactly as the summary screen sends them.
 */
package com.dravizo.lighting.view.activity.pos_type

import android.content.Intent
import android.view.View
import com.dravizo.lighting.R
import com.dravizo.lighting.Server
import com.dravizo.lighting.util.SPUtils
import com.dravizo.lighting.view.activity.order.OrderPayInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class H5PayDemoActivityTest {
    private fun payPage(url: String): Intent {
        val info = Intent(Server.app(), OrderPayInfoActivity::class.java).putExtra("type", "闪电宝")
            .putExtra("info", "赵六,13920000032,广东省广州市天河区,中山路2号").putExtra("posId", "p2").putExtra("price", 49.0).putExtra("url", url)
        val a = Robolectric.buildActivity(OrderPayInfoActivity::class.java, info).setup().get()
        a.findViewById<View>(R.id.view_money_go).performClick()
        return shadowOf(a).nextStartedActivity
    }

    @Test
    fun billingStandInAnswersUnpaid() {
        val request = payPage(Server.url + "/pay/h5?orderId=1&tradeNo=T1")
        assertEquals(H5PayDemoActivity::class.java.name, request.component!!.className)
        val p = Robolectric.buildActivity(H5PayDemoActivity::class.java, request).setup().get()
        Server.idle({ p.isFinishing })
        // With no PayTask answer set, the page finishes with result code 200. The unpaid outcome
        // travels only in the payCode extra.
        assertEquals(200, shadowOf(p).resultCode)
        assertEquals("4000", shadowOf(p).resultIntent.getStringExtra("payCode"))
        assertFalse(SPUtils.getInstance().getBoolean("haspay"))
    }

    @Test
    fun emptyPayUrlIsToldAndCloses() {
        // An empty url is rejected during setup. The toast is already shown and finish has already
        // been called, with no server wait.
        val p = Robolectric.buildActivity(H5PayDemoActivity::class.java, payPage("")).setup().get()
        assertEquals("支付地址为空", ShadowToast.getTextOfLatestToast())
        assertTrue(p.isFinishing)
    }
}
