/*
 * Span-size lookup that gives every grid position a width of one span.
 */
package com.priberix.dms.activity.order

import androidx.recyclerview.widget.GridLayoutManager

class OrderSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        return 1
    }
}
