/*
 * Exercises CustomerServiceActivity's contact actions: copying and calling the service number,
 * opening WeChat after a confirm dialog, the chat and its message form, and the permission flow
 * that gates chat on storage and calling on CALL_PHONE. open grants the listed permissions, then
 * advances the looper until the root is visible. started drains every queued start except the
 * permission controller's requests, so next and opened see only the activity's own intents.
 */
package com.dravizo.lighting.view.activity.feedback

import android.Manifest.permission.CALL_PHONE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dravizo.lighting.R
import com.dravizo.lighting.Server
import com.meiqia.meiqiasdk.activity.MQConversationActivity
import com.meiqia.meiqiasdk.activity.MQMessageFormActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CustomerServiceActivityTest {
    private val app = Server.app()
    /**
     * Text of the first clip item, or null when nothing has been copied.
     */
    private fun clip() = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip?.getItemAt(0)?.text?.toString()

    private fun open(vararg granted: String): CustomerServiceActivity {
        // Permissions are granted before the activity is built, so any check made during setup
        // already sees them.
        shadowOf(app).grantPermissions(*granted)
        val activity = Robolectric.buildActivity(CustomerServiceActivity::class.java).setup().get()
        // Advances simulated time by 700 ms before asserting the root is visible, so any delayed
        // show posted during setup has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cl_root).visibility)
        return activity
    }

    /**
     * nextStartedActivity pops one intent per call and returns null once the queue is empty, which
     * ends the sequence; permission requests show up as starts of Robolectric's permission
     * controller and are filtered out.
     */
    private fun started(a: CustomerServiceActivity) =
        generateSequence { shadowOf(a).nextStartedActivity }.filter { it.`package` != "org.robolectric.permissioncontroller" }.toList()

    /**
     * single() fails unless exactly one non-permission start is queued.
     */
    private fun next(a: CustomerServiceActivity) = started(a).single()

    private fun opened(a: CustomerServiceActivity) = started(a).map { it.component?.className }

    @Test
    fun callWeChatChatAndLeaveMessage() {
        val a = open(CALL_PHONE, WRITE_EXTERNAL_STORAGE)
        a.findViewById<View>(R.id.tv33).performClick()
        // With CALL_PHONE granted, one tap on tv33 both copies the number and places the call at
        // once.
        assertEquals("10000000000", clip())
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast())
        val call = next(a)
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:10000000000", call.dataString)
        // A package with that name is registered before tv1 is tapped, so the dialog's positive
        // button can go on to start its launcher activity.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        a.findViewById<View>(R.id.tv1).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("已复制，是否添加微信好友?", shadowOf(dialog).message)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idles the main looper so work posted by the click runs before the start is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("com.tencent.mm.ui.LauncherUI", next(a).component!!.className)
        a.findViewById<View>(R.id.tv11).performClick()
        assertEquals(MQConversationActivity::class.java.name, next(a).component!!.className)
        val leave = ArrayList<View>()
        a.window.decorView.findViewsWithText(leave, "留言", View.FIND_VIEWS_WITH_TEXT)
        leave.single().performClick()
        assertEquals(MQMessageFormActivity::class.java.name, next(a).component!!.className)
    }

    @Test
    fun permissionsAskedThenDeniedOrGrantedEachRunsOnlyItsOwnAction() {
        val a = open()
        a.findViewById<View>(R.id.tv1).performClick()
        assertNull(clip())
        a.findViewById<View>(R.id.logo).performClick()
        val storage = shadowOf(a).lastRequestedPermission
        assertEquals(WRITE_EXTERNAL_STORAGE, storage.requestedPermissions.single())
        // The result is delivered by calling onRequestPermissionsResult directly with the captured
        // request code; a denial must toast and start no chat.
        a.onRequestPermissionsResult(storage.requestCode, storage.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(a.getString(R.string.mq_sdcard_no_permission), ShadowToast.getTextOfLatestToast())
        assertFalse(opened(a).contains(MQConversationActivity::class.java.name))
        // The shadow is granted as well before the granted result is sent, so a fresh check inside
        // the callback agrees with the result array.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        a.onRequestPermissionsResult(storage.requestCode, storage.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val afterStorage = started(a)
        assertEquals(listOf(MQConversationActivity::class.java.name), afterStorage.map { it.component?.className })
        assertNull(clip())
        a.findViewById<View>(R.id.iv).performClick()
        val call = shadowOf(a).lastRequestedPermission
        assertEquals(CALL_PHONE, call.requestedPermissions.single())
        // The two requests use different codes, so each result runs only the action that asked for
        // it.
        assertNotEquals(storage.requestCode, call.requestCode)
        val old = ShadowAlertDialog.getLatestAlertDialog()
        // Taken before the denial, these show that the denial opens a new dialog with the settings
        // button rather than a toast, and starts nothing.
        val toasts = ShadowToast.shownToastCount()
        a.onRequestPermissionsResult(call.requestCode, call.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        val settings = ShadowAlertDialog.getLatestAlertDialog()
        assertNotSame(old, settings)
        assertEquals(a.getString(R.string.setting), settings.getButton(AlertDialog.BUTTON_POSITIVE).text)
        assertEquals(toasts, ShadowToast.shownToastCount())
        assertTrue(started(a).isEmpty())
        shadowOf(app).grantPermissions(CALL_PHONE)
        a.onRequestPermissionsResult(call.requestCode, call.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val placed = next(a)
        assertEquals(Intent.ACTION_CALL, placed.action)
        assertEquals("tel:10000000000", placed.dataString)
    }
}
