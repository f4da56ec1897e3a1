/*
 * Shows rece entries as cards. An entry with an empty id appears as a text-only heading, and any
 * other entry shows a poster chosen from its title. Tapping a poster card calls typelist, which
 * requests up to 50 products of that entry's type from Common.listByType behind a wait dialog. It
 * then opens POSSubmitActivity with the title, id and deposit taken from the reply. Dialogs are
 * attached to mContext cast to AppCompatActivity, so the list must be hosted in such an activity.
 */
package com.dravizo.lighting.adapter

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.CardView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravizo.lighting.R
import com.dravizo.lighting.base.WorkApplication
import com.dravizo.lighting.bean.ServerResponse
import com.dravizo.lighting.bean.rece
import com.dravizo.lighting.callback.JsonCallback
import com.dravizo.lighting.util.Common
import com.dravizo.lighting.view.activity.pos_type.POSSubmitActivity
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.lzy.okgo.OkGo

class ReceAdapter1(
        list: MutableList<rece>
) : BaseQuickAdapter<rece, BaseViewHolder>(R.layout.item_rece, list) {

    /**
     * Each bind resets the visibility of both the text and the poster, so a recycled card never
     * keeps the layout of its earlier entry.
     */
    override fun convert(helper: BaseViewHolder, item: rece) {

        val title = item.title
        val cardView = helper.getView<CardView>(R.id.cardView)
        val poster = helper.getView<ImageView>(R.id.poster)
        val textView = helper.getView<TextView>(R.id.textView)

        // An empty id marks a text-only card. Its listener is cleared, since a recycled card may
        // hold one from an earlier bind.
        if (item.id.isEmpty()) {
            cardView.setOnClickListener(null)
            textView.visibility = View.VISIBLE
            textView.text = item.title
            poster.visibility = View.GONE
        } else {
            textView.visibility = View.GONE
            poster.visibility = View.VISIBLE

            // Substrings are checked in this order, so a title containing two of the names gets
            // the first match's drawable, and a title matching none gets huikaidian_3. Drawables
            // load through WorkApplication.mInstance rather than mContext.
            if (title.contains("闪电宝")) {
                poster.setImageDrawable(
                        ContextCompat.getDrawable(
                                WorkApplication.mInstance,
                                R.drawable.shandianbao_1
                        )
                )
            } else if (title.contains("汇开店plus")) {
                poster.setImageDrawable(
                        ContextCompat.getDrawable(
                                WorkApplication.mInstance,
                                R.drawable.huikaidian_1
                        )
                )
            } else if (title.contains("金小宝")) {
                poster.setImageDrawable(
                        ContextCompat.getDrawable(
                                WorkApplication.mInstance,
                                R.drawable.jinxiaobao
                        )
                )
            } else {
                poster.setImageDrawable(
                        ContextCompat.getDrawable(
                                WorkApplication.mInstance,
                                R.drawable.huikaidian_3
                        )
                )
            }

            // The entry's id becomes the request's type, and its title is passed on for the branch
            // choice inside typelist.
            cardView.setOnClickListener {
                typelist(item.id, item.title)
            }
        }


    }

    /**
     * idS is sent as the type, so the first page of up to 50 entries holds the tapped card's
     * products.
     */
    private fun typelist(idS: String, contentS: String) {
        try {

            // The dialog is shown before the request. Both success branches dismiss it, but
            // onError dismisses it only when a response object is present.
            WaitDialog.show(mContext as AppCompatActivity, "数据加载中，请稍等..")

            // Asks for page 1 with 50 entries per page, so products beyond the first 50 of a type
            // are never considered.
            OkGo.get<Any>(Common.listByType)
                    .tag(this)
                    .params("currentPage", 1)
                    .params("pageSize", 50)
                    .params("type", idS)
                    .execute(object : JsonCallback<ServerResponse<Any>>() {
                        override fun onSuccess(response: com.lzy.okgo.model.Response<ServerResponse<Any>>?) {
                            if (response != null) {
                                if (response.body().error_code == 0) {

                                    // result is read as a list of maps, and every value is turned
                                    // into text through toString before use.
                                    val list = response.body().result as MutableList<Map<String, Any>>

                                    // With an empty list no activity starts, and the dialog is
                                    // still dismissed below.
                                    if (list.isNotEmpty()) {
                                        // later items overwrite earlier ones; only one activity is started
                                        var title = ""
                                        var depositPrice = 0.0
                                        var id = ""
                                        // depositPrice is reset for each entry, but title and id
                                        // are not. Example: [{title:A, id:1, depositPrice:99},
                                        // {title:B, id:2}] ends with title B, id 2 and price 0.0.
                                        list.indices.forEach {
                                            depositPrice = 0.0
                                            val map = mutableMapOf<String, String>()
                                            for ((key, value) in list[it]) {
                                                map[key] = value.toString()
                                                if (key == "title") {
                                                    title = value.toString()
                                                }

                                                if (key == "id") {
                                                    id = value.toString()
                                                }

                                                if (key == "depositPrice") {
                                                    depositPrice = value.toString().toDouble()
                                                }
                                            }
                                        }

                                        // Each of the four branches starts POSSubmitActivity with
                                        // the same three extras, so contentS does not change which
                                        // screen opens or what it receives.
                                        if (contentS.contains("闪电宝")) {
                                            val intent = Intent(mContext, POSSubmitActivity::class.java)
                                            intent.putExtra("title", title)
                                            intent.putExtra("posId", id)
                                            intent.putExtra("price", depositPrice)
                                            mContext.startActivity(intent)


                                        } else if (contentS.contains("汇开店plus")) {
                                            val intent = Intent(mContext, POSSubmitActivity::class.java)
                                            intent.putExtra("title", title)
                                            intent.putExtra("posId", id)
                                            intent.putExtra("price", depositPrice)
                                            mContext.startActivity(intent)

                                        } else if (contentS.contains("金小宝")) {
                                            val intent = Intent(mContext, POSSubmitActivity::class.java)
                                            intent.putExtra("title", title)
                                            intent.putExtra("posId", id)
                                            intent.putExtra("price", depositPrice)
                                            mContext.startActivity(intent)

                                        } else {
                                            val intent = Intent(mContext, POSSubmitActivity::class.java)
                                            intent.putExtra("title", title)
                                            intent.putExtra("posId", id)
                                            intent.putExtra("price", depositPrice)
                                            mContext.startActivity(intent)
                                        }
                                    }

                                    WaitDialog.dismiss()
                                } else {
                                    // A non-zero error_code only closes the dialog and shows no
                                    // message.
                                    WaitDialog.dismiss()
                                }
                            }
                        }

                        // Shows the exception message as an error tip and closes the wait dialog.
                        // Both steps happen only when a response object is passed.
                        override fun onError(response: com.lzy.okgo.model.Response<ServerResponse<Any>>?) {
                            if (response != null) {
                                TipDialog.show(
                                        mContext as AppCompatActivity,
                                        response.exception.message,
                                        TipDialog.TYPE.ERROR
                                )
                                WaitDialog.dismiss()

                            }
                        }

                    })


        } catch (e: Exception) {
            // This catch covers exceptions raised while showing the dialog and building the
            // request, such as the mContext cast; OkGo runs the callbacks later, outside this try.
            e.printStackTrace()
        }
    }


}
