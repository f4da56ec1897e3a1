/*
 * Takes an agent application. The submit button reads the three fields, checks that none is empty
 * and that the phone has 11 characters, and only then calls submit, which posts them along with
 * the signed-in account's phone. On error_code 0 the server's result text, or "提交成功" when result
 * is null, is shown and the fields are cleared. Any other code shows error_Msg, and a failed
 * request shows the exception's message.
 */
package com.dravizo.lighting.view.activity.application_window

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.binaryfork.spanny.Spanny
import com.dravizo.lighting.R
import com.dravizo.lighting.base.BaseActivity
import com.dravizo.lighting.bean.ServerResponse
import com.dravizo.lighting.callback.JsonCallback
import com.dravizo.lighting.util.Common
import com.dravizo.lighting.util.FakeBoldSpan
import com.dravizo.lighting.util.SPUtils
import com.dravizo.lighting.util.StatusBarGithub
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response

/**
 * 代理申请: name, phone and city of the would-be agent, all required, posted to
 * Common.agentApply; the server's answer is shown.
 */
class ProxyApplicationActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_proxy_application
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarGithub.setGradientColor(this, findViewById(R.id.yong_title_layout))
        findViewById<TextView>(R.id.title_centre).text = Spanny().append("代理申请", FakeBoldSpan())
        findViewById<ImageView>(R.id.title_left).setOnClickListener { finish() }

        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            // Values are trimmed first, so a field holding only spaces counts as empty.
            val name = findViewById<EditText>(R.id.edt_name).text.toString().trim()
            val phone = findViewById<EditText>(R.id.edt_phone).text.toString().trim()
            val city = findViewById<EditText>(R.id.edt_city).text.toString().trim()
            if (name.isEmpty() || phone.isEmpty() || city.isEmpty()) {
                TipDialog.show(this@ProxyApplicationActivity, "请输入完整信息", TipDialog.TYPE.WARNING)
                return@setOnClickListener
            }
            // Only the length is checked, after trimming; for example, a 10-digit number is
            // refused here.
            if (phone.length != 11) {
                TipDialog.show(this@ProxyApplicationActivity, "联系方式不合法，请重新输入！", TipDialog.TYPE.WARNING)
                return@setOnClickListener
            }
            submit(name, phone, city)
        }
    }

    /**
     * Nothing to load; the screen works from the form alone.
     */
    override fun initData() {

    }

    /**
     * Called only after the form checks pass, with the trimmed values.
     */
    private fun submit(name: String, phone: String, city: String) {
        try {
            // Dismissed in both onSuccess and onError, so the dialog never outlives the request.
            WaitDialog.show(this, "提交中..")
            OkGo.post<ServerResponse<Any>>(Common.agentApply)
                    .tag(this)
                    .params("name", name)
                    .params("phone", phone)
                    .params("city", city)
                    // the account the application is made from
                    .params("userPhone", SPUtils.getInstance().getString("commonUserPhone"))
                    .execute(object : JsonCallback<ServerResponse<Any>>() {
                        override fun onSuccess(response: Response<ServerResponse<Any>>?) {
                            WaitDialog.dismiss()
                            if (response != null) {
                                if (response.body().error_code == 0) {
                                    // result is untyped JSON, so its toString() is shown as is; a
                                    // number, for example, would read as "1.0".
                                    val result = response.body().result
                                    TipDialog.show(this@ProxyApplicationActivity,
                                            result?.toString() ?: "提交成功", TipDialog.TYPE.SUCCESS)
                                    // The form is cleared only on success, so a refused
                                    // application keeps the typed values for another try.
                                    findViewById<EditText>(R.id.edt_name).setText("")
                                    findViewById<EditText>(R.id.edt_phone).setText("")
                                    findViewById<EditText>(R.id.edt_city).setText("")
                                } else {
                                    // The fields stay as typed, so the user can correct them and
                                    // submit again.
                                    TipDialog.show(this@ProxyApplicationActivity,
                                            response.body().error_Msg.toString(), TipDialog.TYPE.WARNING)
                                }
                            }
                        }

                        override fun onError(response: Response<ServerResponse<Any>>?) {
                            WaitDialog.dismiss()
                            if (response != null) {
                                // Shows the message of the exception that failed the request or
                                // the parse.
                                TipDialog.show(this@ProxyApplicationActivity, response.exception.message, TipDialog.TYPE.ERROR)
                            }
                        }
                    })
        } catch (e: Exception) {
            // A failure while building or sending the request is only logged; the wait dialog
            // shown above stays open in that case.
            e.printStackTrace()
        }
    }
}
