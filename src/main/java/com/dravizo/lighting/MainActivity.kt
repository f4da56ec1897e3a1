/*
 * Hosts a four-tab screen in which a RadioGroup picks which of four fragments is visible in one
 * frame, while the activity also runs a periodic location client and copies each good fix into
 * SPUtils preferences. onCreate sets up the tabs, starts location or asks for permission, reports
 * a sign-in to MobclickAgent and shows a dialog that cannot be cancelled. The fragments sit in
 * mFragments by index: 0 home, 1 share, 2 news, 3 mine. mLastShowFragmentIndex records the visible
 * index so switchFragment knows which fragment to hide. Permission results go through
 * EasyPermissions and come back into startLocation and buildLocation.
 */
package com.dravizo.lighting

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.RadioGroup
import android.widget.Toast

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.baidu.idl.face.platform.FaceSDKManager
import com.jaeger.library.StatusBarUtil
import com.dravizo.lighting.baidu_face.Config
import com.dravizo.lighting.base.WorkApplication
import com.dravizo.lighting.util.ManagerActivity
import com.dravizo.lighting.util.SPUtils
import com.dravizo.lighting.view.activity.feedback.CustomerServiceActivity
import com.dravizo.lighting.view.fragment.HomeFragment
import com.dravizo.lighting.view.fragment.MineFragment
import com.dravizo.lighting.view.fragment.NewsFragment
import com.dravizo.lighting.view.fragment.ShareFragment
import com.kongzue.dialog.v3.CustomDialog
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.statistics.common.DeviceConfig

import java.text.SimpleDateFormat
import java.util.Date

import pub.devrel.easypermissions.EasyPermissions

class MainActivity : RxAppCompatActivity(), AMapLocationListener, RadioGroup.OnCheckedChangeListener,
    pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {


    private lateinit var mFragmentManager: FragmentManager
    /**
     * Starts at 0 because initFragments shows the home fragment first; onCheckedChanged compares
     * against it to skip switching to the tab already shown.
     */
    private var mLastShowFragmentIndex = 0//当前显示的是哪个index
    /**
     * Each tag names one fragment in the FragmentManager, so after a restart the same fragments
     * are found by tag instead of being built again; index i matches mFragments[i].
     */
    private lateinit var mFragmentTags: Array<String>

    lateinit var mHomeFragment: HomeFragment   //首页
    lateinit var shareFragment: ShareFragment  //分享
    lateinit var mineFragment: MineFragment   //我的
    lateinit var newsFragment: NewsFragment  //资讯

    /**
     * Indexed by tab: 0 home, 1 share, 2 news, 3 mine, the same indices that onCheckedChanged
     * passes to switchFragment.
     */
    private var mFragments: Array<Fragment> = arrayOf()
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 until the first
     * press.
     */
    private var firstTime: Long = 0
    private var downX: Float = 0.toFloat()
    private var downY: Float = 0.toFloat()
    var downViewX: Float = 0.toFloat()

    //声明AMapLocationClient类对象
    var mlocationClient: AMapLocationClient? = null
    //声明AMapLocationClientOption对象
    lateinit var mLocationOption: AMapLocationClientOption
    /**
     * Latest successful fix, set in onLocationChanged; buildLocation reads it with !!, so it must
     * be set before any call to buildLocation.
     */
    var aMapLocation: AMapLocation? = null
    /**
     * Request code given to EasyPermissions and handed back in the permission callbacks.
     */
    private val PERMISSIONS_REQUEST_LOCATION = 1
    private val PERMISSIONS_LOCATION =
        arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtil.setTranslucentForImageViewInFragment(this, null)
        setContentView(R.layout.activity_main)
        startLocation()
        ManagerActivity.getInstance().addActivity(this)
        val radioGroup = findViewById<View>(R.id.radio_group) as RadioGroup
        radioGroup.setOnCheckedChangeListener(this)

        //channel为渠道包号的别名，此名字可以自己定义
        var channel = ""
        // If the meta-data lookup throws, the exception is swallowed and channel keeps its initial
        // value.
        try {
            //获取渠道包号
            val applicationInfo =
                WorkApplication.mInstance.packageManager.getApplicationInfo(
                    WorkApplication.mInstance.packageName,
                    PackageManager.GET_META_DATA
                )
            channel = applicationInfo.metaData.getString("UMENG_CHANNEL")
        } catch (e: java.lang.Exception) {
        }
        Log.e("channel--- ",getTestDeviceInfo(this)!!.toString())
        // Reports the sign-in with the channel read above and the phone number stored under
        // commonUserPhone.
        MobclickAgent.onProfileSignIn(channel,SPUtils.getInstance().getString("commonUserPhone"))

        mFragmentManager = supportFragmentManager
        mFragmentTags = arrayOf("首页", "分享", "资讯", "我的")
        // After a restart the FragmentManager has already re-added the fragments, so they are
        // looked up by tag; creating new ones here would add a second set to the same frame.
        if (savedInstanceState != null) { //检查activity是否重启
            mHomeFragment = mFragmentManager.findFragmentByTag(mFragmentTags[0]) as HomeFragment
            shareFragment = mFragmentManager.findFragmentByTag(mFragmentTags[1]) as ShareFragment
            mineFragment = mFragmentManager.findFragmentByTag(mFragmentTags[3]) as MineFragment
            newsFragment = mFragmentManager.findFragmentByTag(mFragmentTags[2]) as NewsFragment
            // Order must stay home, share, news, mine to match the indices used in
            // onCheckedChanged.
            mFragments = arrayOf(mHomeFragment, shareFragment, newsFragment, mineFragment)
        } else { //创建四个fragment，不固定fragment常驻在activity
            mHomeFragment = HomeFragment.newInstance("")
            shareFragment = ShareFragment.newInstance("")
            mineFragment = MineFragment.newInstance("")
            newsFragment = NewsFragment.newInstance("")
            mFragments = arrayOf(mHomeFragment, shareFragment, newsFragment, mineFragment)
            initFragments()
        }

        //悬浮窗
        val floatingView = findViewById<View>(R.id.floatingView)
        floatingView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(Intent(this@MainActivity, CustomerServiceActivity::class.java))
            }
        })
        initLib()

        // Runs on every onCreate, so the dialog also appears again after the activity is
        // recreated.
        showDialogInfo()
    }

    /**
     * Shows dialog_main_info as a dialog that setCancelable(false) keeps open on back or an
     * outside touch; only the dialog_btn_determine button closes it.
     */
    private fun showDialogInfo() {

            CustomDialog.show(this, R.layout.dialog_main_info, object : CustomDialog.OnBindView {
                override fun onBind(dialog: CustomDialog, v: View) {

                    val btn = v.findViewById<View>(R.id.dialog_btn_determine)
                    btn.setOnClickListener {
                        dialog.doDismiss()
                    }

                }
            }).setCancelable(false)
            .setAlign(CustomDialog.ALIGN.DEFAULT)
    }

    /**
     * Adds all four fragments to one container under their tags, hides them all, then shows only
     * home, so one fragment is visible and it matches mLastShowFragmentIndex 0.
     * commitAllowingStateLoss lets the commit run even after state has been saved.
     */
    private fun initFragments() {
        mFragmentManager.beginTransaction()
            .add(R.id.frameLayout, mHomeFragment, mFragmentTags[0])
            .add(R.id.frameLayout,shareFragment, mFragmentTags[1])
            .add(R.id.frameLayout, mineFragment, mFragmentTags[3])
            .add(R.id.frameLayout, newsFragment, mFragmentTags[2])
            .hide(mHomeFragment)
            .hide(shareFragment)
            .hide(mineFragment)
            .hide(newsFragment)
            .show(mHomeFragment)
            .commitAllowingStateLoss()
    }

    /**
     * Hides the fragment at lastIndex and shows the one at index in one transaction; going from
     * home to news, switchFragment(0, 2) hides mFragments[0] and shows mFragments[2]. Both indices
     * must lie in 0..3.
     */
    fun switchFragment(lastIndex: Int, index: Int) {
        mLastShowFragmentIndex = index
        val ft = supportFragmentManager.beginTransaction()
        ft.hide(mFragments[lastIndex])

        ft.show(mFragments[index]).commitAllowingStateLoss()
    }


    /**
     * Press back twice to exit: a press more than 2000 ms after the recorded time shows a toast
     * and records the new time, and a press within 2000 ms ends the process. Presses at t=10000
     * and t=11500 exit, since 1500 is not over 2000; presses at t=10000 and t=12500 only show the
     * toast twice. Both paths return true, so the key never reaches the default back handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - firstTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
                firstTime = System.currentTimeMillis()
            } else {
                // Before the process is killed, MobclickAgent is told the process is ending and
                // every activity held by ManagerActivity is finished.
                MobclickAgent.onKillProcess(this)
                ManagerActivity.getInstance().finishActivity()
                android.os.Process.killProcess(android.os.Process.myPid())
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * A null result is ignored; only errorCode 0 counts as a fix, which is stored and then written
     * to preferences by buildLocation, while any other code is only logged.
     */
    @SuppressLint("SimpleDateFormat")
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        amapLocation?.let {
            if (it.errorCode == 0) {
                //定位成功回调信息，设置相关消息
                it.locationType//获取当前定位结果来源，如网络定位结果，详见定位类型表
                it.latitude//获取纬度
                it.longitude//获取经度
                it.accuracy//获取精度信息
                val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val date = Date(it.time)
                df.format(date)//定位时间
                it.address//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
                it.country//国家信息
                it.province//省信息
                it.city//城市信息
                it.district//城区信息
                it.street//街道信息
                it.streetNum//街道门牌号信息
                it.cityCode//城市编码
                it.adCode//地区编码
                it.aoiName//获取当前定位点的AOI信息
                aMapLocation = it

                buildLocation()

            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapErr", "定位失败," + it.errorCode + ": " + it.errorInfo)
            }
        }
    }

    /**
     * Maps each tab button id to its fragment index and switches only when that index is not
     * already shown; other ids do nothing.
     */
    override fun onCheckedChanged(view: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rb_home ->
                if (mLastShowFragmentIndex != 0) {
                    switchFragment(mLastShowFragmentIndex, 0)
                }
            R.id.rb_mine -> if (mLastShowFragmentIndex != 3) {
                switchFragment(mLastShowFragmentIndex, 3)
            }

            R.id.rb_news -> if (mLastShowFragmentIndex != 2) {
                switchFragment(mLastShowFragmentIndex, 2)
            }

            R.id.rb_share -> if (mLastShowFragmentIndex != 1) {
                switchFragment(mLastShowFragmentIndex, 1)
            }
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the raw result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        pub.devrel.easypermissions.EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this
        )
    }

    /**
     * Passes the denied permissions to EasyPermissions, which, for permissions the user has
     * blocked from further requests, offers a dialog with settings and cancel buttons that leads
     * to the app settings screen.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        pub.devrel.easypermissions.EasyPermissions.checkDeniedPermissionsNeverAskAgain(
            this,
            "没有请求的权限，此应用程序可能无法正常工作。打开应用程序设置屏幕以修改应用程序权限。",
            R.string.setting, R.string.cancel, perms
        )
    }

    // 同意某权限后，回调方法
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Once both location permissions are held the location client starts; a fix that already
        // exists is stored again.
        if (EasyPermissions.hasPermissions(this, *PERMISSIONS_LOCATION)) {
            startLocation()
        }
        if (aMapLocation != null) {
            buildLocation()
        }
    }

    /**
     * The client is created at most once; without permission a request is made instead, and a
     * later grant calls this method again from onPermissionsGranted.
     */
    private fun startLocation() {
        // Checked against the application instance, and both coarse and fine location must be held
        // for the client to start.
        val isLocation =
            pub.devrel.easypermissions.EasyPermissions.hasPermissions(WorkApplication.getInstances(), *PERMISSIONS_LOCATION)
        if (isLocation) {
            if (mlocationClient == null) {
                //初始化定位
                mlocationClient = AMapLocationClient(this)
                //初始化定位参数
                mLocationOption = AMapLocationClientOption()
                //设置返回地址信息
                mLocationOption.setNeedAddress(true)
                //设置定位监听
                mlocationClient!!.setLocationListener(this)
                //设置定位模式为高精度模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                //设置定位间隔,单位毫秒
                mLocationOption.setInterval(60000)
                //设置定位参数
                mlocationClient!!.setLocationOption(mLocationOption)
                // 此方法为每隔固定时间会发起一次定位请求，为避免频繁对电池消耗过多，
                // 要在onDestroy方法里面停止定位
                mlocationClient!!.startLocation()
            }
        } else {
            // Asks for both location permissions with a rationale; the answer returns through
            // onRequestPermissionsResult with request code 1.
            EasyPermissions.requestPermissions(
                this,
                "请在设置中打开看看采授权定位",
                PERMISSIONS_REQUEST_LOCATION,
                *PERMISSIONS_LOCATION
            )
        }
    }

    /**
     * Writes the latest fix to SPUtils as strings: latitude, longitude, a shortened address,
     * province, city and district. The province text is removed from the address, then a leading
     * 中国 is dropped; for example, 中国浙江省杭州市西湖区文三路 with province 浙江省 becomes 中国杭州市西湖区文三路 and then
     * 杭州市西湖区文三路.
     */
    private fun buildLocation() {
        val latitude = aMapLocation!!.latitude
        val longitude = aMapLocation!!.longitude
        SPUtils.getInstance().put("COMMON_USER_LATITUDE", "" + latitude.toString() + "")
        SPUtils.getInstance().put("COMMON_USER_LONGITUDE", "" + longitude.toString() + "")
        var address = aMapLocation!!.address
        address = address.replace(aMapLocation!!.province, "")
        if (address.startsWith("中国"))
            address = address.substring(2)
        SPUtils.getInstance().put("COMMON_USER_ADDRESS", "" + address)
        SPUtils.getInstance().put("COMMON_USER_LOCATION_PRIOVICES", aMapLocation!!.province + "")
        SPUtils.getInstance().put("COMMON_USER_LOCATION_CITY", aMapLocation!!.city + "")
        SPUtils.getInstance().put("COMMON_USER_LOCATION_AERA", aMapLocation!!.district + "")
        Log.d(
            "我的位置",
            SPUtils.getInstance().getString("COMMON_USER_ADDRESS") + " --- " + aMapLocation!!.province + " " + aMapLocation!!.city + " " + aMapLocation!!.district
        )
    }

    /**
     * Only a client created in startLocation is destroyed; if permission was never granted,
     * mlocationClient stays null and nothing is released.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (null != mlocationClient) {
            mlocationClient!!.onDestroy()
        }
    }


    private fun initLib() {
        // Initialises the face SDK with the license id and license file name from Config, once per
        // onCreate.
        FaceSDKManager.getInstance().initialize(this, Config.licenseID, Config.licenseFileName)

    }

    /**
     * Always returns a two-element array with the device id at 0 and the MAC at 1. A null context,
     * or an exception from either lookup, leaves the unfilled entries null, but the array itself
     * is never null.
     */
    fun getTestDeviceInfo(context: Context?): Array<String?>? {
        val deviceInfo = arrayOfNulls<String>(2)
        if (context != null) {
            try {
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context)
                deviceInfo[1] = DeviceConfig.getMac(context)
            } catch (e: Exception) {
            }
        }
        return deviceInfo
    }

    override fun onResume() {
        super.onResume()
        // Pairs with MobclickAgent.onPause in onPause so the agent can measure how long this
        // screen is in the foreground.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }


    }
