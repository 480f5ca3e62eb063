/*
 * Shows a full-screen popup below an anchor view that lists TakeOrderRouteItemEntity rows in a
 * one-column RecyclerView. The content view, list and adapter are built on the first show and
 * reused after that. Each show closes any open window, replaces the adapter's items, rewires the
 * click listener and builds a new PopupWindow. Listeners must be set before show, because only
 * show reads them. checkClose and onDestroy dismiss the current window, and isShowing reports
 * whether it is on screen.
 */
package com.priberix.dms.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.PopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priberix.dms.R
import com.priberix.dms.adapter.helper.layout.WrapperGridLayoutManager
import com.priberix.dms.adapter.helper.recycler.BaseRecyclerAdapter
import com.priberix.dms.adapter.helper.recycler.DelegateRecyclerAdapter
import com.priberix.dms.adapter.helper.recycler.ItemDelegate
import com.priberix.dms.adapter.helper.takeorder.TakeOrderRouteHandler
import com.priberix.dms.model.order.TakeOrderRouteItemEntity
import com.priberix.dms.widget.decoration.ColorDividerItemDecoration
import java.util.HashMap

/**抢单的弹出框**/
class TakeOfferPopup {

    /**
     * Null until the first show, then reused by every later show.
     */
    private var contentView: View? = null
    /**
     * A new window replaces this on each show, and only onDestroy sets it back to null.
     */
    var popupWindow: PopupWindow? = null
    private var adapter: DelegateRecyclerAdapter<TakeOrderRouteItemEntity>? = null
    /**
     * Handed to each new window in show, so changing it while a window is open does not reach that
     * window.
     */
    var onDismissListener: PopupWindow.OnDismissListener? = null
    var onItemClickListener: BaseRecyclerAdapter.ItemClickListener<TakeOrderRouteItemEntity>? =
        null

    /**
     * Returns this so the setters can be chained before show.
     */
    fun setOnDismissListener(l: PopupWindow.OnDismissListener): TakeOfferPopup {
        this.onDismissListener = l
        return this
    }

    fun setOnItemClickListener(l: BaseRecyclerAdapter.ItemClickListener<TakeOrderRouteItemEntity>): TakeOfferPopup {
        this.onItemClickListener = l
        return this
    }

    /**
     * Any open window is dismissed first so that two popups never stack, and a tap on the content
     * view's background also dismisses it.
     */
    fun show(anchorView: View, showData: List<TakeOrderRouteItemEntity>){
        this.checkClose()
        val context = anchorView.context
        this.initContentView(context)
        // Clearing before addAll makes the list hold exactly showData, without the items from the
        // last call.
        adapter!!.clear()
        adapter!!.addAll(showData)
        adapter!!.itemClickListener = onItemClickListener
        contentView!!.setOnClickListener{this.checkClose()}

        // The window fills the full width and height and is focusable, so it takes input focus
        // while shown.
        val popupWindow = PopupWindow(contentView, MATCH_PARENT, MATCH_PARENT, true)
        this.popupWindow = popupWindow
        popupWindow.setBackgroundDrawable(ColorDrawable())
        popupWindow.animationStyle = R.anim.slide_in_bottom
        popupWindow.setOnDismissListener(this.onDismissListener)
        popupWindow.showAsDropDown(anchorView)
    }

    /**
     * The body runs only while contentView is null, so the layout is inflated and the adapter
     * created once per instance.
     */
    private fun initContentView(context: Context) {
        if (contentView != null){
            return
        }
        val contentView = View.inflate(context, R.layout.popup_take_offer, null)
        this.contentView = contentView
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recyclerView)
        val gridLayoutManager = WrapperGridLayoutManager(context, 1)
        // With one span and each item spanning 1, every row takes the full width.
        gridLayoutManager.spanSizeLookup = SingleSpanSizeLookup()
        recyclerView?.layoutManager = gridLayoutManager
        recyclerView?.addItemDecoration(ColorDividerItemDecoration())
        val adapter = DelegateRecyclerAdapter<TakeOrderRouteItemEntity>()
        // Maps the entity class to the delegate that handles its rows.
        val delegateHashMap = HashMap<Class<Any>, ItemDelegate<*>>()
        delegateHashMap[TakeOrderRouteItemEntity::class.java as Class<Any>] =
            TakeOrderRouteHandler()
        adapter.addItemDelegate(delegateHashMap)
        this.adapter = adapter
        recyclerView?.adapter = adapter
    }

    /**
     * Returns false when no window has been created yet.
     */
    fun isShowing():Boolean{
        if (this.popupWindow != null){
            if (this.popupWindow!!.isShowing){
                return true
            }
        }
        return false
    }

    /**
     * After popupWindow is cleared, isShowing and checkClose do nothing until the next show, while
     * the content view and adapter are kept.
     */
    fun onDestroy(){
        this.checkClose()
        this.popupWindow = null
    }

    /**
     * Does nothing when no window exists or it is already hidden.
     */
    fun checkClose(){
        if (this.popupWindow != null){
            if (this.popupWindow!!.isShowing){
                this.popupWindow!!.dismiss()
            }
        }
    }

    private class SingleSpanSizeLookup :GridLayoutManager.SpanSizeLookup(){
        override fun getSpanSize(position: Int): Int {
            return 1
        }
    }
}
