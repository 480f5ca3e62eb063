/*
 * Sets a RecyclerView's height from its adapter's item count, converting dp to pixels with the
 * screen density.
 */
package com.priberix.choose

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

fun fixRecyclerHeight(recyclerView:RecyclerView?, minHeight:Int = 50){
    if(recyclerView == null || recyclerView.adapter == null){
        return
    }
    recyclerView.layoutParams.apply {
        height = calculateHeight(recyclerView.context,recyclerView.adapter!!.itemCount,minHeight)
    }
    // Assigning the params back makes the view lay out again with the new height.
    recyclerView.layoutParams = recyclerView.layoutParams
}

// 50dp per item, capped at 200dp, but never below minHeight
fun calculateHeight(context:Context, count:Int, minHeight:Int = 50):Int{
    // For example, 2 items with the default minimum give max(min(200,100),50)=100dp, and 10 items
    // give 200dp.
    return dp2px(context,Math.max(Math.min(200,count * 50),minHeight))
}

fun dp2px(contxt:Context,dp:Int):Int{
    // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 50dp at density 2.625 gives
    // 131.25+0.5, which becomes 131.
    return (dp * contxt.resources.displayMetrics.density + 0.5f).toInt()
}
