/*
 * Tests MyOrderActivity's order list against the test server. The first test logs a user in with
 * Server.post and sees the empty view. It then creates an order and taps the empty view to
 * refresh. The single row must open ElectriActivity with the order's remark and price. The second
 * test saves an empty session cookie and expects a refusal that stops the spinner. The third feeds
 * a paid order straight into an OrderInfoAdapter and expects its registration page to open as an
 * ACTION_VIEW intent.
 */
package com.dravizo.lighting.view.activity.order

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.dravizo.lighting.R
import com.dravizo.lighting.Server
import com.dravizo.lighting.adapter.OrderInfoAdapter
import com.dravizo.lighting.bean.orderinfo
import com.dravizo.lighting.util.SPUtils
import com.dravizo.lighting.view.activity.pos_type.ElectriActivity
import com.lzy.okgo.OkGo
import okhttp3.Cookie
import okhttp3.HttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyOrderActivityTest {
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun emptyViewRefreshesToTheOrderWhichReopensElectric() {
        Server.user("13920000015")
        Server.post("/m/user/phone/pwd/login", "phone" to "13920000015", "password" to "pw123456")
        // The stored phone is the one that later appears in the row's detail text.
        SPUtils.getInstance().put("commonUserPhone", "13920000015")
        val a = Robolectric.buildActivity(MyOrderActivity::class.java).setup().get()
        val empty = a.findViewById<View>(R.id.ll_no_data)
        Server.idle({ empty.visibility == View.VISIBLE })
        assertEquals(View.GONE, a.findViewById<View>(R.id.refreshLayout).visibility)
        // The order is created only after the empty state is confirmed, so the refresh triggered
        // by tapping the empty view is what loads it.
        Server.post("/m/order/preOrder", "institutionId" to "T00003")
        empty.performClick()
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        Server.idle({ rv.adapter!!.itemCount == 1 })
        assertEquals(View.GONE, empty.visibility)
        // Measuring and laying out at 1080x2000 by hand makes a view holder exist for position 0.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 2000)
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(listOf("电银付", "未支付", ",13920000015,,,押金9.9,邮费0"), listOf(R.id.pos_name, R.id.pos_pay_type, R.id.tv3).map { row.text(it) })
        row.performClick()
        val electric = shadowOf(a).nextStartedActivity
        assertEquals(ElectriActivity::class.java.name, electric.component!!.className)
        assertEquals("电银付：线上申领，支付后完成注册", electric.getStringExtra("remark"))
        assertEquals(9.9, electric.getDoubleExtra("price", 0.0), 0.0)
    }

    @Test
    fun aRefusedListStopsTheSpinner() {
        val server = HttpUrl.parse(Server.url)!!
        // An empty SESSION cookie with Max-Age=0 is saved for the server URL before the screen
        // loads; the test then expects the failure tip and a stopped spinner.
        OkGo.client().cookieJar().saveFromResponse(server, listOf(Cookie.parse(server, "SESSION=; Max-Age=0")!!))
        val a = Robolectric.buildActivity(MyOrderActivity::class.java).setup().get()
        Server.idle({ Server.tip().contains("提交失败") })
        assertFalse(a.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing)
    }

    @Test
    fun paidElectricOrderOpensItsRegistrationPageInAnyBrowser() {
        Server.user("13920000016")
        Server.post("/m/user/phone/pwd/login", "phone" to "13920000016", "password" to "pw123456")
        val id = Regex("\"orderId\":\"(\\w+)\"").find(Server.post("/m/order/preOrder", "institutionId" to "T00003"))!!.groupValues[1]
        // A browser with an http VIEW filter is registered and checkActivities is turned on, so
        // startActivity fails unless some activity resolves the intent.
        val browser = ComponentName("org.example.browser", "org.example.browser.Main")
        shadowOf(Server.app().packageManager).addActivityIfNotPresent(browser)
        shadowOf(Server.app().packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http") })
        shadowOf(Server.app()).checkActivities(true)
        val a = Robolectric.buildActivity(MyOrderActivity::class.java).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        // The adapter is replaced with one hand-built order of type 3.0 and status 1.0 that
        // carries the server-issued id.
        rv.adapter = OrderInfoAdapter(a, mutableListOf(orderinfo(id = id, orderType = "3.0", orderStatus = 1.0)))
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 2000)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        Server.idle({ shadowOf(a).peekNextStartedActivity() != null })
        val page = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("${Server.url}/register/pos?orderId=$id", page.dataString)
    }
}
