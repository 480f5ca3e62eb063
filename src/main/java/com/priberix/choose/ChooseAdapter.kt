/*
 * Single-choice adapter that remembers one chosen item and shows it as the checked row. Rows
 * report a checked radio button through setSelectItem.
 */
package com.priberix.choose

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.priberix.language.R

open class ChooseAdapter<T:NamedItem>(context:Context):ItemListAdapter<T,ChoiceViewHolder<T>>(context){

    /**
     * Null means no row is chosen; rows are matched with equals, not identity.
     */
    var chooseItem:T? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoiceViewHolder<T> {
        return ChoiceViewHolder(this,LayoutInflater.from(context).inflate(R.layout.i18n_common_choose_list_dialog_item,parent,false))
    }

    override fun onBindViewHolder(holder: ChoiceViewHolder<T>, position: Int) {
        holder.bindView(getItem(position),mutableList[position] == chooseItem)
    }

    // Only the previously chosen row is rebound so that it gets unchecked
    override fun setSelectItem(item: T?) {
        // The old index must be read before chooseItem is overwritten. The new row already shows
        // checked from its own click.
        val index = mutableList.indexOf(chooseItem)
        chooseItem =  item
        if(index != -1){
            notifyItemChanged(index)
        }
    }
}
