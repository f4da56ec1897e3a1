/*
 * Binds each orderinfo record to an item_order_info row and turns a tap on the row into one of
 * three flows. Type "3.0" orders with status 0.0 open ElectriActivity. Type "3.0" orders with any
 * other status post the order id to Common.getRigister and open the link the server returns. Every
 * other order goes through preOrder, which posts to Common.preOrderByOrderId behind a wait dialog
 * and opens OrderPayInfoActivity with the payment URL from the reply. Dialogs are attached to
 * mContext cast to AppCompatActivity, so the list must be hosted in such an activity.
 */
package com.dravizo.lighting.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.app.AppCompatActivity
import android.util.Log
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.dravizo.lighting.R
import com.dravizo.lighting.bean.ElecData
import com.dravizo.lighting.bean.ServerResponse
import com.dravizo.lighting.bean.orderinfo
import com.dravizo.lighting.callback.JsonCallback
import com.dravizo.lighting.util.Common
import com.dravizo.lighting.view.activity.order.OrderPayInfoActivity
import com.dravizo.lighting.view.activity.pos_type.ElectriActivity
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.lzy.okgo.OkGo

/**
 * The constructor's context is used only to reach the package manager and start the browser
 * intent; every other launch and dialog uses the base class's mContext.
 */
class OrderInfoAdapter(
        var context: Context,
        list: MutableList<orderinfo>
) : BaseQuickAdapter<orderinfo, BaseViewHolder>(R.layout.item_order_info, list) {

    /**
     * Runs on every bind, so the click listener set below replaces any listener a recycled row
     * held and always acts on the current item.
     */
    override fun convert(helper: BaseViewHolder, item: orderinfo) {

        // Only the first entry of orderPos supplies the name; when orderPos is null the view keeps
        // whatever text it already had.
        if (item.orderPos!=null){
            helper.setText(
                    R.id.pos_name,
                    item.orderPos!![0].title
            )
        }


        // orderStatus is compared as a Double: 0.0, 1.0 and 2.0 pick the unpaid, paid and refunded
        // labels, and any other value leaves the label untouched.
        if (item.orderStatus == 0.0) {
            helper.setText(
                    R.id.pos_pay_type,
                    "未支付"
            )
        } else if (item.orderStatus == 1.0) {
            helper.setText(
                    R.id.pos_pay_type,
                    "已支付"
            )
        } else if (item.orderStatus == 2.0) {
            helper.setText(
                    R.id.pos_pay_type,
                    "已退还"
            )
        }

        // Example: niceName "A", contact "B", provinceCity "C", detalisAdress "D" and totalPrice
        // 99.0 give "A,B,C,D,押金99.0,邮费0"; the postage part is always written as 0.
        helper.setText(
                R.id.tv3,
                item.niceName + "," + item.contact + "," + item.provinceCity + "," + item.detalisAdress + ",押金" + item.totalPrice + ",邮费0"
        )

        helper.itemView.setOnClickListener {
            // orderType is compared as the string "3.0", not as a number, and only that exact text
            // takes this branch.
            if (item.orderType == "3.0") {
                if (item.orderStatus == 0.0) {
                    // Here posId carries the order's own id, while preOrder sends the first
                    // product's id under the same key.
                    val intent = Intent(mContext, ElectriActivity::class.java)
                    intent.putExtra("title", item.orderPos!![0].title)
                    intent.putExtra("remark", item.orderPos!![0].remark)
                    intent.putExtra("posId", item.id)
                    intent.putExtra("price", item.totalPrice)
                    mContext.startActivity(intent)
                } else {
                    try {

                        // No wait dialog is shown for this request, so neither callback has one to
                        // dismiss.
                        OkGo.post<Any>(Common.getRigister)
                                .tag(this)
                                .params("orderId", item.id)
                                .execute(object : JsonCallback<ServerResponse<Any>>() {

                                    override fun onSuccess(response: com.lzy.okgo.model.Response<ServerResponse<Any>>?) {
                                        if (response != null) {
                                            // A non-zero error_code leaves the tap with no visible
                                            // result.
                                            if (response.body().error_code == 0) {
                                                // result is read as a JSON string that Gson maps to
                                                // ElecData; its responseMsg is the link opened
                                                // below.
                                                val data = Gson().fromJson(response.body().result as String, ElecData::class.java)
                                                try {
                                                    val intent = Intent(
                                                            Intent.ACTION_VIEW,
                                                            Uri.parse(data.responseMsg)
                                                    )
                                                    // The stock browser opens the page where it is
                                                    // installed.
                                                    intent.setClassName(
                                                            "com.android.browser",
                                                            "com.android.browser.BrowserActivity"
                                                    )
                                                    // Without the stock browser, any app that views links opens the page.
                                                    if (intent.resolveActivityInfo(context.packageManager, 0) == null) intent.component = null
                                                    // The page opens in whichever component is left on
                                                    // the intent: the stock browser, or the system's
                                                    // choice when that component is cleared.
                                                    context.startActivity(intent)
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                }
                                            }
                                        }
                                    }

                                    // Shows the request's exception message as an error tip on the
                                    // hosting activity.
                                    override fun onError(response: com.lzy.okgo.model.Response<ServerResponse<Any>>?) {
                                        if (response != null) {
                                            TipDialog.show(
                                                    mContext as AppCompatActivity,
                                                    response.exception.message,
                                                    TipDialog.TYPE.ERROR
                                            )
                                        }
                                    }
                                })

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                preOrder(item)
            }
        }

    }

    /**
     * Sends the first product's orderId to the server, waits for the reply, and on success opens
     * OrderPayInfoActivity with the payment URL and the order's display details.
     */
    private fun preOrder(item: orderinfo) {
        try {

            // The dialog is shown before the request. onError dismisses it whether or not a
            // response arrives, and both branches that handle a non-null success response dismiss
            // it.
            WaitDialog.show(mContext as AppCompatActivity, "数据加载中，请稍等...")

            // The request uses orderPos[0].orderId rather than item.id, so this path needs a
            // non-empty orderPos.
            OkGo.post<Any>(Common.preOrderByOrderId)
                    .tag(this)
                    .params("orderId", item.orderPos!![0].orderId)
                    .execute(object : JsonCallback<ServerResponse<Any>>() {

                        override fun onSuccess(response: com.lzy.okgo.model.Response<ServerResponse<Any>>?) {
                            if (response != null) {
                                if (response.body().error_code == 0) {
                                    // attach_data is read as a string-to-string map, and result
                                    // holds the payment URL as a plain string.
                                    val map = response.body().attach_data as MutableMap<String, String>
                                    val url = response.body().result as String
                                    // keeps the last value of attach_data
                                    var tradeNo = ""
                                    for ((_, value) in map) {
                                        tradeNo = value
                                    }
                                    // tradeNo is used only in this log line and is not passed on
                                    // to the next screen.
                                    Log.e("preOrder ", "$tradeNo --- $url")
                                    WaitDialog.dismiss()
                                    val intent = Intent(mContext, OrderPayInfoActivity::class.java)
                                    intent.putExtra("type", item.orderPos!![0].title)
                                    // info is the row summary without the deposit and postage
                                    // parts.
                                    intent.putExtra("info", item.niceName + "," + item.contact + "," + item.provinceCity + "," + item.detalisAdress)
                                    intent.putExtra("posId", item.orderPos!![0].id)
                                    intent.putExtra("price", item.totalPrice)
                                    intent.putExtra("url", url)
                                    intent.putExtra("remark", item.orderPos!![0].remark)
                                    mContext.startActivity(intent)
                                } else {
                                    WaitDialog.dismiss()
                                    // A non-zero error_code shows the server's error_Msg as a
                                    // warning tip.
                                    TipDialog.show(
                                            mContext as AppCompatActivity,
                                            response.body().error_Msg.toString(),
                                            TipDialog.TYPE.WARNING
                                    )
                                }
                            }
                        }

                        override fun onError(response: com.lzy.okgo.model.Response<ServerResponse<Any>>?) {
                            WaitDialog.dismiss()
                            if (response != null) {
                                TipDialog.show(
                                        mContext as AppCompatActivity,
                                        response.exception.message,
                                        TipDialog.TYPE.ERROR
                                )
                            }
                        }

                    })

        } catch (e: Exception) {
            // This catch covers only exceptions raised while showing the dialog and building the
            // request, including the mContext cast; OkGo runs the callbacks later, outside this
            // try.
            e.printStackTrace()
        }

    }

}
