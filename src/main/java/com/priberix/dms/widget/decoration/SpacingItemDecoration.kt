/*
 * Pads every RecyclerView item by 5 pixels on each side and 10 pixels above and below, so stacked
 * rows end up 20 pixels apart.
 */
package com.priberix.dms.widget.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration : RecyclerView.ItemDecoration(){
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.left = 5
        outRect.right = 5
        outRect.top = 10
        outRect.bottom = 10
    }
}
