/*
 * Runs a paid flow. The screen shows a title from intent extras, plays a bundled video and offers
 * an info dialog. Submitting posts a payment request, keeps the returned order id and opens
 * H5PayDemoActivity with the returned URL. When that screen returns result code 200, its payCode
 * is mapped to a toast, and on "9000" the kept orderId is posted to a second endpoint whose JSON
 * result gives a page to open in a browser. orderId links the two requests and is saved across
 * recreation. WaitDialog is shown before each request and closed in its callbacks.
 */
package com.dravizo.lighting.view.activity.pos_type

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.widget.Button
import android.widget.TextView
import android.view.View

import com.binaryfork.spanny.Spanny
import com.google.gson.Gson
import com.dravizo.lighting.R
import com.dravizo.lighting.base.BaseActivity
import com.dravizo.lighting.base.WorkApplication
import com.dravizo.lighting.bean.ElecData
import com.dravizo.lighting.bean.ServerResponse
import com.dravizo.lighting.callback.JsonCallback
import com.dravizo.lighting.util.Common
import com.dravizo.lighting.util.FakeBoldSpan
import com.dravizo.lighting.util.SPUtils
import com.dravizo.lighting.util.StatusBarGithub
import com.kongzue.dialog.v3.CustomDialog
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_electri.*

class ElectriActivity : BaseActivity() {
    // Request code passed to startActivityForResult in jump; onActivityResult acts only when the
    // returned code matches it.
    private val REQUESTCODE = 1
    // Set from the "orderId" entry of the payment response's attach_data or restored from saved
    // state, and read by the follow-up request after a "9000" payCode.
    lateinit var orderId: String
    private lateinit var posId: String
    private lateinit var title: String
    private var bgImg: String? = null
    private var icon: String? = null
    // Read from the "price" extra, defaulting to 0.0, and forwarded unchanged to the pay screen.
    private var price: Double = 0.0
    // Filled from the "remark" extra and shown as the body of the info dialog.
    lateinit var remark: String

    override fun getLayoutId(): Int = R.layout.activity_electri

    @SuppressLint("ResourceType", "SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarGithub.setGradientColor(this, yong_title_layout)
        // The order being paid outlives a recreation of this screen.
        savedInstanceState?.getString("orderId")?.let { orderId = it }

        if (intent != null) {
            posId = intent.getStringExtra("posId")
            title = intent.getStringExtra("title")
            remark = intent.getStringExtra("remark")
            price = intent.getDoubleExtra("price", 0.0)

            // The title is drawn bold through a FakeBoldSpan appended with Spanny.
            title_centre.text = Spanny().append(title, FakeBoldSpan())

            // The video source is a raw resource addressed by an android.resource URI built from
            // the package name and the resource id.
            video.setVideoURI(Uri.parse("android.resource://" + packageName.toString() + "/" + R.raw.sfz))
            video.start()
        }

        title_left.setOnClickListener { finish() }
        // The right-hand title button is made visible here and opens the info dialog.
        title_right_2.visibility = View.VISIBLE
        title_right_2.text = "介绍"
        title_right_2.setOnClickListener {
            // The dialog is not cancelable, so only the button bound below closes it.
            CustomDialog.show(
                    this,
                    R.layout.dialog_pos_info,
                    object : CustomDialog.OnBindView {
                        @SuppressLint("SetTextI18n")
                        override fun onBind(dialog: CustomDialog, v: View) {
                            val info_title = v.findViewById<TextView>(R.id.tv_info_title)
                            val txt_desc = v.findViewById<TextView>(R.id.tv_content)
                            val btnOk = v.findViewById<Button>(R.id.btn_i_known)
                            // The dialog title reads the "title" extra straight from the intent,
                            // while the body uses the stored remark.
                            info_title.text = intent.getStringExtra("title")
                            txt_desc.text = remark

                            btnOk.setOnClickListener { dialog.doDismiss() }
                        }
                    }).setCancelable(false).align = CustomDialog.ALIGN.DEFAULT
        }

        btn_summbit.setOnClickListener(View.OnClickListener {
            // Channel name read from the "UMENG_CHANNEL" manifest metadata. If the lookup throws,
            // for example because metaData is null, the exception is swallowed and name keeps its
            // initial value.
            var name: String? = ""
            try {
                val ai = WorkApplication.mInstance.packageManager
                    .getApplicationInfo(
                        WorkApplication.mInstance.packageName,
                        PackageManager.GET_META_DATA)
                name = ai.metaData.getString("UMENG_CHANNEL")
            } catch (e: Exception) {
            }

            try {
                WaitDialog.show(this, "数据加载中，请稍等...")
                // The payment request is tagged with this activity and sends a fixed
                // institutionId, the channel name as nickName and the phone kept in SPUtils.
                OkGo.post<Any>(Common.getpay)
                    .tag(this)
                    .params("institutionId", "T00003")
                    .params("nickName", name)
                    .params("userTel", SPUtils.getInstance().getString("commonUserPhone"))
                    .execute(object : JsonCallback<ServerResponse<Any>>() {
                        override fun onSuccess(response: Response<ServerResponse<Any>>?) {
                            if (response == null) {
                                return
                            }
                            // Only error_code 0 continues. attach_data is then cast to a map and
                            // result to the String URL handed to jump.
                            if (response.body().error_code == 0) {
                                val attach_data_Map = response.body().attach_data as MutableMap<String, Any>
                                val responseMsg = response.body().result as String
                                // Every entry is scanned, but only the "orderId" key assigns. If
                                // that key is missing, orderId keeps any earlier value.
                                for ((key, value) in attach_data_Map) {
                                    if (key == "orderId") {
                                        orderId = value.toString()
                                    }
                                }
                                // 开启H5
                                jump(responseMsg)
                                // The wait dialog is closed after jump has started the pay screen.
                                WaitDialog.dismiss()
                            } else {
                                // A nonzero error_code only closes the wait dialog; no message is
                                // shown.
                                WaitDialog.dismiss()
                            }
                        }

                        override fun onError(response: Response<ServerResponse<Any>>?) {
                            if (response == null) {
                                return
                            }
                            // Network or parse failures show the exception message as an error tip
                            // before the wait dialog closes.
                            TipDialog.show(this@ElectriActivity, response.exception.message,
                                TipDialog.TYPE.ERROR)
                            WaitDialog.dismiss()
                        }
                    })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun initData() {
        // Closes any wait dialog 800 ms after initData runs.
        Handler().postDelayed({ WaitDialog.dismiss() }, 800)
    }

    // Packs posId, the payment URL and price into a bundle and starts the pay screen for a result
    // under REQUESTCODE, which routes its answer to onActivityResult.
    fun jump(url: String) {
        val intent = Intent(this, H5PayDemoActivity::class.java)
        val bundle = Bundle()
        bundle.putString("posId", posId)
        bundle.putString("url", url)
        bundle.putDouble("price", price)
        intent.putExtras(bundle)
        startActivityForResult(intent, REQUESTCODE)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The isInitialized check is needed because orderId is set only after a successful payment
        // response or a restore; writing an unset lateinit would throw.
        if (::orderId.isInitialized) outState.putString("orderId", orderId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 200 from the pay screen is handled. Any other result leaves the screen
        // unchanged.
        if (resultCode == 200 && requestCode == REQUESTCODE) {
            val payCode = data!!.getStringExtra("payCode")
            if (payCode != null) {
                // A payCode outside the listed values matches no branch and shows nothing.
                when (payCode) {
                    "4000" -> showToast("订单支付失败", true)
                    "5000" -> showToast("重复请求", true)
                    "6001" -> showToast("您已取消支付", true)
                    "6002" -> showToast("网络连接出错", true)
                    "8000" -> showToast("正在处理中", true)
                    "9000" -> {
                        showToast("支付成功", true)

                        try {
                            WaitDialog.show(this, "数据加载中，请稍等...")
                            // The follow-up request sends only the orderId stored by the payment
                            // response.
                            OkGo.post<Any>(Common.getRigister)
                                .tag(this)
                                .params("orderId", orderId)
                                .execute(object : JsonCallback<ServerResponse<Any>>() {
                                    override fun onSuccess(response: Response<ServerResponse<Any>>?) {
                                        if (response == null) {
                                            return
                                        }
                                        if (response.body().error_code == 0) {
                                            // result is a JSON string decoded into ElecData, whose
                                            // responseMsg field supplies the page URL.
                                            var responseMsg = response.body().result as String
                                            val data = Gson().fromJson(
                                                responseMsg, ElecData::class.java)
                                            try {
                                                val intent = Intent()
                                                intent.action = Intent.ACTION_VIEW
                                                intent.data = Uri.parse(data.responseMsg)
                                                // The stock browser is named first; without it,
                                                // any app that views links opens the page.
                                                intent.setClassName("com.android.browser",
                                                    "com.android.browser.BrowserActivity")
                                                // resolveActivityInfo returns null when the named
                                                // browser is not installed. Clearing the component
                                                // then leaves a plain ACTION_VIEW intent for the
                                                // system to resolve.
                                                if (intent.resolveActivityInfo(packageManager, 0) == null) intent.component = null
                                                startActivity(intent)
                                            } catch (e: Exception) {
                                                // A failed launch is only printed. The wait dialog
                                                // below still closes.
                                                e.printStackTrace()
                                            }
                                            WaitDialog.dismiss()
                                        } else {
                                            // A nonzero error_code after payment closes the wait
                                            // dialog without opening any page.
                                            WaitDialog.dismiss()
                                        }
                                    }

                                    override fun onError(response: Response<ServerResponse<Any>>?) {
                                        if (response == null) {
                                            return
                                        }
                                        // As in the payment request, errors show the exception
                                        // message and then close the wait dialog.
                                        TipDialog.show(this@ElectriActivity,
                                            response.exception.message, TipDialog.TYPE.ERROR)
                                        WaitDialog.dismiss()
                                    }
                                })
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }
}
