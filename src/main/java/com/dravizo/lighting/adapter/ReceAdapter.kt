/*
 * Shows each pos product as a card whose poster Glide loads from the product's icon, and opens a
 * product page when the card is tapped. The card whose title equals one fixed name opens
 * ElectriActivity; every other card opens POSSubmitActivity. Both screens receive the same six
 * extras, with depositPrice sent under the key "price".
 */
package com.dravizo.lighting.adapter

import android.content.Intent
import android.support.v7.widget.CardView
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravizo.lighting.R
import com.dravizo.lighting.bean.pos
import com.dravizo.lighting.view.activity.pos_type.ElectriActivity
import com.dravizo.lighting.view.activity.pos_type.POSSubmitActivity

class ReceAdapter(
        list: MutableList<pos>
) : BaseQuickAdapter<pos, BaseViewHolder>(R.layout.item_rece, list) {

    override fun convert(helper: BaseViewHolder, item: pos) {

        val cardView = helper.getView<CardView>(R.id.cardView)
        val poster = helper.getView<ImageView>(R.id.poster)


        Glide.with(mContext).load(item.icon).into(poster)

        // Set on every bind, so a recycled card always opens its current item.
        cardView.setOnClickListener {
            // The title must match exactly; ReceAdapter1 matches its titles by substring instead.
            if (item.title == "电银付") {


                val intent = Intent(mContext, ElectriActivity::class.java)
                intent.putExtra("title", item.title)
                intent.putExtra("bgImg", item.bgImg)
                intent.putExtra("remark", item.remark)
                intent.putExtra("icon", item.icon)
                intent.putExtra("posId", item.id)
                intent.putExtra("price", item.depositPrice)
                mContext.startActivity(intent)


            } else {
                val intent = Intent(mContext, POSSubmitActivity::class.java)
                intent.putExtra("title", item.title)
                intent.putExtra("bgImg", item.bgImg)
                intent.putExtra("remark", item.remark)
                intent.putExtra("icon", item.icon)
                intent.putExtra("posId", item.id)
                intent.putExtra("price", item.depositPrice)
                mContext.startActivity(intent)
            }
        }


    }

}
