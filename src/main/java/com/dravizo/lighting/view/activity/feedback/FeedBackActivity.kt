/*
 * Collects a name, phone and message and posts them as form parameters to Common.feedback through
 * OkGo. The submit listener stops when any field is empty and shows a warning. Otherwise a
 * JsonCallback parses a ServerResponse. error_code 0 shows success and closes the screen, any
 * other code shows a failure tip, and transport errors show the exception message.
 */
package com.dravizo.lighting.view.activity.feedback

import android.view.View
import android.os.Bundle

import com.binaryfork.spanny.Spanny
import com.dravizo.lighting.R
import com.dravizo.lighting.base.BaseActivity
import com.dravizo.lighting.bean.ServerResponse
import com.dravizo.lighting.callback.JsonCallback
import com.dravizo.lighting.util.Common
import com.dravizo.lighting.util.FakeBoldSpan
import com.dravizo.lighting.util.StatusBarGithub
import com.kongzue.dialog.v3.TipDialog
import com.lzy.okgo.OkGo

import kotlinx.android.synthetic.main.activity_feedback.*

class FeedBackActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarGithub.setGradientColor(this, yong_title_layout)
        title_centre.text = Spanny().append("意见留言", FakeBoldSpan())
        title_left.setOnClickListener { finish() }
        btn_submit.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // Only an empty string blocks submission; input of just spaces passes.
                if (edt_name.text.toString().isEmpty() ||
                    edt_phone.text.toString().isEmpty() ||
                    edt_feedback.text.toString().isEmpty()) {
                    TipDialog.show(this@FeedBackActivity,"请输入完整信息",TipDialog.TYPE.WARNING).show()
                } else {
                    try {
                        // The activity is the request tag, the handle OkGo uses to cancel requests
                        // by tag.
                        OkGo.post<ServerResponse<Any>>(Common.feedback).tag(this@FeedBackActivity).params("name",edt_name.text.toString())
                            .params("phone",edt_phone.text.toString()).params("content",edt_feedback.text.toString()).execute(object : JsonCallback<ServerResponse<Any>>() {

                                override fun onSuccess(response: com.lzy.okgo.model.Response<ServerResponse<Any>>?) {
                                    if (response != null) {
                                        // finish runs straight after the success tip is shown, so
                                        // the tip is shown while the screen closes.
                                        if (response.body().error_code == 0) {
                                            TipDialog.show(this@FeedBackActivity,"提交成功",TipDialog.TYPE.SUCCESS)
                                            finish()
                                        } else {
                                            TipDialog.show(this@FeedBackActivity,"提交失败",TipDialog.TYPE.WARNING)
                                        }
                                    }
                                }

                                // Network and parse failures land here; a null response shows
                                // nothing.
                                override fun onError(response: com.lzy.okgo.model.Response<ServerResponse<Any>>?) {
                                    if (response != null) {
                                        TipDialog.show(this@FeedBackActivity,response.exception.message,TipDialog.TYPE.ERROR)
                                    }
                                }

                            })
                    } catch (e : Exception) {
                        // The catch covers only building and queuing the request, since server and
                        // network outcomes come back through the callback.
                        e.printStackTrace()
                    }
                }
            }
        })

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initData() {

    }
}
