/*
 * Single-choice list dialog with a submit button. It owns a ChooseAdapter and, on submit, closes
 * and hands the adapter's current choice to the listener.
 */
package com.priberix.choose

import android.content.Context
import android.view.View
import com.priberix.language.R

open class ChooseListDialog<T:NamedItem>(context:Context,titleResId:Int,val listener:ItemChosenListener<T>):
    BaseListDialog<T>(context,context.getString(titleResId)) {

    private var rootView:View? = null
    /**
     * This field is set before initView runs, because the parent builds the dialog lazily rather
     * than in its constructor.
     */
    private val adapter = ChooseAdapter<T>(context)

    override fun layoutId(): Int {
        return R.layout.i18n_common_choose_list_dialog
    }

    override fun initView(contentView: View) {
        super.initView(contentView)
        rootView = contentView
        contentView.findViewById<View>(getSubmitButtonId()).setOnClickListener {
            // The listener gets null when no row was ever chosen.
            dismiss()
            listener.onItemChosen(adapter.chooseItem)
        }
    }

    override fun show() {
        super.show()
    }

    override fun getAdapter(): ItemListAdapter<T,*> {
        return adapter
    }

    fun showWithData(list:List<T>){
        // Loading data first means the first show builds the view with items present and sizes the
        // list from them.
        bindData(list)
        show()
    }

    open fun getSubmitButtonId():Int{
        return R.id.btn_submit
    }
}
