/*
 * Follows a POS order from submission to the face-liveness screen for a user who has not been
 * verified. The user is registered and logged in through the backend, and the order form is filled
 * across its dialogs. The intent of the started activity is checked for the joined info string,
 * then the liveness activity is built from it. Here the face SDK refuses its licence, so the test
 * expects the refusal toast, a finishing activity that starts nothing else, and the user still
 * unverified both locally and on the server.
 */
package com.dravizo.lighting.baidu_face

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.baidu.idl.face.platform.FaceSDKManager
import com.dravizo.lighting.R
import com.dravizo.lighting.Server
import com.dravizo.lighting.util.SPUtils
import com.dravizo.lighting.view.activity.pos_type.POSSubmitActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FaceLivenessExpActivityTest {
    /**
     * Logs in through the app's OkGo client, so the session cookie is shared with the activities
     * under test; the JSON answer is returned for checks.
     */
    private fun login(phone: String) = Server.post("/m/user/phone/pwd/login", "phone" to phone, "password" to "pw123456")

    /**
     * Clicks the first TextView anywhere in the dialog whose text equals the label; throws
     * NoSuchElementException when none matches.
     */
    private fun Dialog.click(text: String) = Server.views(window!!.decorView).first { it is TextView && it.text.toString() == text }.performClick()

    @Test
    fun unverifiedOrderMeetsTheLicenceRefusal() {
        Server.user("13920000030")
        login("13920000030")
        SPUtils.getInstance().put("commonUserPhone", "13920000030")
        shadowOf(Server.app()).grantPermissions(Manifest.permission.CAMERA)
        val intent = Intent(Server.app(), POSSubmitActivity::class.java).putExtra("title", "闪电宝").putExtra("posId", "p2").putExtra("price", 49.0)
        val a = Robolectric.buildActivity(POSSubmitActivity::class.java, intent).setup().get()
        // Waits, up to Server.idle's five seconds, until the activity reports isLoaded before
        // submit is pressed.
        Server.idle({ a.isLoaded })
        a.findViewById<View>(R.id.btn_submit).performClick()
        val form = ShadowDialog.getLatestDialog()
        form.findViewById<EditText>(R.id.et_name).setText("孙七")
        // The picker is confirmed with its default selection, which the info check below expects
        // as province, city and district run together.
        form.findViewById<View>(R.id.view_city).performClick()
        ShadowDialog.getLatestDialog().click("确定")
        form.findViewById<EditText>(R.id.et_address).setText("解放路3号")
        form.click("提交信息")
        Server.idle({ shadowOf(a).peekNextStartedActivity() != null })
        val face = shadowOf(a).nextStartedActivity
        assertEquals(FaceLivenessExpActivity::class.java.name, face.component!!.className)
        // The info extra is name, phone, region and address joined by commas.
        assertEquals("孙七,13920000030,北京市北京市东城区,解放路3号", face.getStringExtra("info"))
        val f = Robolectric.buildActivity(FaceLivenessExpActivity::class.java, face).setup().get()
        // Lets the posted licence check and its toast run before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(FaceSDKManager.LICENSE_REFUSED_MESSAGE, ShadowToast.getTextOfLatestToast())
        assertTrue(f.isFinishing)
        assertNull(shadowOf(f).nextStartedActivity)
        // Neither the local flag nor the server's isAuth field may change after the refusal.
        assertFalse(SPUtils.getInstance().getBoolean("isauth"))
        assertTrue(login("13920000030").contains("\"isAuth\":false"))
    }
}
