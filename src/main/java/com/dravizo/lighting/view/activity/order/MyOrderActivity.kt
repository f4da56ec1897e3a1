/*
 * Lists the user's orders in a pull-to-refresh RecyclerView. The first load from initData, each
 * swipe and each tap on the empty-state view all go through onRefresh into orderlist. orderlist
 * fetches page 1, rebuilds orderinfoList from the raw maps in the response and notifies the
 * adapter. orderinfoList is the same list object the adapter was built with, so it is cleared and
 * refilled in place. The outcome also switches between the list and the empty-state view and
 * closes the wait dialog and spinner.
 */
package com.dravizo.lighting.view.activity.order

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.binaryfork.spanny.Spanny
import com.dravizo.lighting.R
import com.dravizo.lighting.adapter.OrderInfoAdapter
import com.dravizo.lighting.adapter.SpacesItemDecorationGrid
import com.dravizo.lighting.base.BaseActivity
import com.dravizo.lighting.bean.ServerResponse
import com.dravizo.lighting.bean.orderPos
import com.dravizo.lighting.bean.orderinfo
import com.dravizo.lighting.callback.JsonCallback
import com.dravizo.lighting.util.Common
import com.dravizo.lighting.util.FakeBoldSpan
import com.dravizo.lighting.util.StatusBarGithub
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response

class MyOrderActivity: BaseActivity() ,SwipeRefreshLayout.OnRefreshListener {
    /**
     * The adapter holds this exact instance, so it must only be mutated; assigning a new list here
     * would leave the adapter showing the old one.
     */
    private var orderinfoList: MutableList<orderinfo> = ArrayList()
    /**
     * Must be assigned in initView before any refresh runs, because the success path calls
     * notifyDataSetChanged on it.
     */
    private lateinit var orderInfoAdapter:OrderInfoAdapter
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarGithub.setGradientColor(this, findViewById<View>(R.id.yong_title_layout))
        val tv = findViewById<TextView>(R.id.title_centre)
        tv.text=Spanny().append("我的订单", FakeBoldSpan())
        findViewById<ImageView>(R.id.title_left).setOnClickListener { finish() }

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        // The adapter receives the shared orderinfoList, which orderlist later fills.
        orderInfoAdapter= OrderInfoAdapter(this,orderinfoList)
        findViewById<RecyclerView>(R.id.recyclerView).adapter=orderInfoAdapter
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SpacesItemDecorationGrid(10))
        // The activity is its own listener, so a swipe calls onRefresh and starts the same request
        // as the first load.
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        /**
         * item 点击事件
         */
        orderInfoAdapter.setOnItemClickListener { _, _, _ ->
        }
        // Tapping the empty-state view retries the load through onRefresh.
        findViewById<LinearLayout>(R.id.ll_no_data).setOnClickListener { onRefresh() }
    }

    override fun initData() {
        // The first load takes the same path as a manual refresh, including the spinner and wait
        // dialog.
        onRefresh()
    }

    /**
     * 订单
     */
    private fun orderlist() {
        // Only the synchronous setup is covered; the callbacks below run after execute has
        // returned, so exceptions thrown inside them are not caught here.
        try {
            // The spinner is forced on even for loads that did not start from a swipe, which is
            // why the success, refusal and error paths each turn it off.
            this.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)!!.isRefreshing = true
            WaitDialog.show(this, "数据加载中，请稍等..")
            // Always requests page 1 with pageSize 50, so at most 50 orders are shown and nothing
            // loads further pages.
            OkGo.get<ServerResponse<Any>>(Common.orderlist)
                    .tag(this)
                    .params("currentPage", 1)
                    .params("pageSize", 50)
                    .execute(object : JsonCallback<ServerResponse<Any>>() {
                        override fun onSuccess(response:  Response<ServerResponse<Any>>?) {
                                // A null response does nothing at all, so the wait dialog and
                                // spinner stay as they are.
                                if (response != null) {
                                    // Only error_code 0 is treated as success, and any other code
                                    // takes the refusal branch below.
                                    if (response.body().error_code == 0) {
                                        response.body().attach_data as MutableMap<String, MutableMap<String, Any>>
                                        // result must be a list of maps, one map per order; a
                                        // result of another shape makes this cast throw.
                                        val dataposList = response.body().result as MutableList<MutableMap<String,Any>>

                                        // Cleared before rebuilding so that repeated refreshes
                                        // replace the orders instead of appending duplicates.
                                        orderinfoList.clear()
                                        if (dataposList.isNotEmpty()) {
                                            // Each map yields exactly one orderinfo. Keys not
                                            // matched below are ignored, and a key that is absent
                                            // leaves that field as orderinfo() created it.
                                            for (i  in  0 until dataposList.size) {
                                                val orderInfo =orderinfo()
                                                // map.entrySet()  将map对象转为set对象
                                                val entrySet = (dataposList[i]).entries
                                                // 迭代
                                                for (entry in entrySet) {
                                                    val key = entry.key
                                                    val value = entry.value
                                                    if (key == "id") {
                                                        orderInfo.id = value.toString()
                                                    }
                                                    if (key == "orderType") {
                                                        orderInfo.orderType = value.toString()
                                                    }
                                                    if (key == "userId") {
                                                        orderInfo.userId = value.toString()
                                                    }
                                                    // Parsed through its string form, so a numeric 99
                                                    // becomes "99" or "99.0" and then 99.0, while a
                                                    // non-numeric value throws NumberFormatException.
                                                    if (key == "totalPrice") {
                                                        orderInfo.totalPrice = value.toString().toDouble()
                                                    }
                                                    if (key == "orderStatus") {
                                                        // Stored as a Double too, so a status of 2 is held
                                                        // as 2.0.
                                                        orderInfo.orderStatus = value.toString().toDouble()
                                                    }
                                                    if (key == "nickName") {
                                                        // The server key nickName is stored into the field
                                                        // niceName.
                                                        orderInfo.niceName = value.toString()
                                                    }
                                                    if (key == "contact") {
                                                        orderInfo.contact = value.toString()
                                                    }
                                                    if (key == "provinceCity") {
                                                        orderInfo.provinceCity = value.toString()
                                                    }
                                                    // The key must match the spelling detalisAdress
                                                    // exactly, or the address stays unset.
                                                    if (key == "detalisAdress") {
                                                        orderInfo.detalisAdress = value.toString()
                                                    }

                                                    // orderPos holds a list of maps; each map becomes
                                                    // one orderPos, and an empty list leaves an empty
                                                    // posList.
                                                    if (key == "orderPos") {
                                                        // This dataposList, and the loop variables and key
                                                        // and value below, shadow the outer ones only inside
                                                        // this block; the outer loop keeps using the list of
                                                        // orders.
                                                        val dataposList =(value as MutableList<MutableMap<String, Any>>)
                                                        val posList: MutableList<orderPos> = ArrayList()
                                                        if (dataposList.isNotEmpty()) {
                                                            for (i2  in  0 until dataposList.size) {
                                                                val posMap = dataposList[i2]
                                                                val orderPos = orderPos()

                                                                // map.entrySet()  将map对象转为set对象
                                                                val entrySet = posMap.entries
                                                                // Same key-by-key mapping as for orders: unmatched
                                                                // keys are skipped and missing ones keep orderPos()
                                                                // defaults.
                                                                for (entry in entrySet) {
                                                                    val key = entry.key
                                                                    val value = entry.value
                                                                    if (key == "id") {
                                                                        orderPos.id = value.toString()
                                                                    }
                                                                    if (key == "orderId") {
                                                                        orderPos.orderId = value.toString()
                                                                    }
                                                                    if (key == "posDetailsId") {
                                                                        orderPos.posDetailsId = value.toString()
                                                                    }
                                                                    if (key == "type") {
                                                                        orderPos.type = value.toString()
                                                                    }
                                                                    if (key == "icon") {
                                                                        orderPos.icon = value.toString()
                                                                    }
                                                                    if (key == "title") {
                                                                        orderPos.title = value.toString()
                                                                    }
                                                                    if (key == "remark") {
                                                                        orderPos.remark = value.toString()
                                                                    }
                                                                }
                                                                // Every map in the list adds one orderPos, even if
                                                                // none of its keys matched.
                                                                posList.add(orderPos)
                                                            }
                                                        }
                                                        // Assigned only when the order carries an orderPos
                                                        // key; otherwise the order keeps whatever
                                                        // orderinfo() set.
                                                        orderInfo.orderPos=posList
                                                    }
                                                }
                                                orderinfoList.add(orderInfo)
                                            }
                                            // With at least one order the list is shown and the
                                            // empty-state view hidden.
                                            findViewById<SwipeRefreshLayout>(R.id.refreshLayout).visibility=View.VISIBLE
                                            findViewById<LinearLayout>(R.id.ll_no_data).visibility=View.GONE
                                        }else{
                                            // An empty result hides the list and shows the
                                            // empty-state view, whose click handler retries the
                                            // load.
                                            findViewById<SwipeRefreshLayout>(R.id.refreshLayout).visibility=View.GONE
                                            findViewById<LinearLayout>(R.id.ll_no_data).visibility=View.VISIBLE
                                        }
                                        // Called after the shared list is fully rebuilt so the
                                        // adapter rereads all of it.
                                        orderInfoAdapter.notifyDataSetChanged()
                                        // The spinner is switched off only when it is running, on
                                        // success here and also on a refusal and in onError.
                                        if (findViewById<SwipeRefreshLayout>(R.id.refreshLayout) != null) {
                                            if (findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing) {
                                                findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
                                            }
                                        }
                                        // This success tip appears on every successful load,
                                        // including an empty one.
                                        TipDialog.show(this@MyOrderActivity, "提交成功", TipDialog.TYPE.SUCCESS)
                                        WaitDialog.dismiss()
                                    } else {
                                        // On a refusal the previous orders and view visibility are
                                        // left untouched, so earlier results stay on screen.
                                        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
                                        TipDialog.show(this@MyOrderActivity, "提交失败", TipDialog.TYPE.WARNING)
                                        WaitDialog.dismiss()
                                    }

                                }
                        }
                        /**
                         * 出错
                         */
                        override fun onError(response: com.lzy.okgo.model.Response<ServerResponse<Any>>?) {
                            // Same spinner shutdown as on success, guarded in case the view is not
                            // found.
                            if (findViewById<SwipeRefreshLayout>(R.id.refreshLayout) != null) {
                                if (findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing) {
                                    findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
                                }
                            }
                            // The error tip and the wait dialog's dismissal happen only when a
                            // response object is present.
                            if (response != null) {
                                TipDialog.show(this@MyOrderActivity, response.exception.message, TipDialog.TYPE.ERROR)
                                WaitDialog.dismiss()
                            }
                        }
                    })
        }catch (e:Exception){
            e.printStackTrace()
        }
    }


    override fun onRefresh() {
        // onRefresh is the single entry point into loading, shared by initData, the swipe listener
        // and the empty-state view.
        orderlist()
    }


    override fun getLayoutId(): Int {
        // This layout must contain recyclerView, refreshLayout, ll_no_data and the title views
        // looked up above.
        return R.layout.activity_mine_info_list
    }
}
