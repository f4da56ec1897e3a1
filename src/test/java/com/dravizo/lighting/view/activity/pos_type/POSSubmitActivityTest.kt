/*
 * Tests POSSubmitActivity's order form, a dialog that collects name, phone, a three-level region
 * and an address. form opens the screen, waits for isLoaded, presses submit and returns the latest
 * dialog as the form. pick opens the region picker and returns its NumberPickers as province, city
 * and district. ok confirms whichever dialog is latest. Verified users go on to
 * OrderPayInfoActivity. Unverified users must grant the camera and go to the face check. Empty
 * fields are flagged one at a time in form order.
 */
package com.dravizo.lighting.view.activity.pos_type

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.support.design.widget.TextInputLayout
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.dravizo.lighting.MainActivity
import com.dravizo.lighting.R
import com.dravizo.lighting.Server
import com.dravizo.lighting.baidu_face.FaceLivenessExpActivity
import com.dravizo.lighting.util.SPUtils
import com.dravizo.lighting.view.activity.order.OrderPayInfoActivity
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class POSSubmitActivityTest {
    @Before
    fun server() {
        Server.url
    }

    private fun login(phone: String) {
        Server.user(phone)
        Server.post("/m/user/phone/pwd/login", "phone" to phone, "password" to "pw123456")
        SPUtils.getInstance().put("commonUserPhone", phone)
        // isauth true puts the user on the verified path; the unverified test sets it back to
        // false.
        SPUtils.getInstance().put("isauth", true)
    }

    private fun form(posId: String, title: String) =
        form(Intent(Server.app(), POSSubmitActivity::class.java).putExtra("title", title).putExtra("posId", posId).putExtra("price", 99.0))

    /**
     * The screen must report isLoaded before submit is pressed, and the dialog shown afterwards is
     * what the tests use as the form.
     */
    private fun form(intent: Intent): Pair<POSSubmitActivity, Dialog> {
        val a = Robolectric.buildActivity(POSSubmitActivity::class.java, intent).setup().get()
        Server.idle({ a.isLoaded })
        a.findViewById<View>(R.id.btn_submit).performClick()
        return a to ShadowDialog.getLatestDialog()
    }

    /**
     * Walks every view under the dialog's decor view and returns the first TextView whose text
     * equals the given string, or null if none does.
     */
    private fun Dialog.find(text: String) = Server.views(window!!.decorView).firstOrNull { it is TextView && it.text.toString() == text }

    private fun Dialog.click(text: String) = find(text)!!.performClick()

    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Dialog.edit(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun pick(form: Dialog): List<NumberPicker> {
        form.findViewById<View>(R.id.view_city).performClick()
        // The picker opens as its own dialog, so its pickers are read from the latest dialog, not
        // from the form. The tests take them in view order as province, city, district.
        return Server.views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<NumberPicker>()
    }

    private fun ok() = ShadowDialog.getLatestDialog().click("确定")

    @Test
    fun verifiedUserOrdersTheProxyProductFromTheHomeTabAndGoesToPayInfo() {
        login("13920000012")
        shadowOf(Server.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The proxy entry on the home tab supplies this screen's title, posId and price, as a
        // user's tap would.
        main.mHomeFragment.view!!.findViewById<View>(R.id.ll_proxy).performClick()
        val (a, form) = form(shadowOf(main).nextStartedActivity)
        assertEquals("13920000012", form.text(R.id.et_phone))
        form.edit(R.id.et_name, "王五")
        pick(form)
        ok()
        form.edit(R.id.et_address, "人民路1号")
        form.click("提交信息")
        Server.idle({ shadowOf(a).peekNextStartedActivity() != null })
        val pay = shadowOf(a).nextStartedActivity
        assertEquals(OrderPayInfoActivity::class.java.name, pay.component!!.className)
        // The region part comes from the picker's default selection, because pick is confirmed
        // without changing any value.
        assertEquals("王五,13920000012,北京市北京市东城区,人民路1号", pay.getStringExtra("info"))
        // posId and the price of 599.0 come from the proxy product, not from the 99.0 that the
        // direct intents in other tests carry.
        assertEquals("1268474502103171099", pay.getStringExtra("posId"))
        assertEquals(599.0, pay.getDoubleExtra("price", 0.0), 0.0)
        assertTrue(pay.getStringExtra("url")!!.startsWith(Server.url + "/pay/h5?orderId="))
        assertTrue(a.isFinishing)
        val orders = Server.post("/m/order/list")
        // The server's order list must contain the total, product id, region and address, showing
        // the order was stored and not only passed on.
        assertTrue(orders.contains("\"totalPrice\":599.0") && orders.contains("\"posDetailsId\":\"1268474502103171099\""))
        assertTrue(orders.contains("\"provinceCity\":\"北京市北京市东城区\",\"detalisAdress\":\"人民路1号\""))
    }

    @Test
    fun cityPickerHasThreeLinkedLevelsStartingAtTheStoredPlace() {
        // These stored location values choose the picker's starting indices. Province index 2 is
        // 浙江省, city index 1 is 宁波市 and district index 2 is 鄞州区, as asserted below.
        SPUtils.getInstance().put("COMMON_USER_LOCATION_PRIOVICES", "浙江省")
        SPUtils.getInstance().put("COMMON_USER_LOCATION_CITY", "宁波市")
        SPUtils.getInstance().put("COMMON_USER_LOCATION_AERA", "鄞州区")
        val form = form("p1", "汇开店plus").second
        val (p, c, d) = pick(form)
        assertEquals(listOf("北京市", "广东省", "浙江省", "四川省"), p.displayedValues.toList())
        assertEquals(listOf("海曙区", "江北区", "鄞州区"), d.displayedValues.toList())
        assertEquals(listOf(2, 1, 2), listOf(p.value, c.value, d.value))
        p.value = 3
        // Setting value on a NumberPicker does not call its listener. The change from 2 to 3 is
        // sent by hand, and the city list is rebuilt for 四川省.
        shadowOf(p).onValueChangeListener.onValueChange(p, 2, 3)
        assertEquals(listOf("成都市", "绵阳市"), c.displayedValues.toList())
        c.value = 1
        // The same applies to the city: moving to index 1, 绵阳市, reloads the districts.
        shadowOf(c).onValueChangeListener.onValueChange(c, 0, 1)
        assertEquals(listOf("涪城区", "游仙区"), d.displayedValues.toList())
        ok()
        // Confirming concatenates province, city and district with no separator into et_city.
        assertEquals("四川省绵阳市涪城区", form.text(R.id.et_city))
    }

    @Test
    fun emptyFieldsAreMarkedInOrderAndServerErrorIsShown() {
        login("13920000022")
        val (a, form) = form("p9", "汇开店plus")
        // The phone is prefilled from the login, so it is cleared to make it one of the empty
        // fields.
        form.edit(R.id.et_phone, "")
        // On each submit the listed input must show the required error, and it is then filled. The
        // order name, phone, city, address shows that the earliest empty field is reported.
        val steps = listOf<Pair<Int, () -> Unit>>(
            R.id.input_name to { form.edit(R.id.et_name, "王五") },
            R.id.input_phone to { form.edit(R.id.et_phone, "13920000022") },
            R.id.input_city to { pick(form); ok() },
            R.id.input_address to { form.edit(R.id.et_address, "人民路1号") })
        for ((input, fill) in steps) {
            form.click("提交信息")
            assertEquals("必填项", form.findViewById<TextInputLayout>(input).error?.toString())
            fill()
        }
        form.click("提交信息")
        // p9 passes local checks but the server answers with an error shown in a dialog. The form
        // stays open and no screen is started.
        Server.idle({ ShadowDialog.getLatestDialog().find("商品不存在") != null })
        assertTrue(form.isShowing)
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun plusIntroThenAnUnverifiedOrderWaitsForTheCameraAndStartsTheFaceCheckWithTheOrder() {
        login("13920000032")
        // Overrides the isauth set by login so this order takes the unverified path.
        SPUtils.getInstance().put("isauth", false)
        val (a, form) = form("p1", "汇开店plus")
        a.findViewById<View>(R.id.title_right_2).performClick()
        assertTrue(ShadowDialog.getLatestDialog().text(R.id.tv_content).startsWith("介绍:汇开店plus（电签POS），49押金"))
        form.edit(R.id.et_name, "王五")
        pick(form)
        ok()
        form.edit(R.id.et_address, "人民路1号")
        form.click("提交信息")
        // The unverified submit ends with a permission request instead of a started screen, and
        // the activity stays open until the answer.
        Server.idle({ shadowOf(a).lastRequestedPermission != null })
        assertFalse(a.isFinishing)
        val asked = shadowOf(a).lastRequestedPermission
        shadowOf(Server.app()).grantPermissions(Manifest.permission.CAMERA)
        // Robolectric does not call onRequestPermissionsResult itself. The grant is delivered by
        // hand with the recorded request code and permissions.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val face = shadowOf(a).nextStartedActivity
        assertEquals(FaceLivenessExpActivity::class.java.name, face.component!!.className)
        // The face check receives the same posId, price and pay url that the payment screen would
        // otherwise get.
        assertEquals("p1", face.getStringExtra("posId"))
        assertEquals(99.0, face.getDoubleExtra("price", 0.0), 0.0)
        assertTrue(face.getStringExtra("url")!!.startsWith(Server.url + "/pay/h5?orderId="))
        assertTrue(a.isFinishing)
    }
}
