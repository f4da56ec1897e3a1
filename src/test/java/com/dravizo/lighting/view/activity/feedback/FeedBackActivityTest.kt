/*
 * Drives FeedBackActivity's form: submit fills name, phone and feedback and then taps submit. A
 * complete form must be accepted and close the screen. An empty phone is refused locally. A blank
 * name is sent to the server, whose refusal keeps the screen open with a dialog showing.
 */
package com.dravizo.lighting.view.activity.feedback

import android.widget.TextView
import com.dravizo.lighting.R
import com.dravizo.lighting.Server
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FeedBackActivityTest {
    @Before
    fun server() {
        // Evaluated only for its side effect before each test; the value is discarded.
        Server.url
    }

    private fun submit(name: String, phone: String, text: String): FeedBackActivity {
        val a = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        a.findViewById<TextView>(R.id.edt_name).text = name
        a.findViewById<TextView>(R.id.edt_phone).text = phone
        a.findViewById<TextView>(R.id.edt_feedback).text = text
        a.findViewById<TextView>(R.id.btn_submit).performClick()
        return a
    }

    @Test
    fun feedbackIsPostedAndTheScreenCloses() {
        val a = submit("张三", "13930000001", "希望增加夜间客服")
        Server.idle({ a.isFinishing })
        assertEquals("提交成功", Server.tip())
    }

    @Test
    fun missingFieldWarnsAndServerRefusalIsShown() {
        val a = submit("张三", "", "内容")
        assertEquals("请输入完整信息", Server.tip())
        assertFalse(a.isFinishing)
        val b = submit(" ", "13930000002", "内容")
        Server.idle({ Server.tip() == "提交失败" })
        assertFalse(b.isFinishing)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
