/*
 * RecyclerView adapter base that keeps one mutable list and notifies the view on each change
 * through its mutators. Subclasses read the list through mutableList and callers through getList.
 * Lookups use indexOf, so equals decides which row matches, and with duplicates only the first one
 * counts.
 */
package com.priberix.choose

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

abstract class ItemListAdapter<T,VH:RecyclerView.ViewHolder>(val context:Context):RecyclerView.Adapter<VH>() {

    private val list:MutableList<T>  = mutableListOf()

    protected val mutableList:MutableList<T>
        get() {
            return list
        }

    /**
     * Returns the live list itself; editing it directly sends no notification.
     */
    fun getList():MutableList<T>{
        return list
    }

    /**
     * A null argument leaves the list empty.
     */
    fun refresh(items:List<T>?){
        list.clear()
        items?.apply {
            list.addAll(this)
        }
        notifyDataSetChanged()
    }
    fun append(items:List<T>?){
        items?.apply {
            list.addAll(this)
        }
        notifyDataSetChanged()
    }

    /**
     * The base version only rebinds the matching row; ChooseAdapter replaces this to track a
     * choice.
     */
    open fun setSelectItem(item:T?){
        val index = list.indexOf(item)
        if(index != -1){
            notifyItemChanged(index)
        }
    }

    fun clear(){
        list.clear()
        notifyDataSetChanged()
    }

    fun addItem(item:T){
        list.add(item)
        notifyDataSetChanged()
    }
    fun removeItem(item:T){
        // Only the first equal item is removed; an absent item changes nothing.
        val index = list.indexOf(item)
        if(index != -1){
            list.removeAt(index)
            notifyDataSetChanged()
        }
    }

    fun changed(item:T){
        val index = list.indexOf(item)
        if(index != -1){
            notifyItemChanged(index)
        }
    }
    override fun getItemCount(): Int {
        return list.size
    }
    fun getItem(pos:Int):T{
        // Throws for pos outside 0 until getItemCount().
        return list[pos]
    }

}
