/*
 * Draws a 1-pixel line in the divider_line color above every RecyclerView row except the first.
 * getItemOffsets reserves that pixel by pushing each later row down, and it sets dividerHeight.
 * onDraw then paints a rectangle of that height into the gap, spanning the parent's width minus
 * its horizontal padding.
 */
package com.priberix.dms.widget.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.priberix.dms.DMSApp
import com.priberix.dms.R

class ColorDividerItemDecoration:RecyclerView.ItemDecoration() {
    private val dividerPaint = Paint()
    /**
     * Stays 0 until getItemOffsets sees a row other than position 0, so rectangles drawn before
     * that have zero height.
     */
    private var dividerHeight = 0F

    init {
        dividerPaint.isAntiAlias = true
        dividerPaint.color = DMSApp.getInstance()?.resources!!.getColor(R.color.divider_line)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.top = 1
            dividerHeight = 1F
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val childCount = parent.childCount
        for (index in 0 until childCount) {
            val view = parent.getChildAt(index)
            // Position 0 has no reserved gap, so no line is drawn above the top of the list.
            if (parent.getChildAdapterPosition(view) != 0) {
                c.drawRect(
                    parent.paddingLeft.toFloat(),
                    view.top.toFloat() - dividerHeight,
                    (parent.width - parent.paddingRight).toFloat(),
                    view.top.toFloat(),
                    dividerPaint
                )
            }
        }
    }
}
