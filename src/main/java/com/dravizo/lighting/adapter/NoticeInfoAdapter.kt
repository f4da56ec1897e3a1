package com.dravizo.lighting.adapter

import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravizo.lighting.R
import com.dravizo.lighting.bean.DataBean
import com.dravizo.lighting.view.activity.order.NoticeInfoActivity

/**
 * Notice rows (R.layout.item_notice_info): title and content. A tap opens NoticeInfoActivity with
 * the content as the "data" extra, which that screen shows as the notice's detail.
 */
class NoticeInfoAdapter(
        list: MutableList<DataBean>
) : BaseQuickAdapter<DataBean, BaseViewHolder>(R.layout.item_notice_info, list) {

    override fun convert(helper: BaseViewHolder, item: DataBean) {
        helper.setText(R.id.tv_notice_title, item.title)
        // title1 holds the notice content, shown under the title.
        helper.setText(R.id.tv_notice_content, item.title1)
        // Set on every bind, so a recycled row opens its current notice. Only the content string
        // travels in the extra, not the title.
        helper.itemView.setOnClickListener {
            val intent = Intent(mContext, NoticeInfoActivity::class.java)
            intent.putExtra("data", item.title1)
            mContext.startActivity(intent)
        }
    }
}
