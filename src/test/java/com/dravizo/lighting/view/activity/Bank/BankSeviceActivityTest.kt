/*
 * Tests of the bank service list and its detail screen. detail builds the list, checks that it
 * holds 15 banks and lays it out tall enough that every row has a holder. It then checks the bank
 * name of the chosen row, taps it and builds the detail activity from the intent the tap started.
 * The tests read the phone number and SMS query texts, follow the call and SMS buttons to the
 * intents they start, and check which query rows are hidden for a bank without such queries.
 */
package com.dravizo.lighting.view.activity.Bank

import android.Manifest
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.dravizo.lighting.R
import com.dravizo.lighting.Server
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BankSeviceActivityTest {
    private fun detail(row: Int, name: String): BankSeviceActivity1 {
        val list = Robolectric.buildActivity(BankSeviceActivity::class.java).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.recycler_bank)
        // The count is checked straight after setup, so the list must be filled by the time setup
        // returns.
        assertEquals(15, rv.adapter!!.itemCount)
        // 30000 pixels of height lets all 15 rows be laid out, so any row index has a holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 30000)
        val item = rv.findViewHolderForAdapterPosition(row)!!.itemView
        assertEquals(name, item.findViewById<TextView>(R.id.tv_bank_name).text.toString())
        item.performClick()
        return Robolectric.buildActivity(BankSeviceActivity1::class.java, shadowOf(list).nextStartedActivity).setup().get()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * One visibility flag per id, in the order passed, true only for VISIBLE.
     */
    private fun View.shown(vararg ids: Int) = ids.map { findViewById<View>(it).visibility == View.VISIBLE }

    @Test
    fun bankDetailCallsAndSendsSmsQueries() {
        val d = detail(5, "招商银行")
        val root = d.window.decorView
        assertEquals("招商银行", root.text(R.id.title_centre))
        assertEquals("400-820-5555", root.text(R.id.textView155))
        assertEquals("查询账单（联通、电信用户）", root.text(R.id.textView158))
        assertEquals("发送#ED到1065502010095555", root.text(R.id.textView163))
        shadowOf(Server.app()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS)
        root.findViewById<View>(R.id.tel).performClick()
        val dial = shadowOf(d).nextStartedActivity
        // The call button starts the dialer with the service number as a tel: uri, not a direct
        // call.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:400-820-5555", dial.dataString)
        root.findViewById<View>(R.id.integral2).performClick()
        val sms = shadowOf(d).nextStartedActivity
        // The SMS intent uses an smsto: uri with the number shown in the query row and the command
        // in sms_body.
        assertEquals("smsto:1065502010095555", sms.dataString)
        assertEquals("#JF", sms.getStringExtra("sms_body"))
    }

    @Test
    fun rowsOfEmptyQueriesAreHidden() {
        val rows = intArrayOf(R.id.bill1, R.id.bill2, R.id.lines1, R.id.lines2, R.id.integral1, R.id.integral2)
        val cgb = detail(10, "广发银行").window.decorView
        // Flags follow the order of rows: for this bank only lines1 and integral1 stay visible.
        assertEquals(listOf(false, false, true, false, true, false), cgb.shown(*rows))
        assertEquals("查询额度", cgb.text(R.id.textView160))
        assertEquals("发送XJF+卡号后四位到95508", cgb.text(R.id.textView165))
        // Row 14 has no queries at all, so all six rows are hidden.
        assertEquals(List(6) { false }, detail(14, "上海银行").window.decorView.shown(*rows))
    }
}
