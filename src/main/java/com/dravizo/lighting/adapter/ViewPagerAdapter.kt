/*
 * Gives the banner pager one full-size ImageView per drawable id. instantiateItem adds the view to
 * the pager and returns it as the page key, and destroyItem later gets that same key back and
 * removes it.
 */
package com.dravizo.lighting.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/**
 * The home banner: one full-size ImageView page per drawable id in mImages.
 */
class ViewPagerAdapter(
        private val context: Context,
        private val mImages: List<Int>
) : PagerAdapter() {

    override fun getCount(): Int {
        return mImages.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The page key is the view itself, so identity decides whether they match.
        return view === obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.setImageResource(mImages[position])
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
