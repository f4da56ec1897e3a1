package com.dravizo.lighting.adapter

import android.content.Intent
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravizo.lighting.R
import com.dravizo.lighting.bean.news
import com.dravizo.lighting.view.activity.order.NewsInfoActivity

/**
 * News rows (R.layout.item_news_info): picture, title and time. A tap opens NewsInfoActivity with
 * the whole news item as the "data" extra.
 */
class NewsInfoAdapter(
        list: MutableList<news>
) : BaseQuickAdapter<news, BaseViewHolder>(R.layout.item_news_info, list) {

    override fun convert(helper: BaseViewHolder, item: news) {
        helper.setText(R.id.tv_news_title, item.title)
        helper.setText(R.id.tv_news_time, item.time)
        // image is a drawable resource id.
        helper.getView<ImageView>(R.id.iv_news).setImageResource(item.image)
        // The listener is set again on every bind, so a recycled row opens the item it shows now,
        // not the item it was first built for.
        helper.itemView.setOnClickListener {
            val intent = Intent(mContext, NewsInfoActivity::class.java)
            intent.putExtra("data", item)
            mContext.startActivity(intent)
        }
    }
}
