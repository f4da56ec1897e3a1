/*
 * Tests the notice list and notice detail screens against the test server. In the first test,
 * HomeFragment.NoticeCallback posts a sticky ArrayList on EventBus before NoticeActivity is built.
 * The list then shows the notices, and the second row opens its own detail with its stock
 * products. The second test starts NoticeActivity with no sticky event and only waits for its
 * latest dialog to close. The third test gives NoticeInfoActivity's stock list a single product
 * and checks what its card starts.
 */
package com.dravizo.lighting.view.activity.order

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.dravizo.lighting.R
import com.dravizo.lighting.Server
import com.dravizo.lighting.adapter.ReceAdapter1
import com.dravizo.lighting.bean.ServerResponse
import com.dravizo.lighting.bean.rece
import com.dravizo.lighting.util.Common
import com.dravizo.lighting.view.activity.pos_type.POSSubmitActivity
import com.dravizo.lighting.view.fragment.HomeFragment
import com.lzy.okgo.OkGo
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NoticeActivityTest {
    /**
     * For each attached row, takes the TextView with the given id and keeps only those that are
     * VISIBLE. The compared list therefore holds just the texts a user would see, in row order.
     */
    private fun texts(list: RecyclerView, id: Int) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id) }.filter { it.visibility == View.VISIBLE }.map { it.text.toString() }

    @Test
    fun noticesFromHomeAreListedAndOpenTheirDetail() {
        Server.url
        // Sticky events stay in the EventBus default instance between tests. Clearing them first
        // keeps an earlier run's list from reaching NoticeActivity.
        EventBus.getDefault().removeAllStickyEvents()
        // Requests page 1 with page size 50 and hands the response to HomeFragment's own callback.
        // The sticky list then exists before NoticeActivity is built.
        OkGo.get<ServerResponse<Any>>(Common.notice).params("currentPage", 1).params("pageSize", 50).execute(HomeFragment.NoticeCallback(HomeFragment()))
        // The predicate becomes true once a sticky ArrayList has been posted.
        Server.idle({ EventBus.getDefault().getStickyEvent(ArrayList::class.java) != null })
        val activity = Robolectric.buildActivity(NoticeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("系统公告", "活动通知", "服务提醒"), texts(list, R.id.tv_notice_title))
        assertEquals("激活即退押金。", texts(list, R.id.tv_notice_content)[0])
        // Clicks row index 1, so the detail asserted below must belong to the second notice, not
        // to the first row whose content was checked above.
        list.getChildAt(1).performClick()
        val detail = Robolectric.buildActivity(NoticeInfoActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("详情", detail.findViewById<TextView>(R.id.title_centre).text.toString())
        assertEquals("无冻结，激活退邮费。", detail.findViewById<TextView>(R.id.tv_info).text)
        val stock = detail.findViewById<RecyclerView>(R.id.recyclerView)
        // Only the first three visible product names are compared. itemCount separately checks
        // that the adapter holds four entries.
        assertEquals(listOf("通易付", "杉德久付", "闪电宝"), texts(stock, R.id.textView).take(3))
        assertEquals(4, stock.adapter!!.itemCount)
    }

    @Test
    fun withoutNoticesFromHomeTheWaitEndsWithTheAnswer() {
        Server.url
        EventBus.getDefault().removeAllStickyEvents()
        Robolectric.buildActivity(NoticeActivity::class.java).setup()
        // With no sticky list, this test has no assertion of its own. It passes once the latest
        // dialog stops showing.
        Server.idle({ !ShadowDialog.getLatestDialog().isShowing })
    }

    @Test
    fun stockProductCardOpensItsOwnProduct() {
        Server.url
        val a = Robolectric.buildActivity(NoticeInfoActivity::class.java).setup().get()
        val stock = a.findViewById<RecyclerView>(R.id.recyclerView)
        // A single-item adapter means the card clicked below can only refer to this product.
        stock.adapter = ReceAdapter1(mutableListOf(rece("闪电宝", "1270713767774289921")))
        shadowOf(Looper.getMainLooper()).idle()
        stock.getChildAt(0).findViewById<View>(R.id.cardView).performClick()
        Server.idle({ shadowOf(a).peekNextStartedActivity() != null })
        val submit = shadowOf(a).nextStartedActivity
        assertEquals(POSSubmitActivity::class.java.name, submit.component!!.className)
        // The started intent carries posId p2 and price 49.0, not the long id given to rece. The
        // screen therefore gets these values after the server round trip that the wait above
        // covers.
        assertEquals(listOf("闪电宝", "p2"), listOf(submit.getStringExtra("title"), submit.getStringExtra("posId")))
        assertEquals(49.0, submit.getDoubleExtra("price", 0.0), 0.0)
    }
}
