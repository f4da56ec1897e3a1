package com.dravizo.lighting.adapter

import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Leaves space (in pixels) around every item: left, right and below each, and above the first row
 * (the first spanCount items in a grid, the first item in a list).
 */
class SpacesItemDecorationGrid(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = space
        outRect.right = space
        outRect.bottom = space
        val layoutManager = parent.layoutManager
        val spanCount = if (layoutManager is GridLayoutManager) layoutManager.spanCount else 1
        // Adapter positions 0 to spanCount-1 make the first row. With 3 spans, items 0, 1 and 2
        // get top space. NO_POSITION (-1) falls outside, so it gets none.
        if (parent.getChildAdapterPosition(view) in 0 until spanCount) {
            outRect.top = space
        } else {
            outRect.top = 0
        }
    }
}
