/*
 * Collects a shipping name, phone, province/city/district and street address for one device order,
 * posts them as a pre-order, and then opens either a face-liveness check or a payment-info screen.
 * initView fills the banner from the "title" extra after a 900 ms delay, wires the intro dialog,
 * and opens a full-screen form whose fields are bound into the lateinit properties below. Region
 * names are parsed from province.json on a worker thread started through mHandler, and
 * MSG_LOAD_SUCCESS sets isLoaded, which gates the three-level picker. After a successful
 * pre-order, a user who is not yet verified and has no camera permission has the pay link kept in
 * url until onPermissionsGranted forwards the same extras.
 */
package com.dravizo.lighting.view.activity.pos_type

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.binaryfork.spanny.Spanny
import com.google.gson.Gson
import com.dravizo.lighting.R
import com.dravizo.lighting.baidu_face.FaceLivenessExpActivity
import com.dravizo.lighting.base.BaseActivity
import com.dravizo.lighting.base.WorkApplication
import com.dravizo.lighting.bean.JsonBean
import com.dravizo.lighting.bean.ServerResponse
import com.dravizo.lighting.callback.JsonCallback
import com.dravizo.lighting.util.Common
import com.dravizo.lighting.util.FakeBoldSpan
import com.dravizo.lighting.util.GetJsonDataUtil
import com.dravizo.lighting.util.PhoneInfoUtils
import com.dravizo.lighting.util.SPUtils
import com.dravizo.lighting.util.StatusBarGithub
import com.dravizo.lighting.view.activity.order.OrderPayInfoActivity
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog
import com.kongzue.dialog.v3.FullScreenDialog
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response

import kotlinx.android.synthetic.main.activity_pos_submit.*

import org.json.JSONArray

import pub.devrel.easypermissions.EasyPermissions

/**
 * Implements the EasyPermissions callbacks so that the camera request made in preOrder comes back,
 * through onRequestPermissionsResult, to onPermissionsGranted or onPermissionsDenied.
 */
class POSSubmitActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Set to true only by MSG_LOAD_SUCCESS. Until then a tap on the city field sends MSG_LOAD_DATA
     * again instead of opening the picker.
     */
    var isLoaded: Boolean = false

    /**
     * Read from the "price" extra, with 0.0 when it is absent, and passed on unchanged to
     * whichever screen follows the pre-order.
     */
    private var price:Double = 0.0

    /**
     * Assigned in initView only when the activity has an intent. preOrder and onPermissionsGranted
     * read it, and reading it before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var posId: String

    /** The payment link of the order whose face check waits for the camera permission. */
    private var url: String? = null

    /**
     * Province names. The three lists are parallel: options1Items[i] is province i,
     * options2Items[i][j] is city j of that province, and options3Items[i][j][k] is district k of
     * that city, because the picker addresses every level by position.
     */
    var options1Items: MutableList<String> = ArrayList()
    /**
     * One city list per province, added in the same order as options1Items.
     */
    var options2Items: MutableList<MutableList<String>> = ArrayList()
    /**
     * One list of district lists per province, aligned city by city with options2Items.
     */
    var options3Items: MutableList<MutableList<MutableList<String>>> = ArrayList()

    /**
     * These views are assigned only inside the submit form's onBind. The OK handler, the picker
     * and onPermissionsGranted all read them, so those paths rely on the form having been opened
     * first.
     */
    lateinit var cl_root: View
    lateinit var input_name: TextInputLayout
    lateinit var edt_name: TextInputEditText
    lateinit var input_phone: TextInputLayout
    lateinit var edt_phone: TextInputEditText
    lateinit var input_city: TextInputLayout
    lateinit var view_city: View
    lateinit var edt_city: TextInputEditText
    lateinit var input_address: TextInputLayout
    lateinit var edt_address: TextInputEditText

    /**
     * Dismisses the wait dialog 800 ms after this runs and queues MSG_LOAD_DATA, so region parsing
     * starts as soon as the screen opens instead of waiting for the first tap on the city field.
     */
    override fun initData() {
        Handler().postDelayed({
            WaitDialog.dismiss()
        }, 800)
        mHandler.sendEmptyMessage(MSG_LOAD_DATA)
    }

    /**
     * Shows a wait dialog, fires a list request tagged with this activity, reads the order extras
     * and wires the title-bar and submit buttons.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarGithub.setGradientColor(this@POSSubmitActivity, yong_title_layout)
        WaitDialog.show(this@POSSubmitActivity, "请稍后...")
        OkGo.get<ServerResponse<Any>>(Common.listByType).tag(this)
            .params("currentPage", 1)
            .params("pageSize", 50)
            .params("type", 1)
            .execute(object : JsonCallback<ServerResponse<Any>>() {
                override fun onSuccess(response: Response<ServerResponse<Any>>?) {
                }
            })
        if (intent!=null){
            // posId and price are read immediately; only the banner setup below is delayed.
            posId = intent.getStringExtra("posId")
            price = intent.getDoubleExtra("price", 0.0)
            // After 900 ms the wait dialog is closed and the banner is chosen by substring checks
            // on the "title" extra, tested top to bottom. For example, a title containing the
            // "plus" name matches the second branch, while a title that contains none of the four
            // names falls through to the final else.
            Handler().postDelayed({
                WaitDialog.dismiss()
                val type = intent.getStringExtra("title")
                if (type.contains("闪电宝")){
                    title_centre.text = Spanny()
                        .append(intent.getStringExtra("title"), FakeBoldSpan())
                    photo_view.setImageDrawable(ContextCompat.getDrawable(WorkApplication.mInstance, R.drawable.shandianbao_new))
                }else if (type.contains("汇开店plus")) {
                    title_centre.text = Spanny()
                        .append("汇开店plus-极速稳定笔笔安心", FakeBoldSpan())
                    photo_view.setImageDrawable(ContextCompat.getDrawable(WorkApplication.mInstance, R.drawable.split_1))
                    photo_view2.setImageDrawable(ContextCompat.getDrawable(WorkApplication.mInstance, R.drawable.split_2))
                    photo_view3.setImageDrawable(ContextCompat.getDrawable(WorkApplication.mInstance, R.drawable.split_3))
                    photo_view2.visibility = ImageView.VISIBLE
                    photo_view3.visibility = ImageView.VISIBLE
                }else if (type.contains("代理提交")){
                    title_centre.text = Spanny()
                            .append("代理提交", FakeBoldSpan())
                    photo_view.setImageDrawable(ContextCompat.getDrawable(WorkApplication.mInstance, R.drawable.dailitijiao))
                    photo_view2.setImageDrawable(ContextCompat.getDrawable(WorkApplication.mInstance, R.drawable.split_2))
                    photo_view3.setImageDrawable(ContextCompat.getDrawable(WorkApplication.mInstance, R.drawable.split_3))
                    photo_view2.visibility = ImageView.GONE
                    photo_view3.visibility = ImageView.GONE
                }else if (type.contains("金小宝")){
                    title_centre.text = Spanny().append("金小宝", FakeBoldSpan())
                    photo_view.setImageDrawable(ContextCompat.getDrawable(WorkApplication.mInstance, R.drawable.jinxiaobao1))
                    photo_view2.setImageDrawable(ContextCompat.getDrawable(WorkApplication.mInstance, R.drawable.split_2))
                    photo_view3.setImageDrawable(ContextCompat.getDrawable(WorkApplication.mInstance, R.drawable.split_3))
                    photo_view2.visibility = ImageView.GONE
                    photo_view3.visibility = ImageView.GONE
                }else{
                    title_centre.text = Spanny().append("汇开店-让支付更顺畅", FakeBoldSpan())
                    photo_view.setImageDrawable(ContextCompat.getDrawable(WorkApplication.mInstance, R.drawable.hkd_split_1))
                    photo_view2.setImageDrawable(ContextCompat.getDrawable(WorkApplication.mInstance, R.drawable.hkd_split_2))
                    photo_view3.setImageDrawable(ContextCompat.getDrawable(WorkApplication.mInstance, R.drawable.hkd_split_3))
                    photo_view2.visibility = ImageView.VISIBLE
                    photo_view3.visibility = ImageView.VISIBLE
                }
            }, 900)
        }


        // The left title button only closes the screen; nothing on the form is saved.
        title_left.setOnClickListener { finish() }

        // The second right-hand title button is shown with the label "介绍" and opens a fixed intro
        // text.
        title_right_2.visibility = TextView.VISIBLE
        title_right_2.text = "介绍"
        title_right_2.setOnClickListener {
            // A non-cancelable dialog that can be closed only with btn_ok. The first two cases use
            // contains, but the next two compare the whole title with ==, so a title that merely
            // contains those words gets the fallback text.
            CustomDialog.show(this@POSSubmitActivity, R.layout.dialog_pos_info,
                object : CustomDialog.OnBindView {
                    override fun onBind(dialog: CustomDialog, v: View) {
                        val tv_name = v.findViewById(R.id.tv_name) as TextView
                        val tv_content = v.findViewById(R.id.tv_content) as TextView
                        val btn_ok = v.findViewById(R.id.btn_ok) as Button
                        tv_name.text = intent.getStringExtra("title")
                        val type = intent.getStringExtra("title")
                        if (type.contains("闪电宝")) {
                            tv_content.text = "介绍:闪电宝，49押金，方便携带，无冻结，激活退邮费。" +
                                    "刷卡普通类费率：0.50%" +
                                    "刷卡优享类费率：0.55%" +
                                    "支持刷卡，闪付、二维码支付云闪付1000元以内费率0.38%" +
                                    "24小时秒到账"
                        }else if (type.contains("汇开店plus")){
                            tv_content.text = "介绍:汇开店plus（电签POS），49押金刷满可退，无冻结，内置流量卡，无需连接蓝牙，首笔使用本人认证信用卡交易100元激活退邮费。" +
                                    "刷卡普通类费率：0.50%" +
                                    "刷卡优享类费率：0.55%" +
                                    "支持闪付、微信、支付宝、京东白条等扫码扫码5000以内费率0.38%" +
                                    "24小时秒到账"

                        }else if (type == "金小宝") {
                            tv_content.text = "介绍:金小宝（电签POS），49押金刷满可退，无冻结，内置流量卡，无需连接蓝牙，首笔使用本人认证信用卡交易100元激活退邮费。" +
                                    "刷卡普通类费率：0.50%" +
                                    "刷卡优享类费率：0.55%" +
                                    "支持闪付、微信、支付宝、京东白条等扫码扫码5000以内费率0.38%" +
                                    "24小时秒到账"
                        }else if(type=="代理提交") {
                            tv_content.text = "代理提交"
                        }
                        else {
                            tv_content.text = "介绍:汇开店（电签POS），99押金刷满可退，无冻结，内置流量卡，无需连接蓝牙，首笔使用本人认证信用卡交易100元激活退邮费。" +
                                    "刷卡普通类费率：0.50%" +
                                    "刷卡优享类费率：0.55%" +
                                    "支持闪付、微信、支付宝、京东白条等扫码扫码5000以内费率0.38%" +
                                    "24小时秒到账"
                        }

                        btn_ok.setOnClickListener { dialog.doDismiss() }
                    }

                }).setCancelable(false).align = CustomDialog.ALIGN.DEFAULT
        }

        // Each tap opens a new full-screen form, and its onBind re-binds all the lateinit views to
        // the new form's widgets.
        btn_submit.setOnClickListener {
            FullScreenDialog.show(this@POSSubmitActivity, R.layout.layout_full_submit_pos_info, object : FullScreenDialog.OnBindView {
                override fun onBind(dialog: FullScreenDialog, rootView: View) {
                    // Kept so the region picker can be attached to this dialog's view tree and
                    // appear on top of the form.
                    cl_root = rootView
                    input_name = rootView.findViewById(R.id.input_name)
                    edt_name = rootView.findViewById(R.id.et_name)
                    // Each field's watcher clears the error that the OK handler sets, as soon as
                    // the field holds at least one character. Clearing the text again does not
                    // bring the error back; only the next submit does.
                    edt_name.addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            if (s != null && s.isNotEmpty()) {
                                input_name.isErrorEnabled = false
                            }
                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                        }
                    })
                    input_phone = rootView.findViewById(R.id.input_phone)
                    edt_phone = rootView.findViewById(R.id.et_phone)
                    // The phone field is prefilled from the "commonUserPhone" preference, so it
                    // can pass validation without being typed.
                    edt_phone.setText(SPUtils.getInstance().getString("commonUserPhone"))
                    edt_phone.addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            if (s != null && s.isNotEmpty()) {
                                input_phone.isErrorEnabled = false
                            }
                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                        }
                    })
                    input_city = rootView.findViewById(R.id.input_city)
                    view_city = rootView.findViewById(R.id.view_city)
                    // A tap opens the picker only once the region lists are filled. Before that it
                    // sends MSG_LOAD_DATA, which starts no second thread because the handler
                    // checks thread first.
                    view_city.setOnClickListener {
                        if (isLoaded) {
                            // The keyboard is hidden for all three text fields so it does not
                            // cover the picker. edt_address is assigned further down in this same
                            // onBind, so it is set by the time a tap arrives.
                            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            if (imm != null)
                                imm.hideSoftInputFromWindow(edt_name.windowToken, 0)
                            if (imm != null)
                                imm.hideSoftInputFromWindow(edt_phone.windowToken, 0)
                            if (imm != null)
                                imm.hideSoftInputFromWindow(edt_address.windowToken, 0)
                            showPickerView()
                        } else {
                            mHandler.sendEmptyMessage(MSG_LOAD_DATA)
                        }
                    }
                    // This field is filled by the picker's selection listener rather than by
                    // typing.
                    edt_city = rootView.findViewById(R.id.et_city)
                    edt_city.addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            if (s != null && s.isNotEmpty()) {
                                input_city.isErrorEnabled = false
                            }
                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                        }
                    })
                    input_address = rootView.findViewById(R.id.input_address)
                    edt_address = rootView.findViewById(R.id.et_address)
                    edt_address.addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            if (s != null && s.isNotEmpty()) {
                                input_address.isErrorEnabled = false
                            }
                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                        }
                    })
                }
            }).setOkButton("提交信息", object : OnDialogButtonClickListener {
                // Checks name, phone, city and address in that order and marks only the first
                // empty one. Every path returns true; on a valid form, preOrder closes the dialog
                // itself once the server accepts the order.
                override fun onClick(baseDialog: BaseDialog?, v: View?): Boolean {
                    if (edt_name.text.toString().isEmpty()) {
                        input_name.error = "必填项"
                        return true
                    }
                    if (edt_phone.text.toString().isEmpty()) {
                        input_phone.error = "必填项"
                        return true
                    }
                    if (edt_city.text.toString().isEmpty()) {
                        input_city.error = "必填项"
                        return true
                    }
                    if (edt_address.text.toString().isEmpty()) {
                        input_address.error = "必填项"
                        return true
                    }
                    // The dialog is handed to preOrder so it can be dismissed only after a
                    // successful reply.
                    preOrder(baseDialog!!)
                    return true
                }
            }).setCancelButton("取消")
            .setTitle("提交资料申请")
        }

    }

    /**
     * Builds the three-level picker inside cl_root and, on selection, writes the chosen names into
     * edt_city. The names are joined with no separator, so picking province "A", city "B" and
     * district "C" yields "ABC".
     */
    private fun showPickerView() {
        val pvOptions = OptionsPickerBuilder(this@POSSubmitActivity, OnOptionsSelectListener {
            options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置
            var tx = if(options1Items.size>0) options1Items[options1].toString() else ""
            // The size checks leave a level's text empty when the province has no cities or the
            // city has no districts, instead of indexing into an empty list.
            tx += if(options2Items.size>0 && options2Items[options1].size>0)
                options2Items[options1][option2].toString() else ""
            tx += if(options2Items.size>0 && options3Items[options1].size>0 && options3Items[options1][option2].size>0)
                options3Items[options1][option2][options3].toString() else ""
            edt_city.setText(tx)
            edt_city.setFocusable(true)
            edt_city.setFocusableInTouchMode(true)
        })
                .setDecorView(cl_root as ViewGroup)
                .build<Any>()
        // The picker gets the three parallel lists, so its three wheel positions map straight onto
        // the same indices.
        pvOptions.setPicker(options1Items, options2Items, options3Items)//三级选择器
        //按已保存的省市区定位选中项
        var p1 = 0
        var p2 = 0
        var p3 = 0
        if(options1Items.size>0){
            for (i in options1Items.indices){
                if (options1Items[i] == SPUtils.getInstance().getString("COMMON_USER_LOCATION_PRIOVICES"))
                    p1 = i
            }
        }
        if(options2Items.size>0){
            // Cities are searched only inside the province found above, because the second level
            // depends on p1.
            for (i in options2Items[p1].indices){
                if (options2Items[p1][i] == SPUtils.getInstance().getString("COMMON_USER_LOCATION_CITY"))
                    p2 = i
            }
        }
        if(options3Items.size>0){
            // Districts are searched inside the chosen province and city, at
            // options3Items[p1][p2].
            for (i in options3Items[p1][p2].indices){
                if (options3Items[p1][p2][i] == SPUtils.getInstance().getString("COMMON_USER_LOCATION_AERA"))
                    p3 = i
            }
        }
        pvOptions.setSelectOptions(p1,p2,p3)

        pvOptions.show()
    }

    /**
     * Message codes understood by mHandler; data loading and completion are both routed through
     * it.
     */
    val MSG_LOAD_DATA = 1
    val MSG_LOAD_SUCCESS = 2
    val MSG_LOAD_FAILED = 3
    /**
     * Once created, this stays non-null even after parsing ends, so each activity instance starts
     * at most one parsing thread.
     */
    var thread: Thread? = null

    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the activity. MSG_LOAD_SUCCESS from the worker is therefore handled there, not on the
     * worker.
     */
    @SuppressLint("HandlerLeak")
    val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_LOAD_DATA -> {
                    // Guards against a second parse, which would append every province to the
                    // lists a second time.
                    if (thread == null) { //如果已创建就不再重新创建子线程了

                        thread = Thread(Runnable {
                            // 子线程中解析省市区数据
                            initAddressData()
                        })
                        thread?.start()

                    }
                }
                // Opens the gate checked by the city field's click listener.
                MSG_LOAD_SUCCESS -> {
                    isLoaded = true
                }
                MSG_LOAD_FAILED -> {
                }
            }
        }
    }

    /**
     * Runs on the worker thread. It appends to the three lists without clearing them, first the
     * provinces, then each province's cities and districts in the same order, so index i refers to
     * one province in all three lists. For example, a province with two cities of three districts
     * each adds a two-item city list and two three-item district lists.
     */
    fun initAddressData() {
        val JsonData = GetJsonDataUtil().getJson(this@POSSubmitActivity, "province.json")//获取省市区json数据

        val jsonBean = ArrayList<JsonBean>()

        val arr = JSONArray(JsonData)
        for (i in 0 until arr.length()) {
            // Each array element is turned back into a string and mapped onto JsonBean with Gson,
            // and its name becomes the first picker level.
            val jsonObj = arr.optJSONObject(i)
            val json = jsonObj.toString()
            val gson = Gson()
            val entity = gson.fromJson(json, JsonBean::class.java)
            options1Items.add(entity.name)
            jsonBean.add(entity)
        }

        for (i in jsonBean.indices) {//遍历省份
            val cityList = ArrayList<String>()//该省的城市列表（第二级）
            val province_AreaList = ArrayList<MutableList<String>>()//该省的所有地区列表（第三级）

            // The inner loop keeps each city aligned with its own district list, index c in both.
            for (c in 0 until jsonBean[i].cityList.size) {//遍历该省份的所有城市
                val cityName = jsonBean[i].cityList[c].name
                cityList.add(cityName)//添加城市
                val cityAreaList = ArrayList<String>()//该城市的所有地区列表

                cityAreaList.addAll(jsonBean[i].cityList[c].area)

                province_AreaList.add(cityAreaList)//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(cityList)

            /**
             * 添加地区数据
             */
            options3Items.add(province_AreaList)

        }

        // Posted only after all three lists are complete, so isLoaded never becomes true while the
        // lists are half built.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pos_submit
    }

    /**
     * Clears only mHandler's queue. The delayed runnables from initView and initData were posted
     * on separate Handler instances and are not removed here.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * When the camera permission has been denied with "never ask again", EasyPermissions shows
     * this text with buttons leading to the app settings screen.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
            "没有请求的权限，此应用程序可能无法正常工作。打开应用程序设置屏幕以修改应用程序权限。",
            R.string.setting,
            R.string.cancel, perms)
    }

    /**
     * Reached after the camera request from preOrder is granted. It shows a verification toast for
     * an unverified user, then starts the face check with the same extras as the direct path in
     * preOrder, using the url kept there. The "info" extra joins the four form fields with commas,
     * for example "N,P,C,A".
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        if (!SPUtils.getInstance().getBoolean("isauth")){
            PhoneInfoUtils.showToast("请先实名认证", false)
        }
        val intent = Intent(this@POSSubmitActivity, FaceLivenessExpActivity::class.java)
        intent.putExtra("type", this@POSSubmitActivity.intent.getStringExtra("title"))
        intent.putExtra(
                "info", "${edt_name.text},${edt_phone.text},${edt_city.text},${edt_address.text}"
        )
        intent.putExtra("posId", posId)
        intent.putExtra("price", price)
        intent.putExtra("url", url)
        startActivity(intent)
        finish()
    }

    /**
     * Forwards the system result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this@POSSubmitActivity)
    }

    /**
     * Posts the four form fields and posId as the pre-order. The try block covers only building
     * and enqueueing the request; replies arrive in the callback.
     */
    private fun preOrder(baseDialog: BaseDialog) {
        try {
            OkGo.post<ServerResponse<Any>>(Common.preOrder).tag(this)
                .params("contact", edt_phone.text.toString())//收货人电话
                .params("detalisAdress", edt_address.text.toString())//详细地址
                .params("nickName", edt_name.text.toString())//收货人姓名
                .params("provinceCity", edt_city.text.toString())//省-市-区
                .params("posId", posId)
                .execute(object : JsonCallback<ServerResponse<Any>>() {
                    override fun onSuccess(response: Response<ServerResponse<Any>>?) {

                        if (response != null) {
                            // An error_code of 0 counts as success; any other code shows the
                            // server's error_Msg as a warning and leaves the form open.
                            if (response.body().error_code == 0) {
                                // attach_data is read as a string map, and tradeNo ends up holding
                                // the last value iterated, which is only logged. result is taken
                                // as the payment link.
                                val attachData = response.body().attach_data as MutableMap<String, String>
                                val payUrl = response.body().result as String
                                var tradeNo = ""
                                for ((key, value) in attachData) {
                                    tradeNo = value
                                }
                                Log.e("preOrder ", "$tradeNo --- $payUrl")
                                TipDialog.show(this@POSSubmitActivity, "订单提交成功", TipDialog.TYPE.SUCCESS)
                                baseDialog.doDismiss()

                                // The "isauth" preference picks the route: an unverified user goes
                                // to the face-liveness screen, which needs the camera, while a
                                // verified user goes straight to the payment-info screen.
                                if (!SPUtils.getInstance().getBoolean("isauth")){
                                    // With the camera already granted, the face check starts at
                                    // once and this screen finishes.
                                    if (EasyPermissions.hasPermissions(
                                                    this@POSSubmitActivity,
                                                    Manifest.permission.CAMERA
                                            )
                                    ) {
                                        // Have permission, do the thing!
                                        val intent = Intent(this@POSSubmitActivity, FaceLivenessExpActivity::class.java)
                                        intent.putExtra("type", this@POSSubmitActivity.intent.getStringExtra("title"))
                                        intent.putExtra("info",
                                                "${edt_name.text},${edt_phone.text},${edt_city.text},${edt_address.text}"
                                        )
                                        intent.putExtra("posId", posId)
                                        intent.putExtra("price", price)
                                        intent.putExtra("url", payUrl)
                                        startActivity(intent)
                                        this@POSSubmitActivity.finish()

                                    } else {
                                        // Ask for one permission; the screen stays open for the
                                        // answer, and a grant starts the face check.
                                        url = payUrl
                                        // Request code 1. This screen does not finish here,
                                        // because onPermissionsGranted still needs the form
                                        // fields, posId, price and url.
                                        EasyPermissions.requestPermissions(
                                                this@POSSubmitActivity,
                                                "请在设置中打开sh授权相机",
                                                1,
                                                Manifest.permission.CAMERA
                                        )
                                    }
                                }else{
                                    // Verified users skip the face check; the payment screen gets
                                    // the same extras, with the link taken directly from this
                                    // reply.
                                    val intent = Intent(this@POSSubmitActivity, OrderPayInfoActivity::class.java)
                                    intent.putExtra("type", this@POSSubmitActivity.intent.getStringExtra("title"))
                                    intent.putExtra("info",
                                            "${edt_name.text},${edt_phone.text},${edt_city.text},${edt_address.text}"
                                    )
                                    intent.putExtra("posId", posId)
                                    intent.putExtra("price", price)
                                    intent.putExtra("url", payUrl)
                                    startActivity(intent)
                                    this@POSSubmitActivity.finish()
                                }
                            } else {
                                TipDialog.show(this@POSSubmitActivity,
                                        response.body().error_Msg.toString(), TipDialog.TYPE.WARNING)
                            }
                        }
                    }

                    // A failed request shows the exception message; the form stays open, so the
                    // user can submit again.
                    override fun onError(response: Response<ServerResponse<Any>>?) {
                        if (response != null) {
                            TipDialog.show(this@POSSubmitActivity, response.exception.message, TipDialog.TYPE.ERROR)
                        }
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
