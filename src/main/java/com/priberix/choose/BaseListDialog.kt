/*
 * Shows a titled vertical list in a bottom sheet, backed by an adapter that a subclass supplies.
 * The parent builds the dialog lazily, so initView runs on the first show or dismiss. At that
 * point it finds the title, list and close button by overridable ids, and attaches getAdapter()
 * with a linear layout manager. bindData can run before that: it fills the adapter at once, and
 * the list is sized once its view exists.
 */
package com.priberix.choose

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priberix.language.R

abstract class BaseListDialog<T>(context:Context,private val title:String? = null):BottomSheetDialogBase(context) {

    private var recyclerView:RecyclerView? = null
    private var titleView:TextView? = null

    /**
     * Every call site asks for the adapter again, so this must return one instance each time.
     * Otherwise the list, bindData and getData would see different data.
     */
    abstract fun getAdapter(): ItemListAdapter<T,*>

    override fun layoutId(): Int {
        return R.layout.i18n_common_list_dialog
    }

    override fun initView(contentView: View) {
        titleView= contentView.findViewById(getTitleTextId())
        title?.apply {
            titleView?.text = title
        }
        recyclerView = contentView.findViewById(getRecyclerViewId())
        recyclerView?.adapter = getAdapter()
        recyclerView?.layoutManager = LinearLayoutManager(context)
        // The list is sized from the current item count; with a minimum of 250 the result is 250dp
        // for any count, e.g. 3 items gives max(min(200,150),250)=250.
        fixRecyclerHeight(recyclerView, 250)

        contentView.findViewById<View>(getCloseButtonId()).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Before the dialog is first built, titleView is still null and this call has no effect.
     */
    fun setTitle(title:String?){
        titleView?.text = title
    }

    fun bindData(list:List<T>){
        getAdapter().refresh(list)
        // If the dialog hasn't been built yet, recyclerView is null and sizing is skipped here;
        // initView sizes it later.
        fixRecyclerHeight(recyclerView, 250)
    }

    fun hasData():Boolean{
        return getData().isNotEmpty()
    }

    fun getData():List<T>{
        return getAdapter().getList()
    }

    open fun getRecyclerViewId():Int{
        return R.id.recycler_view
    }

    open fun getTitleTextId():Int{
        return R.id.tv_title
    }

    open fun getCloseButtonId():Int{
        return R.id.btn_close
    }
}
