/*
 * Shows an order summary from intent extras and, on tap, opens H5PayDemoActivity for a result with
 * posId, url and price. The fee text is picked by matching substrings of the type extra. When that
 * screen returns result code 200 with a "payCode" extra, onActivityResult shows a toast for each
 * known code. On the success code it reads the channel from manifest metadata, logs a custom
 * analytics event, stores a paid flag, and posts channel, price and type label through
 * addPosChannel. onActivityResult relies on price and typeStr being set in initView.
 */
package com.dravizo.lighting.view.activity.order

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.binaryfork.spanny.Spanny
import com.dravizo.lighting.R
import com.dravizo.lighting.base.BaseActivity
import com.dravizo.lighting.base.WorkApplication
import com.dravizo.lighting.bean.ServerResponse
import com.dravizo.lighting.callback.JsonCallback
import com.dravizo.lighting.util.Common
import com.dravizo.lighting.util.FakeBoldSpan
import com.dravizo.lighting.util.SPUtils
import com.dravizo.lighting.util.StatusBarGithub
import com.dravizo.lighting.view.activity.pos_type.H5PayDemoActivity
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.umeng.analytics.MobclickAgent

class OrderPayInfoActivity : BaseActivity() {


    /**
     * Passed to startActivityForResult and checked again in onActivityResult, so both sides must
     * use this same value.
     */
    private val REQUESTCODE = 1
    private lateinit var info: String
    private lateinit var posId: String
    private lateinit var url: String
    private var price: Double = 0.0
    /**
     * Drives both the fee text in initView and the pos_type label reported after payment.
     */
    private lateinit var typeStr: String


    override fun initView(savedInstanceState: Bundle?) {

        StatusBarGithub.setGradientColor(this@OrderPayInfoActivity, findViewById<View>(R.id.yong_title_layout))
        val centre = findViewById<TextView>(R.id.title_centre)
        centre.text = Spanny().append("订单信息", FakeBoldSpan())

        val back = findViewById<ImageView>(R.id.title_left)
        back.setOnClickListener { finish() }

        // These keys must match the extras set by the screen that opens this one; info is shown as
        // the address text.
        info = this@OrderPayInfoActivity.intent.getStringExtra("info")
        posId = this@OrderPayInfoActivity.intent.getStringExtra("posId")
        url = this@OrderPayInfoActivity.intent.getStringExtra("url")
        price = this@OrderPayInfoActivity.intent.getDoubleExtra("price", 0.0)
        typeStr = this@OrderPayInfoActivity.intent.getStringExtra("type")

        val tv_address = findViewById(R.id.tv_address) as TextView
        tv_address.text = info

        val tv_money = findViewById(R.id.tv_money) as TextView
        tv_money.text = price.toString()

        // Branches are tested in order and the first contains match wins; any type not matched
        // here, including one containing 金小宝, falls to the default 49 deposit text.
        if (typeStr.contains("闪电宝")) {
            val tv_pay = findViewById(R.id.tv_pay) as TextView
            tv_pay.text = "49押金，无冻结，激活退邮费。\n支持刷卡，微信，支付宝，云闪付1000元以内费率0.38%，24小时秒到账。"
        } else if (typeStr.contains("汇开店plus")) {
            val tv_pay = findViewById(R.id.tv_pay) as TextView
            tv_pay.text = "押金99元（激活费）+邮费0元（默认顺丰）\n注：本人认证信用卡首笔刷卡交易100元激活，激活退全额押金，加客服微信邮费可退，支持微信支付宝。"
        } else if (typeStr.contains("代理提交")) {
            val tv_pay = findViewById(R.id.tv_pay) as TextView
            tv_pay.text = "十台pos机只要599"
        } else {
            val tv_pay = findViewById(R.id.tv_pay) as TextView
            tv_pay.text = "押金49元（激活费）+邮费0元（默认顺丰）\n注：本人认证信用卡首笔刷卡交易100元激活，激活退全额押金，加客服微信邮费可退，支持微信支付宝。"
        }

        val view_money_go = findViewById(R.id.view_money_go) as View
        view_money_go.setOnClickListener {

            // Only pay_type 0 starts payment; any other value makes the tap do nothing.
            if (pay_type == 0) {
                //支付宝
                val intent = Intent(this@OrderPayInfoActivity, H5PayDemoActivity::class.java)
                // The payment screen gets posId, url and price, and must reply with result code
                // 200 and a "payCode" string for onActivityResult to act.
                val bundle = Bundle()
                bundle.putString("posId", posId)
                bundle.putString("url", url)
                bundle.putDouble("price", price)
                intent.putExtras(bundle)
                this@OrderPayInfoActivity.startActivityForResult(intent, REQUESTCODE)
            }
        }

    }

    /**
     * Declared below initView, but it is initialised when the object is built, so the click lambda
     * reads its current value at tap time.
     */
    private var pay_type: Int = 0


    override fun getLayoutId(): Int {
        return R.layout.activity_order_pay_info
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is checked before the request code, so any other result, such as
        // RESULT_CANCELED (0), is ignored with no message.
        if (resultCode == 200) {
            if (requestCode == REQUESTCODE) {
                val pay_code = data!!.getStringExtra("payCode")

                // A payCode not listed below matches no branch and shows nothing.
                when (pay_code) {
                    "4000" ->

                        /**
                         * 订单支付失败
                         */

                        showToast("订单支付失败", true)
                    "5000" ->

                        /**
                         * 重复请求
                         */

                        showToast("重复请求", true)
                    "6001" ->

                        /**
                         * 用户中途取消支付操作
                         */

                        showToast("您已取消支付", true)
                    "6002" ->

                        /**
                         *     网络连接出错
                         */

                        showToast("网络连接出错", true)
                    "8000" ->

                        /**
                         * 订单正在处理中
                         */
                        showToast("正在处理中", true)
                    "9000" -> {

                        /**
                         * 订单支付成功
                         */
                        var channel: String = ""
                        // If the metadata lookup throws, or metaData is null, the exception is
                        // swallowed and channel stays an empty string, which is then reported as
                        // is.
                        try {
                            val appInfo = WorkApplication.mInstance.packageManager
                                    .getApplicationInfo(WorkApplication.mInstance.packageName,
                                            PackageManager.GET_META_DATA)
                            channel = appInfo.metaData.getString("UMENG_CHANNEL")
                        } catch (e: Exception) {
                        }

                        Log.e("channel--- ", channel)
                        showToast("订单支付成功", true)


                        // All values are strings; price 49.0 becomes "49.0".
                        val map = HashMap<String, Any>()
                        val userPhone = SPUtils.getInstance().getString("commonUserPhone")
                        map.put("user", userPhone)
                        map.put("price", price.toString())

                        map.put("pos_channel", channel)
                        // Same contains order as initView, but with an extra 金小宝 branch. Note that
                        // a match on "汇开店plus" is reported as "汇开店Plus". pos_all joins label,
                        // price, channel and phone with commas: price 49.0 and an empty channel
                        // give "闪电宝,49.0,," followed by the phone.
                        if (typeStr.contains("闪电宝")) {

                            map.put("pos_type", "闪电宝")
                            map.put("pos_all", "闪电宝," + price + "," + channel + "," + SPUtils.getInstance().getString("commonUserPhone"))

                        } else if (typeStr.contains("汇开店plus")) {

                            map.put("pos_type", "汇开店Plus")
                            map.put("pos_all", "汇开店Plus," + price + "," + channel + "," + SPUtils.getInstance().getString("commonUserPhone"))

                        } else if (typeStr.contains("金小宝")) {
                            map.put("pos_type", "金小宝")
                            map.put("pos_all", "金小宝," + price + "," + channel + "," + SPUtils.getInstance().getString("commonUserPhone"))
                        } else if (typeStr.contains("代理提交")) {
                            map.put("pos_type", "代理提交")

                            map.put("pos_all", "代理提交," + price + "," + channel + "," + SPUtils.getInstance().getString("commonUserPhone"))


                        } else {
                            map.put("pos_type", "汇开店")

                            map.put("pos_all", "汇开店," + price + "," + channel + "," + SPUtils.getInstance().getString("commonUserPhone"))
                        }

                        /**
                         * 友盟自定义事件
                         */
                        MobclickAgent.onEventObject(this@OrderPayInfoActivity, "pay_success", map)

                        /**
                         * 记录已支付
                         */
                        SPUtils.getInstance().put("haspay", true)

                        // Reads the values back from the map: the channel is sent as marketName
                        // and the type label as title.
                        addPosChannel(map.get("pos_channel").toString(), map.get("price").toString(), map.get("pos_type").toString())

                    }
                }
            }

        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // No data is fetched here; the wait dialog is only shown for a fixed 700 ms.
        WaitDialog.show(this, "正在加载数据，请稍后...")
        Handler().postDelayed({
            WaitDialog.dismiss()
        }, 700)

    }

    /**
     * Sends the channel, price and label as form fields, with type fixed to "pay" and the device
     * model from Build.MODEL.
     */
    private fun addPosChannel(marketName: String, price: String, title: String) {
        try {
            // Tagging the request with this activity lets OkGo cancel it by tag.
            OkGo.post<ServerResponse<Any>>(Common.addPosChannel)
                    .tag(this)
                    .params("marketName", marketName)
                    .params("price", price)
                    .params("title", title)
                    .params("type", "pay")
                    .params("userPhoneType", Build.MODEL)
                    .execute(object : JsonCallback<ServerResponse<Any>>() {
                        override fun onSuccess(response: Response<ServerResponse<Any>>?) {
                            if (response != null) {
                                // error_code 0 shows a success tip and closes the screen; any
                                // other code leaves the user here with a warning.
                                if (response.body().error_code == 0) {
                                    TipDialog.show(this@OrderPayInfoActivity, "提交成功", TipDialog.TYPE.SUCCESS)
                                    finish()
                                } else {
                                    TipDialog.show(this@OrderPayInfoActivity, "提交失败", TipDialog.TYPE.WARNING)
                                }
                            }
                        }

                        override fun onError(response: Response<ServerResponse<Any>>?) {
                            if (response != null) {
                                // Shows the message of the exception carried by the failed
                                // response.
                                TipDialog.show(this@OrderPayInfoActivity, response.exception.message, TipDialog.TYPE.ERROR)
                            }
                        }
                    })
        } catch (e: Exception) {
            // This catch only covers errors thrown while building or queuing the request; network
            // failures arrive in onError instead.
            e.printStackTrace()
        }

    }
}
