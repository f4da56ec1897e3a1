/*
 * Runs one screen that either registers a new account or logs in with a phone number and an SMS
 * code. The mode comes from the "type" extra of the launching intent. initView reads that extra,
 * shows or hides the password fields, and wires three listeners: the code button calls
 * loaderSendSMSHttp, the submit image posts to the register or login endpoint, and a tap on the
 * layout closes the screen. A successful code request sends message 111 to handler, which starts
 * updateThread on countDownHandler; the shared secondsCountDown drives the button text and blocks
 * new code requests while it is above zero. Registration success calls addPosChannel, whose
 * callbacks finish the activity, while login success stores user values through SPUtils and opens
 * MainActivity.
 */
package com.dravizo.lighting.view.activity.login

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.jaeger.library.StatusBarUtil
import com.dravizo.lighting.MainActivity
import com.dravizo.lighting.R
import com.dravizo.lighting.base.BaseActivity
import com.dravizo.lighting.base.WorkApplication
import com.dravizo.lighting.bean.ServerResponse
import com.dravizo.lighting.callback.JsonCallback
import com.dravizo.lighting.util.Common
import com.dravizo.lighting.util.SPUtils
import com.dravizo.lighting.util.StringUtils
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response

import org.json.JSONException

class RegisteredActivity : BaseActivity(){
    /**
     * Seconds left before another code may be requested: set to -1 in initView, to 60 when a code
     * is sent, and counted down to 0 by updateThread; the code button only acts while it is 0 or
     * below.
     */
    private var secondsCountDown: Int = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_register

    }

    override fun initData() {

    }
    /**
     * Mode flag taken from the intent: "1" selects registration and any other value selects the
     * code login. It is also sent as the type query of the code request.
     */
    var type="1"
    /**
     * Last values read from the inputs. Each submit click rereads them before use, and
     * loaderSendSMSHttp uses the phone stored by the code button click.
     */
    var phone=""
    var pwd=""
    var pwdc=""
    var code=""

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setTranslucentForImageView(this,null)
        // Registration needs the password and its confirmation, so edt_2 and edt_3 and their
        // divider views are shown only when type is "1"; the login path never reads them.
        type = intent.getStringExtra("type")
        if (type=="1"){
            findViewById<EditText>(R.id.edt_2).visibility=View.VISIBLE
            findViewById<View>(R.id.view2).visibility=View.VISIBLE
            findViewById<EditText>(R.id.edt_3).visibility=View.VISIBLE
            findViewById<View>(R.id.view3).visibility=View.VISIBLE
            findViewById<TextView>(R.id.tv_login).text="注册"
        }else{
            findViewById<EditText>(R.id.edt_2).visibility=View.GONE
            findViewById<View>(R.id.view2).visibility=View.GONE
            findViewById<EditText>(R.id.edt_3).visibility=View.GONE
            findViewById<View>(R.id.view3).visibility=View.GONE
            findViewById<TextView>(R.id.tv_login).text="登录"
        }


        // Starting below zero lets the first tap on the code button pass the gate at once.
        secondsCountDown = -1
        (findViewById<View>(R.id.password_code_btn) as TextView).text = "获取验证码"

        findViewById<TextView>(R.id.password_code_btn).setOnClickListener {
            // Taps while the countdown runs (value above zero) are ignored, so a code cannot be
            // requested again within 60 seconds.
            if (secondsCountDown <= 0) {
            phone = findViewById<EditText>(R.id.edt_1).text.toString()


            // Only exactly 11 characters pass; for example, a 10-character entry shows a warning
            // and no request is made.
            if (findViewById<EditText>(R.id.edt_1).text.toString().isEmpty() || phone.length!= 11) {
                findViewById<EditText>(R.id.edt_1).isFocusable=true
                TipDialog.show(this@RegisteredActivity, "联系方式不合法，请重新输入！", TipDialog.TYPE.WARNING)
                return@setOnClickListener
            }//联系电话非空判断
           loaderSendSMSHttp()
            }
        }

        findViewById<ImageView>(R.id.iv_login).setOnClickListener {
            phone = findViewById<EditText>(R.id.edt_1).text.toString()
            pwd = findViewById<EditText>(R.id.edt_2).text.toString()
            pwdc = findViewById<EditText>(R.id.edt_3).text.toString()
            code = findViewById<EditText>(R.id.edt_4).text.toString()
            // Both branches require a phone of length 11 and a code; registration also requires
            // both passwords and that they match.
            if (type=="1"){
                if (StringUtils.isEmpty(phone)|| StringUtils.isEmpty(code)|| StringUtils.isEmpty(pwd)||StringUtils.isEmpty(pwdc)||phone.length!= 11) {
                    TipDialog.show(this@RegisteredActivity, "请填写完整信息！", TipDialog.TYPE.WARNING)
                    return@setOnClickListener
                }

                if (pwdc!=pwd){
                    TipDialog.show(this@RegisteredActivity, "密码不相同！", TipDialog.TYPE.WARNING)
                    return@setOnClickListener
                }

                try {
                    // confirmPassword is sent as well, even though it was already checked to equal
                    // password on the device.
                    OkGo.post<ServerResponse<Any>>(Common.register)
                            .tag(this@RegisteredActivity)
                            .params("code", code)
                            .params("confirmPassword",pwdc)
                            .params("password",pwd)
                            .params("phone", phone)
                            .execute(object : JsonCallback<ServerResponse<Any>>() {
                                override fun onSuccess(response: Response<ServerResponse<Any>>?) {
                                    if (response != null) {
                                        if (response.body().error_code == 0) {
                                            // addPosChannel starts its own request and finishes
                                            // the activity when that request completes, so the
                                            // screen closes after its reply whether that reply
                                            // succeeds or fails.
                                            addPosChannel()
                                            TipDialog.show(this@RegisteredActivity, response.body().result.toString(), TipDialog.TYPE.SUCCESS)

                                        } else {
                                            TipDialog.show(this@RegisteredActivity, response.body().error_Msg.toString(), TipDialog.TYPE.WARNING)
                                        }
                                    }
                                }

                                override fun onError(response: Response<ServerResponse<Any>>?) {
                                    if (response != null) {
                                        TipDialog.show(this@RegisteredActivity, response.exception.message, TipDialog.TYPE.ERROR)

                                    }
                                }
                            })
                } catch (e: JSONException) {
                    // Only JSONException is caught around building the request; failures of the
                    // request itself arrive in onError instead.
                    e.printStackTrace()
                }
            }else{
                if (StringUtils.isEmpty(phone)|| StringUtils.isEmpty(code)||phone.length!= 11) {
                    TipDialog.show(this@RegisteredActivity, "请填写完整信息！", TipDialog.TYPE.WARNING)
                    return@setOnClickListener
                }

                try {
                    // The wait dialog is dismissed in onError and after a successful login.
                    WaitDialog.show(this@RegisteredActivity, "提交中..");
                    OkGo.post<ServerResponse<Any>>(Common.login)
                            .tag(this@RegisteredActivity)
                            .params("code", code)
                            .params("phone", phone)
                            .execute(object : JsonCallback<ServerResponse<Any>>() {
                                override fun onSuccess(response: Response<ServerResponse<Any>>?) {
                                    if (response != null) {
                                        if (response.body().error_code == 0) {
                                            // result is cast to a map, and each known key is
                                            // copied into SPUtils under its own storage name; for
                                            // example, id becomes userid and phone becomes
                                            // commonUserPhone. Keys not listed are ignored.
                                            for ((key, value) in response.body().result as Map<String, Any>) {
                                                if (key=="id"){
                                                    SPUtils.getInstance().put("userid",value.toString())
                                                }
                                                if (key=="token"){
                                                    SPUtils.getInstance().put("token",value.toString())
                                                }
                                                if (key=="phone"){
                                                    SPUtils.getInstance().put("commonUserPhone",value.toString())
                                                }
                                                if (key=="password"){
                                                    // The password is not kept on the device; one kept before is cleared.
                                                    SPUtils.getInstance().put("commonUserPassword","")
                                                }
                                                if (key=="isAuth"){
                                                    // toBoolean yields true only for the text "true" in
                                                    // any letter case, so any other value stores false.
                                                    SPUtils.getInstance().put("isauth",value.toString().toBoolean())
                                                }
                                            }

                                            // MainActivity is started before this screen finishes,
                                            // so the user lands there and cannot come back here
                                            // with back.
                                            startActivity(Intent(this@RegisteredActivity, MainActivity::class.java))
                                            WaitDialog.dismiss()
                                            finish()

                                        } else {
                                            TipDialog.show(this@RegisteredActivity, response.body().error_Msg.toString(), TipDialog.TYPE.WARNING)
                                        }
                                    }
                                }

                                override fun onError(response: Response<ServerResponse<Any>>?) {
                                    WaitDialog.dismiss()
                                    if (response != null) {
                                        TipDialog.show(this@RegisteredActivity, response.exception.message, TipDialog.TYPE.ERROR)

                                    }
                                }
                            })
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
        // Tapping the layout closes the screen without sending any request.
        findViewById<ConstraintLayout>(R.id.cl_rgsiter).setOnClickListener { finish() }
    }


    /**
     * Posts the phone stored by the code button handler to the send endpoint, with type appended
     * as a query parameter. Only a reply with error_code 0 starts the countdown, so a refused or
     * failed request leaves the button usable at once.
     */
    fun loaderSendSMSHttp() {
        try {
            OkGo.post<ServerResponse<Any>>(Common.send+"?type="+type)
                    .tag(this)
                    .params("phone",phone)
                    .execute(object : JsonCallback<ServerResponse<Any>>() {
                        override fun onSuccess(response: Response<ServerResponse<Any>>?) {
                            if (response != null) {
                                if (response.body().error_code == 0) {
                                    TipDialog.show(this@RegisteredActivity, response.body().result.toString(), TipDialog.TYPE.SUCCESS)
                                    // Message 111 makes handler set the counter to 60 and start
                                    // updateThread.
                                    handler.sendEmptyMessage(111)

                                } else {
                                    TipDialog.show(this@RegisteredActivity, response.body().error_Msg.toString(), TipDialog.TYPE.WARNING)

                                }
                            }
                        }

                        override fun onError(response: Response<ServerResponse<Any>>?) {
                            if (response != null) {
                                TipDialog.show(this@RegisteredActivity, response.exception.message, TipDialog.TYPE.ERROR)

                            }
                        }
                    })
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }
    /**
     * A Handler built with no looper argument binds to the thread that creates the activity, so
     * its messages are handled on the UI thread, where the button text may be changed.
     */
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {

                111 -> {//获取验证码
                    // The button shows 60 first. updateThread then runs at once through post,
                    // lowering the counter to 59 and showing "59s", and repeats every 1000 ms.
                    secondsCountDown = 60
                    (findViewById<View>(R.id.password_code_btn) as TextView).text = "60"
                    //启动线程
                    countDownHandler.post(updateThread)
                }
                // Stops a running countdown before closing, so updateThread is not left queued on
                // countDownHandler.
                222 -> {
                    showToast("注册成功", false);
                    if (secondsCountDown > 0) {
                        countDownHandler.removeCallbacks(updateThread)
                    }
                    finish()
                }
            }
        }
    }

    //倒数计时线程
    internal var countDownHandler = Handler()
    /**
     * Each run lowers the counter by one and reschedules itself a second later until the counter
     * reaches 0. At that point the button label resets and the gate in the click listener opens
     * again. Starting from 60, the label reads 59s right away and resets about 59 seconds later.
     */
    internal var updateThread: Runnable = object : Runnable {
        @SuppressLint("SetTextI18n")
        override fun run() {
            // The exact check against 0 relies on the counter starting at 60 and dropping by one
            // on each run.
            secondsCountDown--
            if (secondsCountDown != 0) {
                (findViewById<View>(R.id.password_code_btn) as TextView).text = "$secondsCountDown" + "s"
                countDownHandler.postDelayed(this, 1000)
            } else {
                (findViewById<View>(R.id.password_code_btn) as TextView).text = "获取验证码"
                countDownHandler.removeCallbacks(this)
            }
        }
    }
    /**
     * Reports the registration to the addPosChannel endpoint, sending the UMENG_CHANNEL meta-data
     * value as marketName and the device model as userPhoneType.
     */
    fun addPosChannel() {
        var channel = ""
        try {
            val info = WorkApplication.mInstance.packageManager.getApplicationInfo(WorkApplication.mInstance.packageName, PackageManager.GET_META_DATA)
            // If the meta-data bundle or the key is missing, the exception is swallowed and
            // channel stays empty, so the report is still sent.
            channel = info.metaData.getString("UMENG_CHANNEL")
        } catch (e: Exception) {
        }
        try {
            OkGo.post<ServerResponse<Any>>(Common.addPosChannel)
                    .tag(this@RegisteredActivity)
                    .params("marketName", channel)
                    .params("price", "0")
                    .params("title", "")
                    .params("type","register")
                    .params("userPhoneType",Build.MODEL)
                    .execute(object : JsonCallback<ServerResponse<Any>>() {
                        override fun onSuccess(response: Response<ServerResponse<Any>>?) {
                            // Both outcomes close the screen, so registration ends here whether or
                            // not the report succeeds.
                            this@RegisteredActivity.finish()
                        }

                        override fun onError(response: Response<ServerResponse<Any>>?) {
                            this@RegisteredActivity.finish()
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }
}
