/*
 * Shows a detail screen that puts the text of the "data" intent extra into tv_info under a detail
 * title, or uses a different title when that extra is absent. initData attaches a vertical
 * RecyclerView and fills it with four fixed entries.
 */
package com.dravizo.lighting.view.activity.order

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.binaryfork.spanny.Spanny
import com.dravizo.lighting.R
import com.dravizo.lighting.adapter.ReceAdapter1
import com.dravizo.lighting.adapter.SpacesItemDecorationGrid
import com.dravizo.lighting.base.BaseActivity
import com.dravizo.lighting.bean.rece
import com.dravizo.lighting.util.FakeBoldSpan
import com.dravizo.lighting.util.StatusBarGithub
import kotlinx.android.synthetic.main.activity_notice_infos.*

class NoticeInfoActivity :BaseActivity() {
    private lateinit var receAdapter: ReceAdapter1
    // Starts empty; only initData fills it.
    private val recelist = mutableListOf<rece>()
    override fun getLayoutId(): Int {
        return R.layout.activity_notice_infos
    }

    override fun initView(savedInstanceState: Bundle?) {

        StatusBarGithub.setGradientColor(this, yong_title_layout)
        title_left.setOnClickListener {
            finish()
        }
        // getStringExtra gives null when the extra is missing, which picks the second title and
        // leaves tv_info untouched.
        if (intent.getStringExtra("data")!=null){
            tv_info.text = intent.getStringExtra("data")
            title_centre.text = Spanny().append("详情", FakeBoldSpan())
        }else{
            title_centre.text = Spanny().append("库存产品", FakeBoldSpan())
        }
    }

    override fun initData() {

        recyclerView.layoutManager = LinearLayoutManager(this)
        receAdapter = ReceAdapter1(recelist)
        recyclerView.adapter = receAdapter
        recyclerView.addItemDecoration(SpacesItemDecorationGrid(20))

        // Each entry pairs a name with an empty second field. The list is filled after the adapter
        // is attached, so notifyDataSetChanged below is what makes the rows appear.
        recelist.add(rece("通易付", ""))
        recelist.add(rece("杉德久付", ""))
        recelist.add(rece("闪电宝", ""))
        recelist.add(rece("拉卡拉收款宝", ""))
        receAdapter.notifyDataSetChanged()

    }
}
