/*
 * Home tab with three parts: a banner ViewPager that pages by itself, a ViewFlipper of notices
 * from the server, and entry buttons that open other screens. onActivityCreated configures the
 * face SDK and requests the notices, which NoticeCallback turns into flipper items and a sticky
 * EventBus post. After a 1200 ms delay, OnActivityCreatedTask attaches the pager adapter and
 * starts the timer thread. Every 3000 ms the thread sends UPTATE_VIEWPAGER to mHandler, which
 * advances currentIndex unless isTouch shows a drag in progress; onPageSelected keeps that index
 * in step with manual swipes. The POS entry checks the camera permission through EasyPermissions,
 * whose callbacks read the public type field to choose the next screen, and onDestroy clears
 * isAuto so the thread ends.
 */
package com.dravizo.lighting.view.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewFlipper

import com.baidu.idl.face.platform.FaceSDKManager
import com.dravizo.lighting.R
import com.dravizo.lighting.adapter.ViewPagerAdapter
import com.dravizo.lighting.baidu_face.FaceLivenessExpActivity
import com.dravizo.lighting.base.WorkApplication
import com.dravizo.lighting.bean.DataBean
import com.dravizo.lighting.bean.ServerResponse
import com.dravizo.lighting.callback.JsonCallback
import com.dravizo.lighting.util.Common
import com.dravizo.lighting.util.ManagerActivity
import com.dravizo.lighting.util.SPUtils
import com.dravizo.lighting.view.activity.Bank.ApplyCardActivity
import com.dravizo.lighting.view.activity.Bank.BankSeviceActivity
import com.dravizo.lighting.view.activity.application_window.PhoneHuaWeiActivity
import com.dravizo.lighting.view.activity.feedback.CustomerServiceActivity
import com.dravizo.lighting.view.activity.guide.CardGodActivity
import com.dravizo.lighting.view.activity.login.PoliteActivity
import com.dravizo.lighting.view.activity.login.SEOTextActivity
import com.dravizo.lighting.view.activity.order.MyOrderActivity
import com.dravizo.lighting.view.activity.order.NewsActivity
import com.dravizo.lighting.view.activity.order.NoticeActivity
import com.dravizo.lighting.view.activity.pos_type.OperGuideActivity
import com.dravizo.lighting.view.activity.pos_type.POSSubmitActivity
import com.dravizo.lighting.view.activity.pos_type.POSTypeActivity
import com.dravizo.lighting.view.activity.video.VideoPlayerListActivity
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.meiqia.meiqiasdk.activity.MQMessageFormActivity
import com.meiqia.meiqiasdk.util.MQIntentBuilder
import com.meiqia.meiqiasdk.util.MQUtils

import gdut.bsx.share2.Share2

import java.util.Random

import kotlinx.android.synthetic.main.fragment_home.*

import org.greenrobot.eventbus.EventBus

import pub.devrel.easypermissions.EasyPermissions

private const val ARG_PARAM1 = "param1"

class HomeFragment : Fragment(), ViewPager.OnPageChangeListener , EasyPermissions.PermissionCallbacks{
    /**
     * Any state other than idle, that is dragging or settling, sets isTouch, and mHandler then
     * skips its timed page change.
     */
    override fun onPageScrollStateChanged(state: Int) {
        //正在滑动
        isTouch = state != ViewPager.SCROLL_STATE_IDLE
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        //正在滑动position=当前第几页，positionOffset=滑动页面百分比，positionOffsetPixels=滑动像素
        Log.e("", "onPageScrolled:${position}")
    }

    /**
     * After a manual swipe, the next timed tick moves on from the page the user picked. For
     * example, a swipe to page 3 is followed by page 4.
     */
    override fun onPageSelected(position: Int) {
        //当前页面切换
        currentIndex = position
    }

    /**
     * 1:权限通过后进入POS流程，其它值进入活体检测
     * **/
    var type = 1

    /**
     * Message code 0. The timer thread sends it and mHandler matches on it.
     */
    private var UPTATE_VIEWPAGER = 0
    /**
     * Index of the banner page the next tick moves on from. It stays in 0 until mImages.size.
     */
    private var currentIndex: Int = 0
    private var isTouch: Boolean = false
    /**
     * Assigned only in OnActivityCreatedTask. Reading it before that 1200 ms delay has passed
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mViewPagerAdapter: ViewPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Reads the string that newInstance stored in the arguments.
            param1 = it.getString(ARG_PARAM1)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        var view = inflater.inflate(R.layout.fragment_home, container, false)
        ManagerActivity.getInstance().addActivity(activity)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The face SDK is configured first. notice() then shows a wait dialog and starts the
        // notice request, whose answer arrives later through NoticeCallback.
        setFaceConfig()
        notice()
        // Five entries of the same drawable give the banner five pages, and mImages.size is the
        // point where mHandler wraps back to page 0.
        mImages.add(R.drawable.home_jiaonang)
        mImages.add(R.drawable.home_jiaonang)
        mImages.add(R.drawable.home_jiaonang)
        mImages.add(R.drawable.home_jiaonang)
        mImages.add(R.drawable.home_jiaonang)
        WaitDialog.show((activity as AppCompatActivity), "数据加载中，请稍等..")
        // The delayed task holds this fragment and checks its view and activity before it touches
        // the pager.
        Handler().postDelayed(OnActivityCreatedTask(this), 1200)
        iv_email.setOnClickListener {
            startActivity(Intent(activity, SEOTextActivity::class.java))
        }
        iv_bank.setOnClickListener {
            startActivity(Intent(activity, BankSeviceActivity::class.java))
        }
        lay_kf.setOnClickListener {
            startActivity(Intent(activity, CustomerServiceActivity::class.java))
        }
        // type is set to 1 before any permission request, so onPermissionsGranted later takes the
        // POS route.
        ll_pos.setOnClickListener {
            type = 1
            SPUtils.getInstance().getBoolean("isauth")
            // A stored phone equal to this fixed number goes to PhoneHuaWeiActivity without any
            // camera check. Any other number needs CAMERA before POSTypeActivity opens.
            if (SPUtils.getInstance().getString("commonUserPhone") == "13900001111") {
                startActivity(Intent(activity, PhoneHuaWeiActivity::class.java))
            } else if (EasyPermissions.hasPermissions(activity, android.Manifest.permission.CAMERA)) {
                startActivity(Intent(activity, POSTypeActivity::class.java))
            } else {
                // Request code 1 differs from WRITE_EXTERNAL_STORAGE_REQUEST_CODE, so a camera
                // result runs only onPermissionsGranted or onPermissionsDenied.
                EasyPermissions.requestPermissions(this, "请在设置中打开闪电乐刷宝授权相机", 1, android.Manifest.permission.CAMERA)
            }

        }
        lay_order.setOnClickListener {
            startActivity(Intent(activity, MyOrderActivity::class.java))
        }
        lay_jf.setOnClickListener(LayJfListener)
        ll_polite.setOnClickListener {
            // One tap opens the system share sheet with fixed text and a title, and then also
            // starts PoliteActivity.
            Share2.Builder(activity)
                    .setContentType("text/plain") // 分享文本
                    .setTextContent("https://sj.qq.com/myapp/detail.htm?apkName=com.dravizo.pos")
                    .setTitle("推荐有礼") // 分享标题
                    .build()
                    .shareBySystem() // 以系统框形式分享
            startActivity(Intent(activity, PoliteActivity::class.java))
        }
        // Opens the submit screen with a fixed title, posId and price of 599.0 instead of values
        // from the server.
        ll_proxy.setOnClickListener {
            SPUtils.getInstance().getBoolean("isauth")
            val intent = Intent(activity, POSSubmitActivity::class.java)
            intent.putExtra("title", "代理提交")
            intent.putExtra("posId", "1268474502103171099")
            intent.putExtra("price", 599.0)
            startActivity(intent)

        }
        // The label follows the same phone test that lay_sk uses to choose its target, so the text
        // and the destination always match.
        if (SPUtils.getInstance().getString("commonUserPhone").equals("13900001111")) {
            tx_shenka.text = "产品列表"
        } else {
            tx_shenka.text = "在线申卡"
        }

        lay_sk.setOnClickListener {
            if (SPUtils.getInstance().getString("commonUserPhone").equals("13900001111")) {
                startActivity(Intent(activity, PhoneHuaWeiActivity::class.java))
            } else {
                startActivity(Intent(activity, ApplyCardActivity::class.java))
            }

        }
        // This listener replaces LayJfListener. The tap now opens VideoPlayerListActivity, which
        // forwards straight on to VideoPlayerTActivity.
        lay_jf.setOnClickListener {
            val intent = Intent(activity, VideoPlayerListActivity::class.java)
            startActivity(intent)
        }
        iv_zhinan.setOnClickListener {
            startActivity(Intent(activity, OperGuideActivity::class.java))
        }
        lay_kashen.setOnClickListener {
            startActivity(Intent(activity, CardGodActivity::class.java))
        }
    }

    /**
     * The flag is read on every resume, so a "haspay" value written by another screen shows up
     * when the user returns here.
     */
    override fun onResume() {
        super.onResume()
        if (SPUtils.getInstance().getBoolean("haspay")) {
            lay_kashen.visibility = View.VISIBLE
        } else {
            lay_kashen.visibility = View.GONE
        }
    }

    /**
     * Fetches the SDK's current config object, overwrites its liveness and quality settings, and
     * hands it back. It runs in onActivityCreated and again before each startItemActivity launch.
     */
    private fun setFaceConfig() {
        val faceConfig = FaceSDKManager.getInstance().faceConfig
        // 设置将要执行的动作，顺序根据list顺序
        faceConfig.livenessTypeList = WorkApplication.livenessList
        faceConfig.setLivenessRandom(WorkApplication.isLivenessRandom)
        // 设置人脸模糊度阀值
        faceConfig.blurnessValue = 0.5f
        // 设置遮挡过滤阀值
        faceConfig.occlusionValue = 0.5f
        // 设置人脸光照过滤阀值
        faceConfig.brightnessValue = 40.0f
        // 设置人脸是否完整过滤阀值
        faceConfig.notFaceValue = 0.6f
        // 设置人脸姿态角阀值
        faceConfig.headPitchValue = 10 // pitch
        faceConfig.headYawValue = 10 // yaw
        faceConfig.headRollValue = 10 // roll
        // 设置可检测到的人脸大小
        faceConfig.minFaceSize = 200
        // 设置裁剪人脸大小
        faceConfig.cropFaceValue = 400
        // 设置是否进行人脸质量检测
        faceConfig.setCheckFaceQuality(true)

        faceConfig.faceDecodeNumberOfThreads = 2

        FaceSDKManager.getInstance().setFaceConfig(faceConfig)
    }


    /**
     * Applies the face config again right before the given activity starts, so that activity sees
     * these settings.
     */
    private fun startItemActivity(itemClass: Class<*>) {
        setFaceConfig()
        val intent = Intent(activity, itemClass)
        startActivity(intent)
    }

    /**
     * The notice flipper only turns while the fragment is started. onStop stops it again.
     */
    override fun onStart() {
        super.onStart()
        mviewFlipper.startFlipping()
    }

    override fun onStop() {
        super.onStop()
        mviewFlipper.stopFlipping()
    }

    /**
     * Runs for any request code. When a denied permission is marked never-ask-again,
     * EasyPermissions offers a dialog with setting and cancel buttons that leads to the app
     * settings screen.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, "没有请求的权限，此应用程序可能无法正常工作。打开应用程序设置屏幕以修改应用程序权限。", R.string.setting, R.string.cancel, perms)
    }

    /**
     * Also runs for any granted request code. type == 1 repeats the ll_pos routing by phone
     * number, and any other value opens the liveness check.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        if (type == 1) {
            SPUtils.getInstance().getBoolean("isauth")
            if (SPUtils.getInstance().getString("commonUserPhone") == "13900001111") {
                startActivity(Intent(activity, PhoneHuaWeiActivity::class.java))
            } else {
                startActivity(Intent(activity, POSTypeActivity::class.java))
            }
        } else {
            startActivity(Intent(activity, FaceLivenessExpActivity::class.java))
        }
    }

    /**
     * super comes first. EasyPermissions then sends the result to onPermissionsGranted or
     * onPermissionsDenied, and only after that is code 2 handled by hand.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)

        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            //美恰客服所需的存储权限
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                MQUtils.show(activity!!, R.string.mq_sdcard_no_permission)
            } else {
                // Calling conversationWrapper again now finds the permission granted and goes
                // straight to conversation().
                conversationWrapper()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The thread sees this at its next loop check. It may still send one message after the
        // sleep it is in, and mHandler drops that message if the view is gone.
        isAuto = false
    }

    /**
     * Picks each character uniformly from a 62-character set (10 digits and 26 letters in each
     * case). A length of 4 gives four such characters, and a length of 0 or less gives "". It
     * never returns null.
     */
    fun getCharAndNumr(length: Int): String? {
        val random = Random()
        val valBuffer = StringBuffer()
        val charStr = "0123456789abcdefghijklmnopqrstuvwxyzQWERTYUIOPASDFGHJKLZXCVBNM"
        val range: Int = charStr.length
        for (i in 0 until length) {
            valBuffer.append(charStr[random.nextInt(range)])
        }
        return valBuffer.toString()
    }

    /**
     * Picks one of the 45 listed three-character prefixes and appends eight random digits, so the
     * result always has 11 characters. "166" and "171" each appear twice, so each is drawn with
     * chance 2/45.
     */
    fun getPhoneNum(): String {
        val x = arrayOf(
                "133",
                "149",
                "153",
                "173",
                "177",
                "180",
                "181",
                "189",
                "199",
                "130",
                "131",
                "132",
                "145",
                "155",
                "156",
                "166",
                "171",
                "175",
                "176",
                "185",
                "186",
                "166",
                "134",
                "135",
                "136",
                "137",
                "138",
                "139",
                "147",
                "150",
                "151",
                "152",
                "157",
                "158",
                "159",
                "172",
                "178",
                "182",
                "183",
                "184",
                "187",
                "188",
                "198",
                "170",
                "171"
        )
        // Math.random() is below 1.0, so r lies between 0 and 44. For example, r = 0 picks "133".
        val r: Int = (Math.random() * x.size).toInt()
        val number = x[r]
        var sb = ""
        var i = 0
        while (i < 8) {
            // Each digit is floor(random × 10), which is always 0 to 9.
            sb += (Math.random() * 10).toInt().toString()
            i++
        }
        return number + sb
    }

    //美恰
    private val WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 2

    /**
     * Works in two steps. Without storage access it asks for the permission with code 2, and
     * onRequestPermissionsResult calls this method again once the permission is granted.
     */
    private fun conversationWrapper() {
        if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 没有写文件的权限，去申请读写文件的权限，系统会弹出权限许可对话框
            ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), WRITE_EXTERNAL_STORAGE_REQUEST_CODE)
        } else {
            conversation()
        }
    }


    private fun conversation() {
        // Opens the chat screen built by MQIntentBuilder for the host activity.
        startActivity(MQIntentBuilder(activity!!).build())
    }

    fun leaveMessageForm(view: View?) {
        // Opens the message form screen from the same chat library.
        startActivity(Intent(activity!!, MQMessageFormActivity::class.java))
    }

    /**
     * Loop condition of the timer thread. It is true from construction and cleared in onDestroy.
     */
    private var isAuto = true

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * page changes sent by the timer thread run there.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                UPTATE_VIEWPAGER -> {
                    if (isTouch) {
                        //没有消息循环，但是会在touch的时候一直发消息
                        return
                    }
                    //更新viewpager
                    currentIndex++
                    if (currentIndex == mImages.size) {
                        // With five images, index 4 goes to 5 and is reset here to 0, so the pager
                        // wraps back to its first page.
                        currentIndex = 0
                    }
                    // The timer thread posts UPTATE_VIEWPAGER every 3000 ms regardless of what is
                    // on screen, so this handler may run after the view is gone; such a tick is
                    // dropped.
                    if (view?.findViewById<ViewPager>(R.id.mViewPager) != null) {
                        // The view was checked just above, so requireView returns it here.
                        val mViewPager: ViewPager = requireView().findViewById<ViewPager>(R.id.mViewPager)
                        mViewPager.setCurrentItem(currentIndex)
                    }
                }
            }
        }
    }

    /**
     * Built along with the fragment and started once, by OnActivityCreatedTask. An interrupt
     * during the sleep skips that round's message, and the loop then checks isAuto again.
     */
    internal var thread = Thread(Runnable {
        while (isAuto) {
            try {
                Thread.sleep(3000)
                mHandler.sendEmptyMessage(UPTATE_VIEWPAGER)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    })

    /**
     * Drawable ids for the banner pages. Its size sets both the adapter's page count and the wrap
     * point in mHandler.
     */
    internal var mImages: MutableList<Int> = ArrayList()

    private var param1: String = ""
    /**
     * Filled by banner(): one entry per item, made by joining linkUrl and picUrl.
     */
    private var urlList: MutableList<String> = ArrayList()
    /**
     * NoticeCallback appends the content of each notice. The list keeps growing over repeated
     * responses.
     */
    internal var contentList: MutableList<String> = ArrayList()

    /**
     * 添加轮播图
     */
    private fun banner() {
        // Requests the first page of up to 50 banner items and adds each item's link and picture
        // to urlList. A success tip is shown whenever error_code is 0, even for an empty list.
        try {
            WaitDialog.show((activity as AppCompatActivity), "数据加载中，请稍等..")
            OkGo.get<ServerResponse<Any>>(Common.banner)
                    .tag(this)
                    .params("currentPage", 1)
                    .params("pageSize", 50)
                    .execute(object : JsonCallback<ServerResponse<Any>>() {
                        override fun onSuccess(response: Response<ServerResponse<Any>>?) {
                            response?.let {
                                if (it.body().error_code == 0) {
                                    // The result is read as a list of maps, one map per banner
                                    // item.
                                    var list = it.body().result as MutableList<Map<String, Any>>
                                    if (list.size > 0) {
                                        var i = 0
                                        var l = list.size
                                        while (i < l) {
                                            var name: String = ""
                                            var img: String = ""
                                            var iterator: Iterator<Map.Entry<String, Any>> = list[i].entries.iterator()
                                            while (iterator.hasNext()) {
                                                val dataMap: MutableMap<String, String> = LinkedHashMap()
                                                val (key, value) = iterator.next()
                                                dataMap.put(key, value.toString())
                                                // A key that is missing leaves name or img as "".
                                                if (key.equals("linkUrl")) {
                                                    name = value.toString()
                                                }
                                                if (key.equals("picUrl")) {
                                                    img = value.toString()
                                                }
                                            }
                                            // For example, a linkUrl of "x" and a picUrl of "y"
                                            // store "xy".
                                            urlList.add(name + img);
                                            i++
                                        }
                                    }
                                    TipDialog.show((activity as AppCompatActivity), "提交成功", TipDialog.TYPE.SUCCESS)
                                } else {
                                    // A non-zero error_code shows a warning and closes the wait
                                    // dialog.
                                    TipDialog.show((activity as AppCompatActivity), "提交失败", TipDialog.TYPE.WARNING)
                                    WaitDialog.dismiss()

                                }
                            }

                        }

                        override fun onError(response: Response<ServerResponse<Any>>?) {
                            response?.let {
                                // A failed request shows the exception message and closes the wait
                                // dialog.
                                TipDialog.show((activity as AppCompatActivity), it.exception.message, TipDialog.TYPE.ERROR)
                                WaitDialog.dismiss()

                            }

                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 公告
     */
    private fun notice() {
        // Shows the wait dialog and requests the first page of up to 50 notices. The answer is
        // handled by NoticeCallback, which holds this fragment.
        try {
            WaitDialog.show((activity as AppCompatActivity), "数据加载中，请稍等..")
            OkGo.get<ServerResponse<Any>>(Common.notice)
                    .tag(this)
                    .params("currentPage", 1)
                    .params("pageSize", 50)
                    .execute(NoticeCallback(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Inflates one item_notice view per bean, with title above title1, and appends it to the
     * flipper, so a second call adds its items after the first ones. The flipper is then started
     * and given its animations and a 3000 ms interval, even when beans is empty.
     */
    internal fun setViews(beans: List<DataBean>) {
        var i = 0
        var l = beans.size
        while (i < l) {
            val view = LayoutInflater.from(activity).inflate(R.layout.item_notice, null)

            val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
            val tvTitle1 = view.findViewById<TextView>(R.id.tvTitle1)


            tvTitle.setText(beans[i].title)
            tvTitle1.setText(beans[i].title1)
            requireView().findViewById<ViewFlipper>(R.id.mviewFlipper).addView(view)
            i++
        }
        requireView().findViewById<ViewFlipper>(R.id.mviewFlipper).startFlipping()

        //设置翻页的效果，不需要则直接去掉这两个属性就行了。
        requireView().findViewById<ViewFlipper>(R.id.mviewFlipper).setInAnimation(getContext(), R.anim.new_in)
        requireView().findViewById<ViewFlipper>(R.id.mviewFlipper).setOutAnimation(getContext(), R.anim.new_out)

        //设置自动轮播，不然手动拨动，才能进行下一个轮播
        requireView().findViewById<ViewFlipper>(R.id.mviewFlipper).setAutoStart(true)
        //设置轮播的间隔时间
        requireView().findViewById<ViewFlipper>(R.id.mviewFlipper).setFlipInterval(3000)
    }


    /**
     * 获取POS机物品
     */
    private fun typelist() {
        // Requests up to 50 items of one fixed type and opens POSSubmitActivity with the values it
        // collects. A non-zero error_code opens nothing.
        try {
            WaitDialog.show((activity as AppCompatActivity), "数据加载中，请稍等...")
            OkGo.get<ServerResponse<Any>>(Common.listByType)
                    .tag(this)
                    .params("currentPage", 1)
                    .params("pageSize", 50)
                    .params("type", "1270713767774289920")
                    .execute(object : JsonCallback<ServerResponse<Any>>() {
                        override fun onSuccess(response: Response<ServerResponse<Any>>?) {
                            response?.let {
                                if (response.body().error_code == 0) {
                                    var list = it.body().result as MutableList<Map<String, Any>>
                                    if (list.size > 0) {
                                        var name: String? = ""
                                        var id: String? = ""
                                        var preic: Double = 0.0
                                        var i = 0
                                        var l = list.size
                                        // Each item overwrites name, id and preic, so the last
                                        // item's values win. An item that lacks a key keeps the
                                        // value from the item before it.
                                        while (i < l) {
                                            var iterator: Iterator<Map.Entry<String, Any>> = list[i].entries.iterator()
                                            while (iterator.hasNext()) {
                                                val dataMap: MutableMap<String, String> = LinkedHashMap()
                                                val (key, value) = iterator.next()
                                                dataMap.put(key, value.toString())
                                                if (key.equals("title")) {
                                                    name = value.toString()
                                                }
                                                if (key.equals("id")) {
                                                    id = value.toString()
                                                }
                                                if (key.equals("depositPrice")) {
                                                    // depositPrice arrives as a number, so its string
                                                    // form such as "199.0" parses back to a Double.
                                                    preic = value.toString().toDouble()
                                                }
                                            }
                                            i++
                                        }

                                        // Runs once, after the loop. For example, deposit prices
                                        // of 99.0 then 199.0 send a price of 199.0.
                                        val intent = Intent(activity, POSSubmitActivity::class.java)
                                        intent.putExtra("title", name)
                                        intent.putExtra("posId", id)
                                        intent.putExtra("price", preic)
                                        startActivity(intent)
                                    }
                                }
                            }

                        }

                        // A failed request shows the exception message and closes the wait dialog.
                        override fun onError(response: Response<ServerResponse<Any>>?) {
                            response?.let {
                                TipDialog.show((activity as AppCompatActivity), it.exception.message, TipDialog.TYPE.ERROR)
                                WaitDialog.dismiss()
                            }

                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object {

        /**
         * Stores param1 in the arguments, where onCreate reads it back, so the value is kept when
         * the fragment is recreated.
         */
        @JvmStatic
        fun newInstance(param1: String) =
                HomeFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                    }
                }
    }

    /**
     * The rest of onActivityCreated, run 1200 ms later: the banner pager gets its adapter and this
     * fragment as page listener, the auto-scroll thread starts and the wait dialog closes.
     */
    class OnActivityCreatedTask(private val fragment: HomeFragment) : Runnable {
        override fun run() {
            // The fragment may have lost its view (or its activity) during the delay.
            val view = fragment.view ?: return
            val activity = fragment.activity ?: return
            fragment.mViewPagerAdapter = ViewPagerAdapter(activity, fragment.mImages)
            val mViewPager = view.findViewById<ViewPager>(R.id.mViewPager)
            mViewPager.adapter = fragment.mViewPagerAdapter
            mViewPager.addOnPageChangeListener(fragment)
            // A thread can be started once only; a second view of the same fragment keeps it.
            if (fragment.thread.state == Thread.State.NEW) {
                fragment.thread.start()
            }
            WaitDialog.dismiss()
        }
    }

    /**
     * Notices from the server: each becomes a DataBean (title, content as title1) shown in the
     * flipper and posted sticky for NoticeActivity, which the flipper opens.
     */
    class NoticeCallback(private val fragment: HomeFragment) : JsonCallback<ServerResponse<Any>>() {
        override fun onSuccess(response: Response<ServerResponse<Any>>?) {
            response?.let {
                if (it.body().error_code == 0) {
                    // Gson gives a list of maps; numbers arrive as Double.
                    val list = it.body().result as List<Map<String, Any?>>
                    val beans: MutableList<DataBean> = ArrayList()
                    for (item in list) {
                        // A missing key or a null value becomes "".
                        val title = item["title"]?.toString() ?: ""
                        val content = item["content"]?.toString() ?: ""
                        beans.add(DataBean(title = title, title1 = content))
                        fragment.contentList.add(content)
                    }
                    // postSticky keeps the latest list in EventBus, so a subscriber that registers
                    // later, such as the NoticeActivity that the flipper opens, still receives it.
                    EventBus.getDefault().postSticky(beans)
                    // The answer may come after the fragment's view is gone.
                    if (fragment.view == null) {
                        return
                    }
                    fragment.setViews(beans)
                    fragment.requireView().findViewById<ViewFlipper>(R.id.mviewFlipper).setOnClickListener {
                        fragment.startActivity(Intent(fragment.activity, NoticeActivity::class.java))
                    }
                } else {
                    // A non-zero error_code only closes the wait dialog, with no message shown.
                    WaitDialog.dismiss()
                }
            }
        }

        override fun onError(response: Response<ServerResponse<Any>>?) {
            response?.let {
                // The activity is checked before the cast, because the error may arrive after the
                // fragment has been detached.
                if (fragment.activity != null) {
                    TipDialog.show((fragment.activity as AppCompatActivity), it.exception.message, TipDialog.TYPE.ERROR)
                }
                WaitDialog.dismiss()
            }
        }
    }

    /**
     * lay_jf's first listener (replaced later in onActivityCreated): opens the news list.
     */
    object LayJfListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Uses the clicked view's context, because this object holds no reference to a
            // fragment.
            v.context.startActivity(Intent(v.context, NewsActivity::class.java))
        }
    }
}
