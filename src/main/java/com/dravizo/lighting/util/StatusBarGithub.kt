package com.dravizo.lighting.util

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * Lets a screen's title bar (with its gradient background) show through the status bar: the
 * status bar is made transparent and the bar view is given the status bar's height on top.
 */
object StatusBarGithub {

    fun setGradientColor(activity: Activity, view: View?) {
        // Before Lollipop statusBarColor does not exist, so nothing is changed there.
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return
        }
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // LAYOUT_FULLSCREEN draws content under the status bar. The bar view's extra top padding
        // keeps its own content below it.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT

        val statusBarHeight = getStatusBarHeight(activity)
        val lp = view.layoutParams
        // A bar of fixed height grows by the status bar, so its own content keeps its room.
        if (lp != null && lp.height > 0) {
            // Example: a 144px bar with a 72px status bar becomes 216px.
            lp.height += statusBarHeight
            view.layoutParams = lp
        }
        // Calling this twice on the same view grows its height and padding twice.
        view.setPadding(view.paddingLeft, view.paddingTop + statusBarHeight, view.paddingRight, view.paddingBottom)
    }

    private fun getStatusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }
}
