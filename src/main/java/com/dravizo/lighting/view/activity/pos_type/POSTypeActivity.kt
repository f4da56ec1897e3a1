/*
 * Lists the POS devices that can be taken, shown in a vertical RecyclerView. initView builds the
 * title bar, the back icon and the list with ReceAdapter over recelist, and initData then requests
 * the device list. On success, each server item becomes a pos object added to recelist, and the
 * adapter is then told to redraw. A wait dialog covers the request, and a failure shows an error
 * tip.
 */
package com.dravizo.lighting.view.activity.pos_type

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.binaryfork.spanny.Spanny
import com.dravizo.lighting.R
import com.dravizo.lighting.adapter.ReceAdapter
import com.dravizo.lighting.adapter.SpacesItemDecorationGrid
import com.dravizo.lighting.base.BaseActivity
import com.dravizo.lighting.bean.ServerResponse
import com.dravizo.lighting.bean.pos
import com.dravizo.lighting.callback.JsonCallback
import com.dravizo.lighting.util.Common
import com.dravizo.lighting.util.FakeBoldSpan
import com.dravizo.lighting.util.StatusBarGithub
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response

import java.util.ArrayList
import java.util.LinkedHashMap

class POSTypeActivity : BaseActivity() {
    private val mFragments = ArrayList<Fragment>()
    private var titleList: MutableList<String> = ArrayList() // 标题
    private var typeList: MutableList<String> = ArrayList()
    private var map: MutableMap<String, String> = LinkedHashMap()
    /**
     * Set in initView; the success callback calls notifyDataSetChanged on it, so initView must run
     * before that callback or an UninitializedPropertyAccessException is thrown.
     */
    private lateinit  var  receAdapter:ReceAdapter
    /**
     * The list object handed to ReceAdapter in initView; typelist clears it and refills it in
     * place rather than replacing it.
     */
    private var recelist: MutableList<pos> = ArrayList() //领用列表展示


    /**
     * Builds the title bar, a back icon that finishes the activity, and a vertical list with
     * spacing between items.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarGithub.setGradientColor(this, findViewById(R.id.yong_title_layout))
        val title: TextView = findViewById(R.id.title_centre)
        title.text = Spanny().append("领用POS", FakeBoldSpan())
        findViewById<ImageView>(R.id.title_left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // recelist is handed over while still empty; rows appear only after the request fills it.
        receAdapter = ReceAdapter(recelist)
        recyclerView.adapter = receAdapter

        // 设置列表项间距
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SpacesItemDecorationGrid(20));
    }

    /**
     * Only starts the device list request.
     */
    override fun initData() {
        typelist()
    }

    /**
     * 领用POS列表
     */
    private fun typelist() {
        try {
            // Emptied before each request, so a repeat call replaces the items instead of
            // appending to them.
            recelist.clear()
            WaitDialog.show(this, "数据加载中，请稍等...")
            // Page 1 with a page size of 50 from Common.listByType; OkGo calls back after typelist
            // returns, so the surrounding catch covers only building and sending the request.
            OkGo.get<ServerResponse<Any>>(Common.listByType)
                    .tag(this)
                    .params("currentPage", 1)
                    .params("pageSize", 50)
                    .execute(object : JsonCallback<ServerResponse<Any>>() {
                        override fun onSuccess(response: Response<ServerResponse<Any>>?) {
                            if (response == null) {
                                return;
                            }
                            if (response.body().error_code == 0) {
                                // result must be a list of maps, one for each device.
                                val list = response.body().result as MutableList<Map<String, Any>>
                                if (list.size > 0) {
                                    for (i in list.indices) {
                                        // One pos for each item; keys other than bgImg, id,
                                        // depositPrice, icon, remark and title are ignored, and a
                                        // missing key leaves that field as pos() set it.
                                        val poss = pos()
                                        for (entry in list[i].entries) {
                                            val key = entry.key
                                            val value = entry.value
                                            val map: MutableMap<String, String> = LinkedHashMap()
                                            map[key] = value.toString()
                                            if (key == "bgImg") {
                                                poss.bgImg = value.toString()
                                            }
                                            if (key == "id") {
                                                poss.id = value.toString()
                                            }
                                            if (key == "depositPrice") {
                                                // Cast rather than converted: depositPrice has to
                                                // arrive as a Double, e.g. 99.0, while every other
                                                // field goes through toString.
                                                poss.depositPrice = value as Double
                                            }
                                            if (key == "icon") {
                                                poss.icon = value.toString()
                                            }
                                            if (key == "remark") {
                                                poss.remark = value.toString()
                                            }
                                            if (key == "title") {
                                                poss.title = value.toString()
                                            }
                                        }
                                        recelist.add(poss)
                                    }
                                    // Called once after the whole batch is added, and only when
                                    // the server returned at least one item.
                                    receAdapter.notifyDataSetChanged()
                                }
                                WaitDialog.dismiss()
                            } else {
                                // A non-zero error_code leaves recelist empty after the clear
                                // above and shows no message.
                                WaitDialog.dismiss()
                            }
                        }

                        // Shows the exception message from the failed response as an error tip,
                        // then closes the wait dialog.
                        override fun onError(response: Response<ServerResponse<Any>>?) {
                            if (response == null) {
                                return;
                            } else {
                                TipDialog.show(this@POSTypeActivity, response.exception.message, TipDialog.TYPE.ERROR)
                                WaitDialog.dismiss()
                            }
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pos_type;
    }

    /**
     * Gives pages from mFragments, titled from titleList, by position.
     */
    inner class MyPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titleList[position]
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }
    }

}
