/*
 * Loads credit-card products from the server, lists them, and lets the user apply for one by
 * entering a name and ID number. `initView` builds the title bar. `initData` sends a GET to
 * `Common.applyCard` and turns each returned map into a `BankCardData.DataBean` appended to
 * `list`. It then attaches a `BankCardAdapter` over that list to the RecyclerView. Clicking a row
 * opens an edit dialog whose `Send` callback checks the input and POSTs an application to
 * `Common.getUrl` for that row's product. A returned `bank_url` is opened in `WebActivity`.
 */
package com.dravizo.lighting.view.activity.Bank

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.binaryfork.spanny.Spanny
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravizo.lighting.R
import com.dravizo.lighting.adapter.BankCardAdapter
import com.dravizo.lighting.base.BaseActivity
import com.dravizo.lighting.bean.BankCardData
import com.dravizo.lighting.bean.ServerResponse
import com.dravizo.lighting.callback.JsonCallback
import com.dravizo.lighting.util.Common
import com.dravizo.lighting.util.DialogManager
import com.dravizo.lighting.util.EdtCallBack
import com.dravizo.lighting.util.FakeBoldSpan
import com.dravizo.lighting.util.SPUtils
import com.dravizo.lighting.util.StatusBarGithub
import com.dravizo.lighting.view.activity.application_window.WebActivity
import com.kongzue.dialog.v3.TipDialog
import com.lzy.okgo.OkGo

class ApplyCardActivity : BaseActivity() {
    /**
     * Rows in the adapter and click positions both index this list, so list order must match row
     * order; `list[position]` picks the product sent with the application.
     */
    var list: MutableList<BankCardData.DataBean> = arrayListOf()
    /**
     * Assigned only after a successful, non-empty load, so reading it earlier throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var applyCardAdapter: BankCardAdapter
    override fun getLayoutId(): Int = R.layout.activity_banksevice

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarGithub.setGradientColor(this, findViewById(R.id.yong_title_bankesevice))
        findViewById<TextView>(R.id.title_centre).text =
            Spanny().append("信用卡申请", FakeBoldSpan())
        // The back arrow in the title bar closes the screen.
        findViewById<ImageView>(R.id.title_left)
            .setOnClickListener {
                finish()
            }
    }

    /**
     * The try/catch covers building and enqueueing the request; the callbacks below run later and
     * are outside it.
     */
    override fun initData() {
        try {
            OkGo.get<ServerResponse<Any>>(Common.applyCard).tag(this)
                .execute(object : JsonCallback<ServerResponse<Any>>() {

                    // A null response shows nothing; otherwise the exception's message appears as
                    // an error tip.
                    override fun onError(response: com.lzy.okgo.model.Response<ServerResponse<Any>>?) {
                        if (response != null) {
                            TipDialog.show(this@ApplyCardActivity, response.exception.message,
                                TipDialog.TYPE.ERROR)
                        }
                    }

                    override fun onSuccess(response: com.lzy.okgo.model.Response<ServerResponse<Any>>?) {
                        // A null response or body makes the comparison false, and any nonzero
                        // `error_code` is dropped with no message, so the list stays empty.
                        if (response?.body()?.error_code == 0) {
                            // Unchecked cast: `data` must be a list of maps, or this throws
                            // `ClassCastException` inside the callback.
                            var data: MutableList<MutableMap<String, Any>> =
                                response.body().data as MutableList<MutableMap<String, Any>>
                            // With an empty list no layout manager or adapter is set, and
                            // `applyCardAdapter` stays uninitialized.
                            if (data.isNotEmpty()) {
                                for (i in 0 until data.size) {
                                    var dataBean = BankCardData.DataBean()
                                    // Each entry is matched against five known keys; unknown keys
                                    // are ignored and missing keys leave the bean's default.
                                    // Values go through `toString`, so a non-string value is
                                    // stored in its string form.
                                    for ((key, v) in data[i]) {
                                        if (key.equals("img"))
                                            dataBean.img = v.toString()
                                        if (key.equals("search_url"))
                                            dataBean.search_url = v.toString()
                                        if (key.equals("desc"))
                                            dataBean.desc = v.toString()
                                        if (key.equals("name"))
                                            dataBean.name = v.toString()
                                        if (key.equals("product_id"))
                                            dataBean.product_id = v.toString()
                                    }
                                    // Beans are appended, not replacing earlier ones, so loading
                                    // again would add duplicate rows.
                                    list.add(dataBean)
                                }
                                // The layout manager is set before the adapter is attached.
                                findViewById<RecyclerView>(R.id.recycler_bank).layoutManager =
                                    LinearLayoutManager(this@ApplyCardActivity)
                                applyCardAdapter = BankCardAdapter(this@ApplyCardActivity, list)
                                findViewById<RecyclerView>(R.id.recycler_bank).adapter =
                                    applyCardAdapter
                                // the apply request below is tagged with this list callback
                                val requestCallback = this
                                applyCardAdapter.setOnItemClickListener(object :
                                    BaseQuickAdapter.OnItemClickListener {
                                    override fun onItemClick(
                                        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                                        view: View?,
                                        position: Int,
                                    ) {
                                        // `position` is captured here and later selects the
                                        // product id sent with the application.
                                        DialogManager.getInstance(this@ApplyCardActivity)
                                            .EdtDialog(object : EdtCallBack {
                                                override fun Send(name: String, idNumber: String) {
                                                    // Checks run in order: empty name, then empty ID,
                                                    // then ID length. Only the first failure shows a
                                                    // toast and stops the send. A whitespace-only name
                                                    // passes.
                                                    if (name.equals("")) {
                                                        showToast("请输入姓名", false)
                                                        return
                                                    }
                                                    if (idNumber.equals("")) {
                                                        showToast("请输入身份证号", false)
                                                        return
                                                    }
                                                    // Only the length is checked, not the characters;
                                                    // for example, a 17-character entry shows the
                                                    // "correct ID" prompt and no request is sent.
                                                    if (idNumber.length != 18) {
                                                        showToast("请输入正确身份证号", false)
                                                        return
                                                    }
                                                    // The phone comes from the value saved under
                                                    // `commonUserPhone` in `SPUtils`, and the name and
                                                    // ID are sent exactly as typed.
                                                    OkGo.post<ServerResponse<Any>>(Common.getUrl)
                                                        .params("merPhone",
                                                            SPUtils.getInstance()
                                                                .getString("commonUserPhone"))
                                                        .params("merName", name)
                                                        .params("merCerNo", idNumber)
                                                        .params("productId",
                                                            list[position].product_id).tag(requestCallback)
                                                        .execute(object :
                                                            JsonCallback<ServerResponse<Any>>() {

                                                            override fun onSuccess(response: com.lzy.okgo.model.Response<ServerResponse<Any>>?) {
                                                                // A refusal carries no data and shows the
                                                                // server's message instead.
                                                                if (response != null && response.body().error_code != 0) {
                                                                    TipDialog.show(this@ApplyCardActivity,
                                                                        response.body().error_Msg.toString(),
                                                                        TipDialog.TYPE.WARNING)
                                                                } else if (response != null) {
                                                                    // On success `data` is cast to a single map, and a
                                                                    // different shape throws here.
                                                                    var data =
                                                                        response.body().data as MutableMap<String, Any>
                                                                    for ((k, v) in data) {
                                                                        // Only a `bank_url` key opens `WebActivity`, passing
                                                                        // its value as the `url` extra; without it the
                                                                        // success is silent.
                                                                        if (k.equals("bank_url")) {
                                                                            startActivity(Intent(this@ApplyCardActivity,
                                                                                WebActivity::class.java).putExtra("url",
                                                                                v.toString()))
                                                                        }
                                                                    }
                                                                }
                                                            }

                                                            // Network or parse failures of the application show
                                                            // the exception message as an error tip, as the list
                                                            // request does.
                                                            override fun onError(response: com.lzy.okgo.model.Response<ServerResponse<Any>>?) {
                                                                if (response != null) {
                                                                    TipDialog.show(this@ApplyCardActivity,
                                                                        response.exception.message,
                                                                        TipDialog.TYPE.ERROR)
                                                                }
                                                            }
                                                        })
                                                }
                                            })
                                    }

                                })
                            }
                        }
                    }
                })
        } catch (e: Exception) {
            // Failures while starting the request are only printed, and the screen stays empty.
            e.printStackTrace()
        }
    }
}
