/*
 * Shows a four-page image guide and then leads to LoginActivity. initView builds four pages from
 * the same pager_1 layout, changes the image on pages 2 to 4, and wires the next button. initData
 * then gives those pages to ViewPagerAdatper and shows the next button and its text only on the
 * last page. initView must run before initData, because the adapter is built from mViewList.
 */
package com.dravizo.lighting.view.activity.guide

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jaeger.library.StatusBarUtil
import com.dravizo.lighting.R
import com.dravizo.lighting.base.BaseActivity
import com.dravizo.lighting.view.activity.login.LoginActivity
import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity : BaseActivity() {

    private var mViewList: MutableList<View>? = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_guide
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Makes the status bar translucent so the page images show beneath it.
        StatusBarUtil.setTranslucentForImageView(this, null)
        mViewList = ArrayList()
        val inflate = layoutInflater.cloneInContext(this)
        // The first page keeps the image defined in the layout.
        val view1: View = inflate.inflate(R.layout.pager_1, null)
        val view2: View = inflate.inflate(R.layout.pager_1, null)
        view2.findViewById<ImageView>(R.id.iv_pager).setImageResource(R.drawable.pa2)
        val view3: View = inflate.inflate(R.layout.pager_1, null)
        view3.findViewById<ImageView>(R.id.iv_pager).setImageResource(R.drawable.pa3)
        val view4: View = inflate.inflate(R.layout.pager_1, null)
        view4.findViewById<ImageView>(R.id.iv_pager).setImageResource(R.drawable.pa4)
        mViewList!!.add(view1)
        mViewList!!.add(view2)
        mViewList!!.add(view3)
        mViewList!!.add(view4)
        // finish() removes the guide from the back stack, so Back from login does not return here.
        iv_next.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
    }

    @SuppressLint("InflateParams")
    override fun initData() {
        viewpager.adapter = ViewPagerAdatper(mViewList!!)
        findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // Index 3 is the last of the four pages; adding pages means updating this number.
                if (position == 3) {
                    findViewById<ImageView>(R.id.iv_next).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_next).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.iv_next).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_next).visibility = View.GONE
                }
            }
        })
    }

    // Pages come from a fixed list of views that are already inflated, and each view serves as its
    // own page key.
    class ViewPagerAdatper(private val mViewList: List<View>) : PagerAdapter() {
        override fun getCount(): Int {
            return mViewList.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Identity comparison works because instantiateItem returns the view itself.
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The prebuilt view is reused, so nothing is inflated when a page is shown.
            container.addView(mViewList[position])
            return mViewList[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The view is removed from the pager but stays in the list, so it can be added again
            // when the user swipes back.
            container.removeView(mViewList[position])
        }
    }

}
