package com.dravizo.lighting.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravizo.lighting.R
import com.dravizo.lighting.bean.BankCardData

/**
 * Credit card product rows (R.layout.item_bank_card): card picture, name and description. Taps go
 * to the item click listener the screen sets, so convert() sets no click listener on the row.
 */
class BankCardAdapter(
        var context: Context,
        list: MutableList<BankCardData.DataBean>
) : BaseQuickAdapter<BankCardData.DataBean, BaseViewHolder>(R.layout.item_bank_card, list) {

    override fun convert(helper: BaseViewHolder, item: BankCardData.DataBean) {
        helper.setText(R.id.tv_bank_card_name, item.name)
        helper.setText(R.id.tv_bank_card_desc, item.desc)
        // Glide ties the load to the context's lifecycle and replaces any earlier load on a
        // recycled ImageView, so a reused row never shows the previous card's picture.
        Glide.with(context).load(item.img).into(helper.getView<ImageView>(R.id.iv_bank_card))
    }
}
