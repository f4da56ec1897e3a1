/*
 * Tests POSTypeActivity's product list. After the server's five products reach the adapter, row 3
 * starts ElectriActivity with its title and posId. Row 1 starts POSSubmitActivity with its title,
 * posId and price.
 */
package com.dravizo.lighting.view.activity.pos_type

import android.support.v7.widget.RecyclerView
import android.view.View
import com.dravizo.lighting.R
import com.dravizo.lighting.Server
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class POSTypeActivityTest {
    @Test
    fun posListFromServerOpensElectricOrSubmit() {
        Server.url
        val a = Robolectric.buildActivity(POSTypeActivity::class.java).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        Server.idle({ rv.adapter!!.itemCount == 5 })
        // Laying the list out 10000 px tall gives all five rows view holders, so positions 1 and 3
        // can both be clicked.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 10000)
        // Row 3 is 电银付, posId p4, and it goes to the electric screen. Row 1 below goes to the
        // order form instead.
        rv.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        val electric = shadowOf(a).nextStartedActivity
        assertEquals(ElectriActivity::class.java.name, electric.component!!.className)
        assertEquals("电银付", electric.getStringExtra("title"))
        assertEquals("p4", electric.getStringExtra("posId"))
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val submit = shadowOf(a).nextStartedActivity
        assertEquals(POSSubmitActivity::class.java.name, submit.component!!.className)
        assertEquals("闪电宝", submit.getStringExtra("title"))
        assertEquals("p2", submit.getStringExtra("posId"))
        assertEquals(49.0, submit.getDoubleExtra("price", 0.0), 0.0)
    }
}
