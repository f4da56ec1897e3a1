/*
 * Tests of an application form that sends name, phone and city to the backend. apply fills the
 * three fields and presses submit on one lazily built activity per test. Results are read from the
 * texts of the latest dialog through Server.tip. One test checks that a successful submission
 * clears the form. The other checks that blank fields and a short phone are rejected locally, and
 * that a server refusal keeps the form.
 */
package com.dravizo.lighting.view.activity.application_window

import android.widget.TextView
import com.dravizo.lighting.R
import com.dravizo.lighting.Server
import com.dravizo.lighting.util.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProxyApplicationActivityTest {
    @Before
    fun server() {
        Server.url
    }

    private val a by lazy { Robolectric.buildActivity(ProxyApplicationActivity::class.java).setup().get() }

    private fun field(id: Int) = a.findViewById<TextView>(id)

    private fun apply(name: String, phone: String, city: String) {
        field(R.id.edt_name).text = name
        field(R.id.edt_phone).text = phone
        field(R.id.edt_city).text = city
        field(R.id.btn_submit).performClick()
    }

    @Test
    fun applicationIsAcceptedAndTheFormCleared() {
        SPUtils.getInstance().put("commonUserPhone", "13930000010")
        apply("李四", "13930000011", "杭州")
        Server.idle({ Server.tip() == "申请已提交" })
        assertEquals("", field(R.id.edt_name).text.toString())
        assertEquals("", field(R.id.edt_city).text.toString())
    }

    @Test
    fun requiredFieldsPhoneLengthAndServerRefusal() {
        // A city of one space is rejected like an empty one, and the message is there at once with
        // no wait.
        apply("李四", "13930000012", " ")
        assertEquals("请输入完整信息", Server.tip())
        // A ten-digit phone fails the length check.
        apply("李四", "1393000001", "杭州")
        assertEquals("联系方式不合法，请重新输入！", Server.tip())
        // With no phone stored in this test, the server refuses and the form keeps what was typed.
        apply("李四", "13930000012", "杭州")
        Server.idle({ Server.tip() == "请填写完整信息" })
        assertEquals("李四", field(R.id.edt_name).text.toString())
    }
}
