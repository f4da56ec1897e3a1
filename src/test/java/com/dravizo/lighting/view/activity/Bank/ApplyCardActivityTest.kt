/*
 * Tests of the credit-card application list, run against the shared backend. open waits for the
 * bank list and lays the RecyclerView out tall enough that every row has a view holder. apply taps
 * a row, then fills and sends the name and ID dialog. One test follows a good application to
 * WebActivity and reads the generated page from the backend. The other checks the local checks on
 * name and ID, and a server refusal when no phone is stored.
 */
package com.dravizo.lighting.view.activity.Bank

import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.dravizo.lighting.R
import com.dravizo.lighting.Server
import com.dravizo.lighting.util.SPUtils
import com.dravizo.lighting.view.activity.application_window.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ApplyCardActivityTest {
    @Before
    fun server() {
        // Touched so the backend runs and the app points at it before any activity is built.
        Server.url
    }

    private fun open(): ApplyCardActivity {
        val a = Robolectric.buildActivity(ApplyCardActivity::class.java).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.recycler_bank)
        // Waits until an adapter has been attached to the list.
        Server.idle({ rv.adapter != null })
        // A height of 10000 pixels leaves room for all rows, so findViewHolderForAdapterPosition
        // gives a holder rather than null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 10000)
        return a
    }

    private fun apply(a: ApplyCardActivity, row: Int, name: String, id: String) {
        // The !! fails the test if the row has not been laid out.
        a.findViewById<RecyclerView>(R.id.recycler_bank).findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<EditText>(R.id.edt_dialog_name).setText(name)
        d.findViewById<EditText>(R.id.edt_dialog_id_card).setText(id)
        // Works on the newest dialog, so each call fills whatever dialog its tap just opened.
        d.findViewById<View>(R.id.btn_dialog_send).performClick()
    }

    @Test
    fun cardFromServerAppliedOpensTheBankPage() {
        SPUtils.getInstance().put("commonUserPhone", "13920000009")
        val a = open()
        val rv = a.findViewById<RecyclerView>(R.id.recycler_bank)
        // The backend serves three cards; row 1 is the one checked and applied for.
        assertEquals(3, rv.adapter!!.itemCount)
        val row = rv.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("广发银行信用卡", row.findViewById<TextView>(R.id.tv_bank_card_name).text.toString())
        assertEquals("积分兑换多", row.findViewById<TextView>(R.id.tv_bank_card_desc).text.toString())
        apply(a, 1, "张三", "11010119900307777X")
        // The web page is started only after the server answers, so the test waits for a started
        // activity.
        Server.idle({ shadowOf(a).peekNextStartedActivity() != null })
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component!!.className)
        val url = intent.getStringExtra("url")!!
        // The url points at the backend, so the page is fetched directly and must carry the name,
        // product id c2 and the stored phone.
        val page = URL(url).readText()
        assertTrue(page, page.contains("\"merName\":\"张三\"") && page.contains("\"productId\":\"c2\"") && page.contains("13920000009"))
        val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        // WebActivity must load exactly the url it was handed.
        assertEquals(url, shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun nameAndAn18CharacterIdAreRequiredAndARefusalIsShown() {
        val a = open()
        apply(a, 0, "", "11010119900307777X")
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast())
        apply(a, 0, "李四", "")
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast())
        // A 17-character ID fails the length check; the accepted one has 18 characters ending in
        // X.
        apply(a, 0, "李四", "11010119900307777")
        assertEquals("请输入正确身份证号", ShadowToast.getTextOfLatestToast())
        // An empty stored phone passes the local checks, but the server refuses and its message
        // appears in a dialog.
        SPUtils.getInstance().put("commonUserPhone", "")
        apply(a, 0, "李四", "11010119900307777X")
        Server.idle({ Server.tip().contains("请填写完整信息") })
    }
}
