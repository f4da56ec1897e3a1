/*
 * "Mine" tab: shows the stored phone number and real-name status from SPUtils and connects each
 * menu row to a screen. A stored phone equal to a fixed number changes both the tv_22 label and
 * the target of iv_22/tv_22 to PhoneHuaWeiActivity, while any other number opens
 * ApplyCardActivity. Both share buttons send the same fixed text through the system share sheet.
 * The sign-off row clears the stored preferences, closes the host activity and opens
 * LoginActivity.
 */
package com.dravizo.lighting.view.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dravizo.lighting.R
import com.dravizo.lighting.util.ManagerActivity
import com.dravizo.lighting.util.SPUtils
import com.dravizo.lighting.view.activity.Bank.ApplyCardActivity
import com.dravizo.lighting.view.activity.application_window.PhoneHuaWeiActivity
import com.dravizo.lighting.view.activity.application_window.ProxyApplicationActivity
import com.dravizo.lighting.view.activity.feedback.AboutActivity
import com.dravizo.lighting.view.activity.feedback.CustomerServiceActivity
import com.dravizo.lighting.view.activity.feedback.FeedBackActivity
import com.dravizo.lighting.view.activity.login.LoginActivity
import com.dravizo.lighting.view.activity.order.MyOrderActivity
import com.umeng.analytics.MobclickAgent
import gdut.bsx.share2.Share2

private const val ARG_PARAM1 = "param1"

class MineFragment : Fragment() {
    private var param1: String = ""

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

        val view=inflater.inflate(R.layout.fragment_mine, container, false)
        ManagerActivity.getInstance().addActivity(activity)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Shows the phone number saved in SPUtils under "commonUserPhone".
        requireView().findViewById<TextView>(R.id.tv_phone).text= SPUtils.getInstance().getString("commonUserPhone")
        // The label reads "未实名" when the stored "isauth" flag is false, and "已实名" otherwise.
        if(!SPUtils.getInstance().getBoolean("isauth")){

            requireView().findViewById<TextView>(R.id.iv_ysm).text= "未实名"
        }
        else{
            requireView().findViewById<TextView>(R.id.iv_ysm).text= "已实名"
        }
        // The same phone test decides the target here and for tv_22 below, so both entries lead to
        // the same screen.
        requireView().findViewById<ImageView>(R.id.iv_22).setOnClickListener {
            if(SPUtils.getInstance().getString("commonUserPhone").equals("13000000000")) {
                startActivity(Intent(activity, PhoneHuaWeiActivity::class.java))

            }else
            {
                startActivity(Intent(activity, ApplyCardActivity::class.java))
            }

        }
        requireView().findViewById<ImageView>(R.id.iv_11).setOnClickListener {
            startActivity(Intent(activity, ProxyApplicationActivity::class.java))

        }
        // The label follows the same fixed-number test, so the text matches the screen that the
        // tap opens.
        if(SPUtils.getInstance().getString("commonUserPhone")=="13000000000"){
            requireView().findViewById<TextView>(R.id.tv_22).text ="产品系列"

        }else{
            requireView().findViewById<TextView>(R.id.tv_22).text ="网申窗口"
        }
        requireView().findViewById<TextView>(R.id.tv_22).setOnClickListener {
            if(SPUtils.getInstance().getString("commonUserPhone").equals("13000000000")){
                startActivity(Intent(activity, PhoneHuaWeiActivity::class.java))
            }else{
                startActivity(Intent(activity, ApplyCardActivity::class.java))
            }

        }
        // The image and the text below it share identical share code, so either one starts the
        // same system share sheet.
        requireView().findViewById<ImageView>(R.id.iv_33).setOnClickListener {
            Share2.Builder(activity)
                    .setContentType("text/plain")
                    .setTextContent("https://sj.qq.com/myapp/detail.htm?apkName=com.dravizo.pos")
                    .setTitle("推荐好友")
                    .build()
                    .shareBySystem()

        }
        requireView().findViewById<TextView>(R.id.tv_33).setOnClickListener {
            Share2.Builder(activity)
                    .setContentType("text/plain")
                    .setTextContent("https://sj.qq.com/myapp/detail.htm?apkName=com.dravizo.pos")
                    .setTitle("推荐好友")
                    .build()
                    .shareBySystem()

        }
        requireView().findViewById<TextView>(R.id.iv_ysm).setOnClickListener {
        }
        // Opens the order list.
        requireView().findViewById<LinearLayout>(R.id.lay_sq).setOnClickListener {
            startActivity(Intent(activity, MyOrderActivity::class.java))
        }
        requireView().findViewById<LinearLayout>(R.id.lay_zx).setOnClickListener {
            startActivity(Intent(activity, FeedBackActivity::class.java))
        }
        requireView().findViewById<LinearLayout>(R.id.lay_kf).setOnClickListener {
            startActivity(Intent(activity, CustomerServiceActivity::class.java))
        }
        requireView().findViewById<LinearLayout>(R.id.lay_gy).setOnClickListener {
            startActivity(Intent(activity, AboutActivity::class.java))

        }
        // Order matters: the analytics profile is signed off and the preferences are cleared
        // before LoginActivity opens, so the login screen starts with no stored phone or auth
        // flag. finish() only schedules the close, so the fragment is still attached when
        // startActivity runs.
        requireView().findViewById<LinearLayout>(R.id.lay_aq).setOnClickListener {
            MobclickAgent.onProfileSignOff();
            SPUtils.getInstance().clear()
            activity!!.finish()
            startActivity(Intent(activity, LoginActivity::class.java))

        }
    }

    companion object {

        /**
         * Stores param1 in the arguments, where onCreate reads it back.
         */
        @JvmStatic
        fun newInstance(param1: String) =
                MineFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                    }
                }
    }
}
