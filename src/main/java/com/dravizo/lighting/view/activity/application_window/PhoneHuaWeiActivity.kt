/*
 * Shows the product series screen. initView styles the title bar, then initData asks the server
 * for up to 50 POS types in one page. Each type in the answer adds its title to titleList and a
 * POSContentFragmentMore page to mFragments at the same index. Only when that loop has finished is
 * the pager given MyPagerAdapter and the tab bar bound to it, so a failed, refused or empty answer
 * leaves the pager without an adapter.
 */
package com.dravizo.lighting.view.activity.application_window

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.widget.ImageView
import android.widget.TextView

import com.binaryfork.spanny.Spanny
import com.dravizo.lighting.R
import com.dravizo.lighting.base.BaseActivity
import com.dravizo.lighting.bean.ServerResponse
import com.dravizo.lighting.callback.JsonCallback
import com.dravizo.lighting.util.Common
import com.dravizo.lighting.util.FakeBoldSpan
import com.dravizo.lighting.util.StatusBarGithub
import com.dravizo.lighting.view.fragment.POSContentFragmentMore
import com.flyco.tablayout.SlidingTabLayout
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response

import java.util.ArrayList

/**
 * 产品系列: one POSContentFragmentMore page per POS type from Common.typelist, under a tab bar
 * of the type titles.
 */
class PhoneHuaWeiActivity : BaseActivity() {

    /**
     * Pages, index-aligned with titleList; both are filled only in typelist's success callback.
     */
    private val mFragments = ArrayList<Fragment>()
    private val titleList = mutableListOf<String>() // 标题

    override fun getLayoutId(): Int {
        return R.layout.activity_phone_huawei
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The bar view gets the status bar's height added on top, so the gradient reaches behind
        // the status bar.
        StatusBarGithub.setGradientColor(this, findViewById(R.id.yong_title_layout))
        findViewById<TextView>(R.id.title_centre).text = Spanny().append("产品系列", FakeBoldSpan())
        findViewById<ImageView>(R.id.title_left).setOnClickListener { finish() }
    }

    override fun initData() {
        typelist()
    }

    /**
     * POS分类
     */
    private fun typelist() {
        try {
            // Closed in both onSuccess and onError.
            WaitDialog.show(this, "数据加载中，请稍等...")
            OkGo.get<ServerResponse<Any>>(Common.typelist)
                    .tag(this)
                    .params("currentPage", 1)
                    .params("pageSize", 50)
                    .execute(object : JsonCallback<ServerResponse<Any>>() {
                        override fun onSuccess(response: Response<ServerResponse<Any>>?) {
                            WaitDialog.dismiss()
                            // A non-zero error_code leaves the screen with an empty pager and
                            // shows no message.
                            if (response == null || response.body().error_code != 0) {
                                return
                            }
                            // result is untyped JSON, so each type arrives as a map and a missing
                            // title or id becomes "". Gson reads JSON numbers as Double, so an id
                            // of 3 comes through as "3.0".
                            val list = response.body().result as List<Map<String, Any?>>
                            for (item in list) {
                                val title = item["title"]?.toString() ?: ""
                                val id = item["id"]?.toString() ?: ""
                                titleList.add(title)
                                // the title picks the picture, the id is the type asked for
                                mFragments.add(POSContentFragmentMore.newInstance(title, id))
                            }
                            // With no types the pager gets no adapter and the tabs are not bound.
                            if (mFragments.isNotEmpty()) {
                                val viewPager = findViewById<ViewPager>(R.id.viewpager)
                                viewPager.adapter = MyPagerAdapter(supportFragmentManager)
                                // bound after the adapter is set: the tabs read its titles
                                findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(viewPager)
                            }
                        }

                        override fun onError(response: Response<ServerResponse<Any>>?) {
                            WaitDialog.dismiss()
                            if (response != null) {
                                // Shows the message of the exception that failed the request or
                                // the parse.
                                TipDialog.show(this@PhoneHuaWeiActivity, response.exception.message, TipDialog.TYPE.ERROR)
                            }
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the activity's lists directly, so the count and titles are whatever mFragments and
     * titleList hold when the pager asks.
     */
    inner class MyPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Both lists get one entry per type in the same loop, so a position valid for one is
            // valid for the other.
            return titleList[position]
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }
    }
}
