/*
 * Binds a list of video results to rows of the item_video layout, filling each row's title view
 * with the entry's file name.
 */
package com.dravizo.lighting.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravizo.lighting.R
import com.dravizo.lighting.bean.VideoBean

class VideoAdapter(context: Context, list: MutableList<VideoBean.ResultBean>) :
    BaseQuickAdapter<VideoBean.ResultBean, BaseViewHolder>(R.layout.item_video, list) {
    var context: Context

    init {
        this.context = context
    }

    /**
     * Runs for each bound row; fileName is the only field of the item that reaches the view.
     */
    override fun convert(helper: BaseViewHolder, item: VideoBean.ResultBean) {
        helper.setText(R.id.title, item.fileName)
    }
}
