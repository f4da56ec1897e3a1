/*
 * Loads a list of videos from the server when the screen opens and shows them in a scrolling list.
 * Each returned entry is turned into a ResultBean that holds only its file name and download URL.
 * The list's layout manager and adapter are set inside the success callback, so the list has no
 * adapter until a reply arrives with error_code 0 and a non-empty result. Tapping an item opens
 * VideoPlayerActivity with that item's URL, but only when the stored "haspay" flag is true;
 * otherwise a toast is shown. Request errors appear in an error TipDialog.
 */
package com.dravizo.lighting.view.activity.guide

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.jaeger.library.StatusBarUtil
import com.dravizo.lighting.R
import com.dravizo.lighting.adapter.VideoAdapter
import com.dravizo.lighting.base.BaseActivity
import com.dravizo.lighting.bean.ServerResponse
import com.dravizo.lighting.bean.VideoBean.ResultBean
import com.dravizo.lighting.callback.JsonCallback
import com.dravizo.lighting.util.Common
import com.dravizo.lighting.util.SPUtils
import com.dravizo.lighting.view.activity.video.VideoPlayerActivity
import com.kongzue.dialog.v3.TipDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_cardgod.*

class CardGodActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        // Sets the status bar colour as a side effect before it returns the layout id.
        StatusBarUtil.setColor(this, resources.getColor(R.color.dialogButtonBlueDark))
        return R.layout.activity_cardgod
    }

    // This is assigned only in the success callback when the result is non-empty, so reading it
    // earlier throws UninitializedPropertyAccessException.
    lateinit var adapter: VideoAdapter
    // The adapter and the click handler share this list, so a click position is also an index into
    // it; entries are added in server order.
    var list = mutableListOf<ResultBean>()
    override fun initView(savedInstanceState: Bundle?) {
        img_back.setOnClickListener { finish() }
    }

    override fun initData() {
        try {
            // The request is tagged with this activity so OkGo can cancel it by that tag.
            OkGo.get<ServerResponse<Any>>(Common.getVideo).tag(this)
                    .execute(object : JsonCallback<ServerResponse<Any>>() {
                        override fun onSuccess(response: Response<ServerResponse<Any>>?) {
                            if (response != null) {
                                // Any error_code other than 0 is dropped without feedback.
                                if (response.body().error_code == 0) {
                                    // The result arrives untyped and is cast to a list of maps;
                                    // for example, [{"fileName":"a","downloadUrl":"u"}] gives one
                                    // ResultBean with fileName "a".
                                    val jsonInfo = response.body().result as MutableList<MutableMap<String, Any>>
                                    if (jsonInfo.isNotEmpty()) {
                                        // Each entry is a map of video fields; only the name and URL are kept
                                        for (i in 0 until jsonInfo.size) {
                                            val videoBean = ResultBean()
                                            // All other keys are ignored, and a missing key leaves
                                            // that field at the ResultBean default.
                                            for ((key, value) in jsonInfo[i]) {
                                                if (key == "fileName") {
                                                    videoBean.fileName = value.toString()
                                                }
                                                if (key == "downloadUrl") {
                                                    videoBean.downloadUrl = value.toString()
                                                }
                                            }
                                            list.add(videoBean)
                                        }
                                        recycler.layoutManager = LinearLayoutManager(this@CardGodActivity)
                                        adapter = VideoAdapter(this@CardGodActivity, list)
                                        recycler.adapter = adapter
                                        adapter.setOnItemClickListener { _, _, position ->
                                            if (SPUtils.getInstance().getBoolean("haspay")) {
                                                startActivity(Intent(this@CardGodActivity, VideoPlayerActivity::class.java).putExtra("url", list[position].downloadUrl))
                                            } else {
                                                showToast("申领过才能看哦!", true)
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        override fun onError(response: Response<ServerResponse<Any>>?) {
                            if (response != null) {
                                // Only the exception message is shown.
                                TipDialog.show(this@CardGodActivity, response.exception.message, TipDialog.TYPE.ERROR)
                            }
                        }
                    })
        } catch (e: Exception) {
            // This catch covers only building and queuing the request; the callbacks run later and
            // are outside it.
            e.printStackTrace()
        }
    }
}
