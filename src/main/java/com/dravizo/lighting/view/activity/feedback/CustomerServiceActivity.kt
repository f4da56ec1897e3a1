/*
 * Contact screen offering a phone call, copying text before opening another app, and an in-app
 * chat. The call views and the other-app views go through onClick. For calling, onClick checks
 * CALL_PHONE with EasyPermissions; without it, the call resumes in onPermissionsGranted after a
 * grant. The chat views go through conversationWrapper, which asks for WRITE_EXTERNAL_STORAGE with
 * code 2 and resumes in onRequestPermissionsResult. Both request codes arrive in
 * onRequestPermissionsResult, which first hands every result to EasyPermissions.
 */
package com.dravizo.lighting.view.activity.feedback

import android.Manifest
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.View

import com.binaryfork.spanny.Spanny
import com.dravizo.lighting.R
import com.dravizo.lighting.base.BaseActivity
import com.dravizo.lighting.base.WorkApplication
import com.dravizo.lighting.util.FakeBoldSpan
import com.dravizo.lighting.util.PhoneInfoUtils
import com.dravizo.lighting.util.StatusBarGithub
import com.kongzue.dialog.v3.WaitDialog
import com.meiqia.meiqiasdk.activity.MQMessageFormActivity
import com.meiqia.meiqiasdk.util.MQIntentBuilder
import com.meiqia.meiqiasdk.util.MQUtils

import kotlinx.android.synthetic.main.activity_customer_service.*

import pub.devrel.easypermissions.EasyPermissions

/**
 * PermissionCallbacks lets EasyPermissions report grant or denial back here, and OnClickListener
 * serves the views registered in initView.
 */
class CustomerServiceActivity : BaseActivity(),EasyPermissions.PermissionCallbacks,View.OnClickListener {

    /**
     * Differs from WRITE_EXTERNAL_STORAGE_REQUEST_CODE, so each result runs only its own branch.
     */
    private val MY_PERMISSIONS_REQUEST_CALL_PHONE: Int = 1

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarGithub.setGradientColor(this, yong_title_layout)
        title_centre.text = Spanny().append("客服列表", FakeBoldSpan())
        title_left.setOnClickListener { finish() }

        // These five views share onClick, which branches on the view id.
        iv.setOnClickListener(this)
        tv1.setOnClickListener(this)
        tv2.setOnClickListener(this)
        tv33.setOnClickListener(this)
        iv3.setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_customer_service
    }

    override fun initData() {
        // All three chat entry points go through the storage check before opening the chat.
        logo.setOnClickListener{
            conversationWrapper()
        }
        tv11.setOnClickListener {
            conversationWrapper()
        }
        iv1.setOnClickListener {
            conversationWrapper()
        }
        // The dialog closes and cl_root appears after a fixed 700 ms timer, not when any load
        // finishes.
        WaitDialog.show(this, "数据加载中，请稍等..")
        Handler().postDelayed({
            WaitDialog.dismiss()
            cl_root.visibility = View.VISIBLE
        }, 700)
    }

    private fun copyText(copiedText: String) {
        // The whole primary clip is replaced by one plain-text item with no label, and the toast
        // follows.
        val manager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        //设置剪贴板中的内容
        manager.primaryClip = ClipData.newPlainText(null,copiedText)
        PhoneInfoUtils.showToast("复制成功！", false)
    }

    /**
     * 判断用户是否安装微信客户端
     */
    fun isWeixinAvilible(context : Context) : Boolean {
        // Scans each installed package for an exact name match; a null or empty list returns
        // false.
        val packageManager = context.packageManager
        //获取所有已安装程序的包信息
        val pinfo = packageManager.getInstalledPackages(0)
        if (pinfo != null) {
            for (i in pinfo.indices) {
                val pn  = pinfo[i].packageName
                if (pn == "com.tencent.mm") {
                    return true
                }
            }
        }
        return false
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        // When any of perms is denied permanently, EasyPermissions offers a dialog leading to app
        // settings with the setting and cancel labels. The empty body adds nothing after that.
        if (EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                "没有请求的权限，此应用程序可能无法正常工作。打开应用程序设置屏幕以修改应用程序权限。",
                R.string.setting, R.string.cancel, perms)) { }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        // Acts on the CALL_PHONE grant only, repeating what onClick does when the permission is
        // already held.
        if (requestCode != MY_PERMISSIONS_REQUEST_CALL_PHONE) return
        copyText("10000000000")
        startActivity(Intent(Intent.ACTION_CALL,Uri.parse("tel:10000000000")))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied. It
        // does this for code 2 as well, so onPermissionsDenied can also run for storage.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)

        // The storage result for the chat screen.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            // Only the first result is read, since conversationWrapper asks for one permission. An
            // empty array, as on a cancelled request, counts as denied.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                conversationWrapper()
            } else {
                MQUtils.show(this, R.string.mq_sdcard_no_permission)
            }
        }
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.iv,R.id.tv2,R.id.tv33 -> {
                // If the permission is held, the number is copied and the call starts at once;
                // otherwise the request uses code 1 and onPermissionsGranted finishes the same
                // steps.
                if (EasyPermissions.hasPermissions(WorkApplication.getInstances(),Manifest.permission.CALL_PHONE)) {
                    copyText("10000000000")
                    startActivity(Intent(Intent.ACTION_CALL,Uri.parse("tel:10000000000")))
                } else {
                    EasyPermissions.requestPermissions(this,
                        "请在设置中打开闪电乐刷宝授权权限",
                        MY_PERMISSIONS_REQUEST_CALL_PHONE,Manifest.permission.CALL_PHONE)
                    return
                }
            }
            R.id.tv1,R.id.iv3 -> {
                // Nothing happens when the package is absent; otherwise the text is copied first
                // and the dialog only asks whether to open the app.
                if (isWeixinAvilible(this)) {
                    copyText("10000000000")

                    val builder : AlertDialog.Builder = AlertDialog.Builder(this)
                    builder.setTitle("提示")
                    builder.setMessage("已复制，是否添加微信好友?")
                    builder.setPositiveButton("是") { dialog, which ->
                        dialog.dismiss()

                        val intent : Intent = Intent()
                        // An explicit component plus ACTION_MAIN and CATEGORY_LAUNCHER opens that
                        // app's launcher screen. NEW_TASK starts it in its own task.
                        val comp : ComponentName = ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI")

                        intent.action = Intent.ACTION_MAIN

                        intent.addCategory(Intent.CATEGORY_LAUNCHER)

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                        intent.component = comp

                        startActivity(intent)
                    }
                    builder.setNegativeButton("否") { dialog: DialogInterface, which: Int ->
                        dialog.dismiss()
                    }
                    val alertDialog : AlertDialog = builder.create()
                    alertDialog.show()

                }
            }
        }



    }

    private val WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 2
    /**
     * Storage is requested through ActivityCompat rather than EasyPermissions, so the outcome is
     * handled by the code-2 branch in onRequestPermissionsResult.
     */
    private fun conversationWrapper() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), WRITE_EXTERNAL_STORAGE_REQUEST_CODE)
        } else {
            conversation()
        }
    }

    private fun conversation() {
        // Builds the chat SDK's default conversation intent for this activity.
        val intent = MQIntentBuilder(this).build()
        startActivity(intent)
    }

    /**
     * Public with a single View parameter, the signature an XML onClick attribute needs. It opens
     * the SDK's message form.
     */
    fun leaveMessageForm(view: View?) {
        startActivity(Intent(this, MQMessageFormActivity::class.java))
    }

}
