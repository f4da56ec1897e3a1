/*
 * Builds a share screen: tapping the share image checks storage permission, shows a wait dialog
 * and, after 900 ms, runs sharePic. sharePic hides the caption views, puts a QR code in their
 * place, captures the root layout as a bitmap, writes it to a JPEG file and opens the system share
 * chooser with that file's Uri. When permission is missing, EasyPermissions asks for it and calls
 * back into onPermissionsGranted or onPermissionsDenied, which restart or drop the same flow. The
 * fragment's handler holds the pending delayed share, so onDestroyView clears it before the view
 * it draws is gone.
 */
package com.dravizo.lighting.view.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dravizo.lighting.R
import com.dravizo.lighting.util.FileProvider7
import com.dravizo.lighting.util.ManagerActivity
import com.dravizo.lighting.util.ScreenShoot
import com.kongzue.dialog.v3.WaitDialog
import com.uuzuche.lib_zxing.activity.CodeUtils

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date

import pub.devrel.easypermissions.EasyPermissions

/**
 * Bundle key that newInstance writes and onCreate reads.
 */
private const val ARG_PARAM1 = "param1"

/**
 * A simple [Fragment] subclass.
 * Use the [ShareFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ShareFragment : Fragment(), EasyPermissions.PermissionCallbacks {

    /**
     * Stays empty when the fragment was created without an arguments bundle.
     */
    private var param1: String = ""
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, and it
     * runs the delayed share there.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
        }   }
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_share, container, false)
        ManagerActivity.getInstance().addActivity(activity)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The asset font is applied to both caption views, which sharePic later hides.
        var tf = Typeface.createFromAsset(activity!!.assets, "fonts/hyfogj.ttf")
        view!!.findViewById<TextView>(R.id.tv_share).setTypeface(tf)
        view!!.findViewById<TextView>(R.id.tv_share1).setTypeface(tf)

        view!!.findViewById<ImageView>(R.id.iv_share).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog is shown before the permission check, so each branch must close it:
                // the delayed runnable does, and so does onPermissionsDenied.
                WaitDialog.show(activity as AppCompatActivity, "数据加载中，请稍等...")
                if (EasyPermissions.hasPermissions(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)){
                    // After 900 ms, with the dialog still showing, the dialog closes and the
                    // capture starts.
                    handler.postDelayed(object: Runnable {
                        override fun run() {
                            WaitDialog.dismiss()
                            sharePic()
                        }

                    }, 900)
                }else{
                    // The request code is 1, and the answer comes back through
                    // onRequestPermissionsResult.
                    EasyPermissions.requestPermissions(
                            this@ShareFragment, "请在设置中打开闪电乐刷宝授权文件访问",
                            1, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // sharePic draws this view, so a share still waiting goes with it.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * The order matters: the captions are hidden and the QR code is shown before the capture, so
     * the shared image holds the code instead of the text.
     */
    fun sharePic(){
        view!!.findViewById<TextView>(R.id.tv_share).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.tv_share1).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.iv1).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.tv2).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.iv_code).visibility = View.VISIBLE

        // Encodes the fixed store link as a 400 by 400 pixel QR bitmap with the launcher icon as
        // its centre image.
        val mBitmap = CodeUtils.createImage("https://sj.qq.com/myapp/detail.htm?apkName=com.dravizo.pos", 400, 400,
                BitmapFactory.decodeResource(this@ShareFragment.resources, R.mipmap.ic_launcher))

        view!!.findViewById<ImageView>(R.id.iv_code).setImageBitmap(mBitmap)

        var bitmap = ScreenShoot.getViewBp(view!!.findViewById<ConstraintLayout>(R.id.cl_root))

        // This always writes "pos.JPEG", so each share overwrites the last file; a null Uri means
        // the write failed and no chooser opens.
        val uri = saveBitmap(bitmap, "pos",activity!!)
        val save: Boolean = ScreenShoot.saveBitmap(bitmap)
        if (uri != null) {
            var intent = Intent()
            intent.setAction(Intent.ACTION_SEND)
            intent.setType("image/*")
            // NEW_TASK lets the chooser's target start in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "分享"))
        }
    }
    /**
     * Reduces quality until the JPEG is at most 500 KB, then writes it under a time-stamped name.
     * For example, if quality 100 gives 800 KB, the loop compresses again at 100, then at 90, 80
     * and so on, until the size fits.
     */
    fun compressImageToFile(bitmap: Bitmap, type: String): File? {

        val baos = ByteArrayOutputStream()
        var options = 100
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        // Integer division: 513,000 bytes counts as 500 KB and stops the loop.
        while(baos.toByteArray().size / 1024 > 500){
            baos.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG,options,baos)
            options -= 10
        }
        // The name has second precision, so two calls in the same second with the same type write
        // to the same file.
        val format = SimpleDateFormat("yyyyMMddHHmmss")
        val date = Date(System.currentTimeMillis())
        val fileName = format.format(date)

        // The JPEG bytes go into a file named ".png" in the app's own pictures folder.
        val file = File(activity!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES), type + fileName + ".png")
        // This outer catch covers the IOException thrown when opening the stream fails, and any
        // IOException from close in the finally block.
        try {
            val fos = FileOutputStream(file)
            try {
                fos.write(baos.toByteArray())
                fos.flush()
            } catch (e: IOException) {
                Log.e("FileUtils--->", e.message)
                e.printStackTrace()
                return null
            } finally {
                fos.close()
            }
        } catch (e: IOException) {
            Log.e("FileUtils--->", e.message)
            e.printStackTrace()
            return null
        }
        // null above when opening, writing or closing the file failed.
        return file
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        // The wait dialog closes. When the user chose "never ask again", the check below sends them
        // to the app settings screen; otherwise the share is simply not started.
        WaitDialog.dismiss()
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                "没有请求的权限，此应用程序可能无法正常工作。打开应用程序设置屏幕以修改应用程序权限。",
                R.string.setting,
                R.string.cancel, perms)
    }

    /**
     * After the grant, this repeats the click flow, with the dialog and the 900 ms delay, so the
     * user does not have to tap again.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        WaitDialog.show(activity as AppCompatActivity, "数据加载中，请稍等...")
        handler.postDelayed(object: Runnable {
            override fun run() {
                WaitDialog.dismiss()
                sharePic()
            }

        }, 900)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing the result to EasyPermissions is what makes it call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,this)
    }

    /**
     * Writes the bitmap at full JPEG quality to a fixed name in the app's external files folder
     * and returns a shareable Uri from FileProvider7. Any exception while writing or getting the
     * Uri is logged and gives null.
     */
    fun saveBitmap(bitmap: Bitmap, filename: String,context: Context): Uri? {
        var uri:Uri? = null
        val imageFile = File(context.getExternalFilesDir("") .absolutePath,"$filename.JPEG")
        var fos: OutputStream? = null
        try {
            fos = FileOutputStream(imageFile)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.close()
            val intent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
            uri = FileProvider7.getUriForFile(activity,imageFile)
        } catch (e: Exception) {
            Log.d("RecognizeUtil",e.toString())
            return null
        }
        Log.d("Util"," "+imageFile.absolutePath)
        return uri
    }
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @return A new instance of fragment ShareFragment.
         */
        @JvmStatic
        fun newInstance(param1: String) =
                ShareFragment().apply {
                    // Values stored in arguments are kept by the framework when the fragment is
                    // recreated, and onCreate reads them back.
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                    }
                }
    }
}
