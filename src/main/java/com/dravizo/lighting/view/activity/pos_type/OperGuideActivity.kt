/*
 * Shows the operation guide as swipeable tabs, one tab for each category fetched from the server.
 * initView sets up the title bar, with a back icon that closes the screen, and initData starts the
 * category request. When the request succeeds, each category's id and title go into titleList,
 * typeList and map. One OperGuideFragment for each map entry is then added to mFragments, and
 * MyPagerAdapter gives those fragments, titled from titleList, to the ViewPager that the
 * SlidingTabLayout follows. A wait dialog covers each request, and a failed request shows an error
 * tip.
 */
package com.dravizo.lighting.view.activity.pos_type

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.support.v4.view.ViewPager

import com.binaryfork.spanny.Spanny
import com.flyco.tablayout.SlidingTabLayout
import com.dravizo.lighting.R
import com.dravizo.lighting.base.BaseActivity
import com.dravizo.lighting.bean.ServerResponse
import com.dravizo.lighting.callback.JsonCallback
import com.dravizo.lighting.util.Common
import com.dravizo.lighting.util.FakeBoldSpan
import com.dravizo.lighting.util.StatusBarGithub
import com.dravizo.lighting.view.fragment.OperGuideFragment
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response

import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * 操作指南
 *
 */
class OperGuideActivity : BaseActivity() {

    /**
     * Pager pages, filled in map order once the categories arrive; the adapter's page count is the
     * size of this list.
     */
    private val mFragments = ArrayList<Fragment>()
    /**
     * Category titles in server order; MyPagerAdapter reads each tab's title from here by
     * position.
     */
    private var titleList = mutableListOf<String>() // 标题
    /**
     * Category ids, appended in step with titleList, so index i of both lists describes the same
     * category.
     */
    private var typeList = mutableListOf<String>() // 分类id
    /**
     * Maps the category id to its title. A LinkedHashMap keeps insertion order, so the tabs follow
     * the server order, one for each category, as titleList does.
     */
    private var map: MutableMap<String, String> = LinkedHashMap()


    /**
     * Does the setup that needs no data: a status bar gradient over the title layout, a bold
     * centred title, and a left icon that finishes the activity.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarGithub.setGradientColor(this, findViewById(R.id.yong_title_layout))
        val title: TextView = findViewById(R.id.title_centre)
        title.text = Spanny().append("操作指南", FakeBoldSpan())
        findViewById<ImageView>(R.id.title_left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
    }

    /**
     * Only starts the category request; the pager is built later, in its success callback.
     */
    override fun initData() {
        typelist()
    }

    /**
     * 开通指南分类
     */
    private fun typelist() {
        // OkGo runs the request asynchronously and calls back after typelist has returned, so this
        // catch covers only building and sending the request, not the callback code.
        try {
            // The dialog stays up until a callback dismisses it.
            WaitDialog.show(this, "数据加载中，请稍等...")
            // Asks for page 1 with a page size of 50, so categories past the first 50 are not
            // requested; the tag lets OkGo cancel the request by this activity.
            OkGo.get<ServerResponse<Any>>(Common.typelist)
                    .tag(this)
                    .params("currentPage", 1)
                    .params("pageSize", 50)
                    .execute(object : JsonCallback<ServerResponse<Any>>() {
                        override fun onSuccess(response: Response<ServerResponse<Any>>?) {
                            // A null response leaves the lists and the pager untouched.
                            if (response == null) {
                                return;
                            }
                            // error_code 0 marks success; any other code only closes the wait
                            // dialog and shows no message.
                            if (response.body().error_code == 0) {
                                // result must be a list of maps, one for each category, holding
                                // the id and title keys read below.
                                val list = response.body().result as MutableList<Map<String, Any>>
                                if (list.size > 0) {
                                    var id: String = ""
                                    var title: String = ""
                                    for (i in list.indices) {
                                        // Keeps only the title and id keys of one category, as
                                        // strings; e.g. an item with id "12" and title "Setup"
                                        // adds "Setup" to titleList, "12" to typeList and the pair
                                        // 12 to Setup to map.
                                        for (entry in list[i].entries) {
                                            val key = entry.key
                                            val value = entry.value
                                            // Shadows the field map only inside this entry loop; a
                                            // new one is made for each entry and dropped after it.
                                            val map: MutableMap<String, String> = LinkedHashMap()
                                            map[key] = value.toString()
                                            if (key == "title") {
                                                title = value.toString()
                                            }
                                            if (key == "id") {
                                                id = value.toString()
                                            }
                                        }
                                        // Added once per item, after all its keys are scanned, so
                                        // titleList, typeList and map grow together.
                                        titleList.add(title)
                                        typeList.add(id)
                                        // Both writes to the field map go through this line; ids
                                        // differ, so two categories with one title both stay.
                                        map[id] = title

                                    }
                                    // The pager is built only when at least one category was
                                    // stored.
                                    if (!map.isEmpty()) {
                                        // Closed before the fragments and pager are built; the
                                        // dismiss after this block also covers an empty result
                                        // list.
                                        WaitDialog.dismiss()
                                        for ((key, value) in map) {
                                            // Each fragment gets the title and the category id, in
                                            // map order.
                                            mFragments.add(OperGuideFragment.newInstance(value, key))
                                        }
                                        // A new MyPagerAdapter on the activity's support
                                        // FragmentManager gives mFragments to the pager as its
                                        // pages.
                                        val viewPager = findViewById<ViewPager>(R.id.viewpager)
                                        viewPager.adapter = MyPagerAdapter(supportFragmentManager)
                                        // Must follow setting the adapter, because
                                        // SlidingTabLayout reads the tab count and titles from the
                                        // ViewPager's adapter.
                                        findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(findViewById<ViewPager>(R.id.viewpager))
                                    }
                                }
                                WaitDialog.dismiss()
                            } else {
                                WaitDialog.dismiss()
                            }
                        }

                        // Shows the exception message carried by the response as an error tip,
                        // then closes the wait dialog.
                        override fun onError(response: Response<ServerResponse<Any>>?) {
                            if (response == null) {
                                return;
                            } else {
                                TipDialog.show(this@OperGuideActivity, response.exception.message, TipDialog.TYPE.ERROR)
                                WaitDialog.dismiss()
                            }
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 开通指南
     */
    private fun openGuide() {
        try {
            WaitDialog.show(this, "数据加载中，请稍等...")
            // Same page 1, page size 50 request as typelist, sent to Common.operGuide instead.
            OkGo.get<ServerResponse<Any>>(Common.operGuide)
                    .tag(this)
                    .params("currentPage", 1)
                    .params("pageSize", 50)
                    .execute(object : JsonCallback<ServerResponse<Any>>() {
                        override fun onSuccess(response: Response<ServerResponse<Any>>?) {
                            if (response == null) {
                                return;
                            }
                            if (response.body().error_code == 0) {
                                // A resources value in an item must be a list of maps for the cast
                                // below.
                                val list = response.body().result as MutableList<Map<String, Any>>
                                if (list.size > 0) {
                                    for (i in list.indices) {
                                        val maps0: ArrayList<Any> = ArrayList()
                                        for (entry in list[i].entries) {
                                            val key = entry.key
                                            val value = entry.value
                                            val maps: MutableMap<String, Any> = LinkedHashMap()
                                            var title: String = ""
                                            if (key == "id") {
                                                title = value.toString()
                                            }
                                            if (key == "remark") {
                                                title = value.toString()
                                            }
                                            if (key == "resources") {
                                                var liste = value as MutableList<MutableMap<String, Any>>
                                            }
                                        }
                                    }
                                }
                                WaitDialog.dismiss()
                            } else {
                                WaitDialog.dismiss()
                            }
                        }

                        override fun onError(response: Response<ServerResponse<Any>>?) {
                            if (response == null) {
                                return;
                            } else {
                                TipDialog.show(this@OperGuideActivity, response.exception.message, TipDialog.TYPE.ERROR)
                                WaitDialog.dismiss()
                            }
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_open_guide;
    }

    /**
     * Titles come from titleList while pages come from mFragments; both hold one entry per
     * category, in the same order.
     */
    inner class MyPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titleList[position]
        }

        /**
         * FragmentPagerAdapter calls this only when it holds no fragment for the position yet; it
         * gets the same instance that typelist built.
         */
        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }
    }


}
