/*
 * Checks that the bank list screen shows its title and that its request to the backend finishes
 * without any dialog appearing. The test waits until OkGo has no running calls, then drains the
 * main looper once more so that work posted when the call ends is handled before the dialog check.
 */
package com.dravizo.lighting.view.activity.Bank

import android.os.Looper
import android.widget.TextView
import com.dravizo.lighting.R
import com.dravizo.lighting.Server
import com.lzy.okgo.OkGo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BankListActivityTest {
    @Test
    fun bankListIsRequestedWithoutError() {
        Server.url
        val a = Robolectric.buildActivity(BankListActivity::class.java).setup().get()
        assertEquals("银行列表", a.findViewById<TextView>(R.id.title_centre).text.toString())
        Server.idle({ OkGo.client().dispatcher().runningCallsCount() == 0 })
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ShadowDialog.getLatestDialog())
    }
}
