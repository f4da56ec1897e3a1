/*
 * Robolectric tests of the share tab's poster flow. share builds MainActivity with location
 * granted and switches to the tab. answer replies to the pending storage request through the
 * activity result path. chooser lets delayed main-thread work run, then pops the next intent that
 * is not a permission request, and qr decodes a saved picture with ZXing. One test renders with
 * native graphics and checks the poster, its QR text and the shared content URI. The other follows
 * a denial to the settings dialog, then a later grant, then a recreation that leaves a pending
 * share without a chooser.
 */
package com.dravizo.lighting.view.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dravizo.lighting.MainActivity
import com.dravizo.lighting.R
import com.dravizo.lighting.Server
import com.dravizo.lighting.util.SPUtils
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ShareFragmentTest {
    /**
     * Compared as an ordered list with the permissions the share click requests, so the order here
     * matters.
     */
    private val storage = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * A getter rather than a stored value, so it always reads the activity the controller holds at
     * that moment.
     */
    private val main get() = controller.get()

    @Before
    fun server() {
        Server.url
        // Stored before share builds the activity.
        SPUtils.getInstance().put("commonUserPhone", "13910000501")
        // FileProvider caches its roots statically, but each test has its own external files dir.
        (android.support.v4.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    @After
    fun close() {
        // Throws if share never ran, since controller is assigned only there; every test must
        // therefore call share.
        controller.pause().stop().destroy()
    }

    private fun share(): View {
        // Granted before the activity is built, so checks made during setup already see these
        // permissions as granted.
        shadowOf(Server.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.findViewById<View>(R.id.rb_share).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return main.shareFragment.view!!
    }

    /** Answers the latest permission request the way the system does once the user has chosen. */
    private fun answer(grant: Boolean) {
        // Robolectric records a permission request as a started intent with this action. Intents
        // queued ahead of it are popped and dropped, and the search throws if no request is
        // queued.
        val request = generateSequence { shadowOf(main).nextStartedActivity }.first { it.action == PackageManager.ACTION_REQUEST_PERMISSIONS }
        val perms = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        if (grant) shadowOf(Server.app()).grantPermissions(*perms)
        // One result for each requested name, all granted or all denied; for example, two denials
        // for the two storage permissions.
        val results = IntArray(perms.size) { if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
        shadowOf(main).receiveResult(request, android.app.Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, perms).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results))
    }

    private fun chooser(): Intent? {
        // Runs main-looper tasks that fall due within 900 ms of fake time, so delayed work started
        // by a click can run before the queue is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        // Returns any other intent, not only a chooser (the settings screen as well), or null once
        // the queue is empty.
        return generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.action != PackageManager.ACTION_REQUEST_PERMISSIONS }
    }

    /** The text of the QR code in a saved picture. */
    private fun qr(file: File): String {
        val img = javax.imageio.ImageIO.read(file)
        // Reads every pixel as a packed ARGB int, row by row, which is the layout
        // RGBLuminanceSource takes.
        val rgb = img.getRGB(0, 0, img.width, img.height, null, 0, img.width)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(img.width, img.height, rgb)))).text
    }

    /**
     * Native graphics mode draws real pixels, which the QR decode of the saved file needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun posterWithQrCodeIsSavedAndShared() {
        // Storage is granted first, so the click shares without asking for permission.
        shadowOf(Server.app()).grantPermissions(*storage)
        val view = share()
        val caption = view.findViewById<TextView>(R.id.tv_share)
        // The caption uses a typeface other than a plain TextView's default, and the second
        // caption uses the same one.
        assertNotEquals(TextView(main).typeface, caption.typeface)
        assertEquals(caption.typeface, view.findViewById<TextView>(R.id.tv_share1).typeface)
        view.findViewById<View>(R.id.iv_share).performClick()
        val chooser = chooser()!!
        val code = view.findViewById<ImageView>(R.id.iv_code)
        assertEquals(View.VISIBLE, code.visibility)
        assertNotNull(code.drawable)
        assertEquals(View.GONE, caption.visibility)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/*", send.type)
        // A content URI, not a file path, carries the poster to the receiving app.
        assertEquals("content", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.scheme)
        assertEquals("https://sj.qq.com/myapp/detail.htm?apkName=com.dravizo.pos", qr(File(main.getExternalFilesDir("")!!, "pos.JPEG")))
        // Besides pos.JPEG, the share also saves a picture whose name starts with pos_ in the
        // pictures folder.
        assertTrue(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.list()!!.any { it.startsWith("pos_") })
    }

    @Test
    fun storagePermissionIsAskedDeniedLeadsToSettingsGrantedShares() {
        val view = share()
        view.findViewById<View>(R.id.iv_share).performClick()
        assertEquals(storage.toList(), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
        answer(false)
        // A denial starts nothing, and no loading dialog may be left showing.
        assertNull(chooser())
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && shadowOf(it.window!!.decorView as ViewGroup).innerText().contains("数据加载中") })
        val settings = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        settings.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        // The positive button of the latest dialog opens this app's details screen in settings.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, chooser()!!.action)
        view.findViewById<View>(R.id.iv_share).performClick()
        answer(true)
        assertEquals(Intent.ACTION_CHOOSER, chooser()!!.action)
        view.findViewById<View>(R.id.iv_share).performClick()
        // After recreating before the delayed share runs, the activity the controller now holds
        // has started no chooser.
        controller.recreate()
        assertNull(chooser())
    }
}
