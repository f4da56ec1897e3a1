/*
 * Fills an inflated layout with the user's stored phone number and verification status from
 * SPUtils, and wires taps on its images and labels to start activities or open a system share
 * sheet. onCreate copies the factory argument into param1, onCreateView inflates the layout and
 * registers the host activity with ManagerActivity, and onActivityCreated does all the view
 * binding once the view exists. The labels are set only once per call to onActivityCreated, from
 * the stored values at that moment.
 */
package com.dravizo.lighting.view.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dravizo.lighting.R
import com.dravizo.lighting.util.ManagerActivity
import com.dravizo.lighting.util.SPUtils
import com.dravizo.lighting.view.activity.Bank.ApplyCardActivity
import com.dravizo.lighting.view.activity.application_window.ProxyApplicationActivity

import gdut.bsx.share2.Share2

private const val ARG_PARAM1 = "param1"

/**
 * A simple [Fragment] subclass.
 * Use the [NewsFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class NewsFragment : Fragment() {
    /**
     * Defaults to empty and is replaced only when the fragment carries arguments, as newInstance
     * provides.
     */
    private var param1: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are null when the fragment was created without newInstance, and param1 then
        // stays empty.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_mine, container, false)
        // Registers the host activity, not the fragment, with ManagerActivity's singleton.
        ManagerActivity.getInstance().addActivity(activity)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view is non-null here because onCreateView has already returned the inflated layout;
        // the !! would throw otherwise.
        view!!.findViewById<TextView>(R.id.tv_phone).text = (SPUtils.getInstance().getString("commonUserPhone"))
        // The stored "isauth" flag picks which of two fixed labels tv_ysm shows.
        if (!SPUtils.getInstance().getBoolean("isauth")) {
            view!!.findViewById<TextView>(R.id.tv_ysm).text = "未实名"
        }else{
            view!!.findViewById<TextView>(R.id.tv_ysm).text = "已实名"
        }
        view!!.findViewById<ImageView>(R.id.iv_22).setOnClickListener {
            startActivity(Intent(activity,ApplyCardActivity::class.java))
        }
        view!!.findViewById<ImageView>(R.id.iv_11).setOnClickListener {
            startActivity(Intent(activity,ProxyApplicationActivity::class.java))
        }
        // An exact string comparison, so only that one stored phone value gets the alternate tv_22
        // label, and both labels open the same activity below.
        if (SPUtils.getInstance().getString("commonUserPhone")=="13900000000"){
            view!!.findViewById<TextView>(R.id.tv_22).text =("产品系列")
        }else{
            view!!.findViewById<TextView>(R.id.tv_22).text =("网申窗口")
        }

        view!!.findViewById<TextView>(R.id.tv_22).setOnClickListener {
            startActivity(Intent(activity,ApplyCardActivity::class.java))
        }

        // iv_33 and tv_33 open the same plain-text system share sheet, so any change to the shared
        // text must be made in both listeners.
        view!!.findViewById<ImageView>(R.id.iv_33).setOnClickListener {
            Share2.Builder(activity)
                .setContentType("text/plain")//内容类型
                .setTextContent("https://sj.qq.com/myapp/detail.htm?apkName=com.dravizo.pos")
                .setTitle("推荐好友")
                .build()
                .shareBySystem()
        }
        view!!.findViewById<TextView>(R.id.tv_33).setOnClickListener {
            Share2.Builder(activity)
                .setContentType("text/plain")//内容类型
                .setTextContent("https://sj.qq.com/myapp/detail.htm?apkName=com.dravizo.pos")
                .setTitle("推荐好友")
                .build()
                .shareBySystem()
        }
        view!!.findViewById<TextView>(R.id.iv_ysm).setOnClickListener {

        }


    }

    companion object {
        /**
         * Arguments set here are kept in the fragment's saved state and restored when the system
         * recreates the fragment, which a constructor parameter would not survive.
         */
        @JvmStatic
        fun newInstance(param1: String) =
            NewsFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                }
            }
    }
}
