/*
 * Wraps a Material BottomSheetDialog that is created on the first call to show or dismiss.
 * Creation inflates the subclass's layoutId(), passes the root to initView, and then lets
 * setupDialog adjust the dialog. The object registers itself as the show, cancel and dismiss
 * listener, and those hooks are empty so subclasses can override them.
 */
package com.priberix.choose

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import com.priberix.language.R
import com.google.android.material.bottomsheet.BottomSheetDialog

abstract class BottomSheetDialogBase(val context:Context):DialogInterface.OnCancelListener,
    DialogInterface.OnDismissListener,DialogInterface.OnShowListener {

    /**
     * NONE mode does no locking, so this is meant to be reached from the UI thread only.
     */
    private val dialog:BottomSheetDialog by lazy(LazyThreadSafetyMode.NONE) {
        val t:BottomSheetDialog = BottomSheetDialog(context)
        t.setContentView(createContentView())
        t.setCancelable(false)
        // Under Android's Dialog contract, enabling cancel on outside touch also makes the dialog
        // cancelable again, which overrides the line above.
        t.setCanceledOnTouchOutside(true)
        t.setOnShowListener(this)
        t.setOnCancelListener(this)
        t.setOnDismissListener(this)
        setupDialog(t)
        t
    }
    abstract fun layoutId():Int
    abstract fun initView(contentView:View)

    open fun  show(){
        dialog.show()
        // The sheet container exists only after show(), so the lookup must follow it; clearing its
        // background lets the layout's own background show.
        val sheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
        sheet?.setBackgroundResource(android.R.color.transparent)
    }
    open fun dismiss(){
        dialog.dismiss()
    }

    private fun createContentView():View{
        // With a null parent, the root's XML layout params are dropped at inflate time.
        val root = LayoutInflater.from(context).inflate(layoutId(),null)
        initView(root)
        return root
    }

    open fun setupDialog(dialog: BottomSheetDialog){

    }

    override fun onShow(dialog: DialogInterface) {

    }

    override fun onCancel(dialog: DialogInterface) {

    }

    override fun onDismiss(dialog: DialogInterface) {
    }
}
