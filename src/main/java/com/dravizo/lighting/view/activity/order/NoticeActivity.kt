/*
 * Shows a list of notices in a vertical RecyclerView. Rows arrive through a sticky EventBus
 * subscription: the received list is appended after an 800 ms wait dialog, then the adapter is
 * refreshed. At the same time, initView sends a GET for the first page of up to 100 notices. That
 * request is tagged with the activity so onDestroy can cancel it, and its reply only closes the
 * wait dialog or shows an error.
 */
package com.dravizo.lighting.view.activity.order

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager

import com.binaryfork.spanny.Spanny
import com.dravizo.lighting.R
import com.dravizo.lighting.adapter.NoticeInfoAdapter
import com.dravizo.lighting.adapter.SpacesItemDecorationGrid
import com.dravizo.lighting.base.BaseActivity
import com.dravizo.lighting.bean.DataBean
import com.dravizo.lighting.bean.ServerResponse
import com.dravizo.lighting.callback.JsonCallback
import com.dravizo.lighting.util.Common
import com.dravizo.lighting.util.FakeBoldSpan
import com.dravizo.lighting.util.StatusBarGithub
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_notice_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NoticeActivity : BaseActivity() {


    /**
     * onMessageEvent appends to this list and never clears it, so each delivered event adds rows
     * rather than replacing them.
     */
    private  var dataBeanList :MutableList<DataBean> = mutableListOf()
    private lateinit var noticeAdapter :NoticeInfoAdapter
    override fun getLayoutId(): Int {
        return R.layout.activity_notice_list
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarGithub.setGradientColor(this, yong_title_layout)

        title_centre.text = Spanny().append("公告资讯", FakeBoldSpan())

        title_left.setOnClickListener {
            finish()
        }


        // Registration comes before the adapter is built. A sticky event delivered now only
        // touches noticeAdapter inside the delayed runnable, and by then the adapter below has
        // been assigned.
        EventBus.getDefault().register(this);
        recyclerView.layoutManager = LinearLayoutManager(this)
        noticeAdapter = NoticeInfoAdapter(dataBeanList)
        recyclerView.adapter = noticeAdapter
        recyclerView.addItemDecoration(SpacesItemDecorationGrid(10))

        notice()
    }

    /**
     * Sticky, so a list posted before this screen registered is still delivered when it registers;
     * MAIN runs the handler on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: List<DataBean>) {
        WaitDialog.show(this, "数据加载中，请稍等...")

        // The wait dialog stays up for 800 ms before the rows are appended and the adapter is told
        // the whole data set changed.
        Handler().postDelayed({
            WaitDialog.dismiss()
            dataBeanList.addAll(event)
            noticeAdapter.notifyDataSetChanged()
        }, 800)

    }


    override fun onDestroy() {
        super.onDestroy()
        // This stops further EventBus deliveries to this screen once it is destroyed, and the
        // answer to its notice request.
        EventBus.getDefault().unregister(this)
        OkGo.getInstance().cancelTag(this)
    }

    private fun notice() {

        try {
            WaitDialog.show(this, "数据加载中，请稍等..")
            // Asks for currentPage 1 with pageSize 100; tagging with this activity is what lets
            // cancelTag in onDestroy drop the call.
            OkGo.get<ServerResponse<Any>>(Common.notice)
                    .tag(this)
                    .params("currentPage", 1)
                    .params("pageSize", 100)
                    .execute(object : JsonCallback<ServerResponse<Any>>() {
                        override fun onSuccess(response: Response<ServerResponse<Any>>?) {
                            if (response != null) {
                                // An error_code of 0 reads result as a list of maps; both this
                                // branch and the other one close the wait dialog.
                                if (response.body().error_code == 0) {
                                    var result: MutableList<Map<String, Any>> = response.body().result as MutableList<Map<String, Any>>
                                    result.size
                                    WaitDialog.dismiss()
                                } else {
                                    WaitDialog.dismiss()
                                }
                            }

                        }

                        override fun onError(response: Response<ServerResponse<Any>>?) {
                            // Only a non-null response shows the exception message as an error tip
                            // and closes the wait dialog.
                            if (response != null) {
                                TipDialog.show(this@NoticeActivity, response.exception.message, TipDialog.TYPE.ERROR)
                                WaitDialog.dismiss()
                            }
                        }

                    })
        } catch (e: Exception) {
            // Exceptions thrown while building or dispatching the request are only printed; the
            // wait dialog shown above stays open.
            e.printStackTrace()
        }
    }

}
