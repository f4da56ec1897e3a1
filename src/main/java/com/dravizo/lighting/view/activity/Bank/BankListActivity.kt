/*
 * Sets up a bank-list screen with a bold title and a back arrow that closes it, then POSTs to
 * `Common.getbanklist` with no parameters. Request failures show the exception message in an error
 * tip dialog.
 */
package com.dravizo.lighting.view.activity.Bank

import android.os.Bundle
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
import com.kongzue.dialog.v3.TipDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response

class BankListActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.actiivty_banklist

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarGithub.setGradientColor(this, findViewById(R.id.yong_title_bank))
        findViewById<TextView>(R.id.title_centre).text =
            Spanny().append("银行列表",FakeBoldSpan())
        findViewById<ImageView>(R.id.title_left)
            .setOnClickListener {
                finish()
            }
    }

    /**
     * Runs once the view is set up; the POST is tagged with this activity and carries no
     * parameters.
     */
    override fun initData() {
        OkGo.post<ServerResponse<Any>>(Common.getbanklist).tag(this)
            .execute(object : JsonCallback<ServerResponse<Any>>(){
                override fun onSuccess(response: Response<ServerResponse<Any>>?) {
                    if (response != null) {
                        var error_code = response!!.body().error_code
                    }
                }

                // A null response shows nothing; otherwise the failure's exception message appears
                // as an error tip over this screen.
                override fun onError(response: Response<ServerResponse<Any>>?) {
                    if (response != null) {
                        TipDialog.show(this@BankListActivity,response.exception.message,TipDialog.TYPE.ERROR)
                    }
                }
            })

    }
}
