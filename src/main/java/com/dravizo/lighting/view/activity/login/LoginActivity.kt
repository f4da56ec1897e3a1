/*
 * Signs a user in with a phone number and password, and on launch shows a consent dialog whose two
 * links open ProtocolActivity and PrivateActivity. initData keeps showing that dialog until its
 * agree button stores the "isFirst" flag in SPUtilsSplash. initView wires up the register link,
 * the second RegisteredActivity link, the password eye toggle and the login button. The login tap
 * posts both fields with OkGo. A successful reply's result map is copied key by key into SPUtils,
 * then MainActivity opens and this screen finishes.
 */
package com.dravizo.lighting.view.activity.login

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Selection
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import com.jaeger.library.StatusBarUtil
import com.dravizo.lighting.MainActivity
import com.dravizo.lighting.R
import com.dravizo.lighting.base.BaseActivity
import com.dravizo.lighting.bean.ServerResponse
import com.dravizo.lighting.callback.JsonCallback
import com.dravizo.lighting.util.Common
import com.dravizo.lighting.util.SPUtils
import com.dravizo.lighting.util.SPUtilsSplash
import com.dravizo.lighting.view.activity.feedback.PrivateActivity
import com.dravizo.lighting.view.activity.feedback.ProtocolActivity
import com.dravizo.lighting.weight.SpanTextView
import com.kongzue.dialog.v3.CustomDialog
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity() {

    override fun initData() {
        // The flag is only written as true by the dialog's agree button. Until then, every start
        // of this activity shows the dialog again.
        if (!SPUtilsSplash.getInstance().getBoolean("isFirst")) {
            showDialogInfo()
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this@LoginActivity, ContextCompat.getColor(this, R.color.white))

        // Both this link and tv_wj open RegisteredActivity. Only the "type" extra ("1" here, "2"
        // below) tells the two apart.
        cl_register.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                startActivity(Intent(this@LoginActivity, RegisteredActivity::class.java).putExtra("type","1"))
            }
        })
        tv_wj.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                startActivity(Intent(this@LoginActivity, RegisteredActivity::class.java).putExtra("type","2"))
            }
        })

        iv_eye.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // This is an identity check against the singleton. Any other method, including
                // null or the password mask, goes to the else branch and reveals the text.
                if (edt_2.transformationMethod === HideReturnsTransformationMethod.getInstance()) {
                    edt_2.transformationMethod = PasswordTransformationMethod.getInstance()
                    iv_eye.setImageDrawable(ContextCompat.getDrawable(this@LoginActivity, R.drawable.login_22))
                } else {
                    edt_2.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    iv_eye.setImageDrawable(ContextCompat.getDrawable(this@LoginActivity, R.drawable.login_2))
                }
                val spannable = edt_2.getText() // 光标移动到文字结尾处
                Selection.setSelection(spannable, spannable.length)

            }
        })

        iv_login.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Both fields must be non-empty; whitespace alone counts as filled. Nothing is
                // sent to the server otherwise.
                if (edt_1.text.toString().length == 0 || edt_2.text.toString().length == 0) {
                    TipDialog.show(this@LoginActivity, "请填写完整信息！", TipDialog.TYPE.WARNING)
                } else {
                    try {
                        WaitDialog.show(this@LoginActivity, "正在登陆...")
                        // The request is tagged with this activity. The wait dialog stays up until
                        // a callback below dismisses it.
                        OkGo.post<ServerResponse<Any?>>(Common.pwd_login)
                                .tag(this@LoginActivity)
                                .params("phone", edt_1.getText().toString())
                                .params("password", edt_2.getText().toString())
                                .execute(object : JsonCallback<ServerResponse<Any?>>() {
                                    override fun onSuccess(response: Response<ServerResponse<Any?>>?) {
                                        if (response != null) {
                                            // Success needs both error_code 0 and a non-null
                                            // result. A zero code with a null result falls to the
                                            // else branch and shows error_Msg.
                                            if (response.body().error_code == 0 && response.body().result != null) {
                                                // This is an unchecked cast: the result must be a
                                                // map with String keys. Keys not listed below are
                                                // ignored, and values are stored as their toString
                                                // form.
                                                val dataMap = response.body().result as Map<String, Any>
                                                for (entry in dataMap.entries) {
                                                    when (entry.key) {
                                                        "id" -> {
                                                            SPUtils.getInstance().put("userid", entry.value.toString())
                                                        }
                                                        "token" -> {
                                                            SPUtils.getInstance().put("token", entry.value.toString())
                                                        }
                                                        "phone" -> {
                                                            SPUtils.getInstance().put("commonUserPhone", entry.value.toString())
                                                        }
                                                        "password" -> {
                                                            // The password is not kept on the device; one kept before is cleared.
                                                            SPUtils.getInstance().put("commonUserPassword", "")
                                                        }
                                                        "isAuth" -> {
                                                            // Kotlin's String.toBoolean is true only for "true",
                                                            // ignoring case. So a value of true gives true,
                                                            // while 1 becomes "1" and gives false. The same
                                                            // applies to hasPay below.
                                                            SPUtils.getInstance().put("isauth", entry.value.toString().toBoolean())
                                                        }
                                                        "hasPay" -> {
                                                            SPUtils.getInstance().put("haspay", entry.value.toString().toBoolean())
                                                        }
                                                    }
                                                }
                                                // This runs after the loop, so every stored value is
                                                // already in SPUtils when MainActivity starts.
                                                // finish removes the login screen from the back
                                                // stack.
                                                startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                                                WaitDialog.dismiss()
                                                finish()
                                            } else {
                                                WaitDialog.dismiss()
                                                TipDialog.show(
                                                        this@LoginActivity,
                                                        response.body().error_Msg.toString(),
                                                        TipDialog.TYPE.WARNING
                                                )
                                            }
                                        }
                                    }

                                    // The wait dialog is dismissed before the null check, so a
                                    // null response still clears it but shows no message.
                                    override fun onError(response: Response<ServerResponse<Any?>>?) {
                                        WaitDialog.dismiss()
                                        if (response != null) {
                                            TipDialog.show(
                                                    this@LoginActivity,
                                                    response.getException().message,
                                                    TipDialog.TYPE.ERROR
                                            )
                                        }
                                    }
                                })
                    } catch (e: Exception) {
                        // This only catches exceptions thrown while building or starting the
                        // request. Failures reported later go to onError.
                        e.printStackTrace()
                    }
                }
            }
        })


    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    // setCancelable(false) below means back presses and outside taps do not close the dialog. Only
    // btn_no, which also finishes the activity, or btn_yes, which records consent, close it.
    private fun showDialogInfo() {
        CustomDialog.show(this@LoginActivity, R.layout.dialog_login_info_, object : CustomDialog.OnBindView {

            @SuppressLint("SetTextI18n")
            override fun onBind(dialog: CustomDialog, v: View) {

                val btn_no = v.findViewById<Button>(R.id.btn_no)
                val btn_yes = v.findViewById<Button>(R.id.btn_yes)
                val tv_content = v.findViewById<SpanTextView>(R.id.tv_content)
                tv_content.setText(createSpanTexts(),object : SpanTextView.SpanClickListener{
                    override fun OnClickListener(position: Int) {
                        // Positions 1 and 3 are the list indices of the two ClickSpanModel entries
                        // built in createSpanTexts. Reordering that list means changing these
                        // numbers to match.
                        if(position == 1){
                            startActivity(Intent(this@LoginActivity,ProtocolActivity::class.java))
                        }
                        if(position == 3){
                            startActivity(Intent(this@LoginActivity,PrivateActivity::class.java))
                        }

                    }
                })
                btn_no.setOnClickListener {
                    dialog.doDismiss()
                    // Declining closes this activity as well. The flag stays unset, so the dialog
                    // appears again next time.
                    finish()
                }
                btn_yes.setOnClickListener {
                    SPUtilsSplash.getInstance().put("isFirst", true)
                    dialog.doDismiss()
                }
            }

        }).setCancelable(false).align = CustomDialog.ALIGN.DEFAULT
    }

    // The list order sets both the reading order and the click positions: text, click, text,
    // click, text. The click entries sit at indices 1 and 3.
    fun createSpanTexts(): List<SpanTextView.BaseSpanModel> {
        val models: MutableList<SpanTextView.BaseSpanModel> = ArrayList<SpanTextView.BaseSpanModel>()
        val textSpanModel: SpanTextView.TextSpanModel = SpanTextView.TextSpanModel()
        textSpanModel.setContent("请您务必审慎阅读、充分理解\"用户协议\"和\"隐私政策\"各条款，包括但不限于：为了向你提供服务，我们需要收集你的设备信息、操作日志等个人信息。你可阅读")
        models.add(textSpanModel)
        val clickSpanModel: SpanTextView.ClickSpanModel = SpanTextView.ClickSpanModel()
        clickSpanModel.setContent(" 《用户协议》 ")
        models.add(clickSpanModel)
        val textSpanModel1: SpanTextView.TextSpanModel = SpanTextView.TextSpanModel()
        textSpanModel1.setContent("和")
        models.add(textSpanModel1)
        val clickSpanModel1: SpanTextView.ClickSpanModel = SpanTextView.ClickSpanModel()
        clickSpanModel1.setContent(" 《隐私政策》 ")
        models.add(clickSpanModel1)
        val textSpanModel2: SpanTextView.TextSpanModel = SpanTextView.TextSpanModel()
        textSpanModel2.setContent("了解详细信息。如你同意，请点击\"同意\"开始接受我们的服务。")
        models.add(textSpanModel2)
        return models
    }
}
