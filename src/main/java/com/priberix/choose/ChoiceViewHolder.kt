/*
 * One row of the single-choice list, showing an item's name next to a radio button. A click on the
 * row or on the button reports a newly checked state to the owning ChooseAdapter, which records
 * the choice and rebinds the previously checked row.
 */
package com.priberix.choose

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priberix.language.R

class ChoiceViewHolder<T:NamedItem>(private val adapter:ChooseAdapter<T>,itemView:View):RecyclerView.ViewHolder(itemView) {

    private val nameView:TextView = itemView.findViewById(R.id.tv_name)
    private val radioButton:CompoundButton = itemView.findViewById(R.id.radio_btn)
    /**
     * Set only by bindView, so the row must be bound before any click reaches the listener.
     */
    private lateinit var mItem:T
    init {
        // A click anywhere on the row is forwarded to the radio button
        itemView.findViewById<View>(R.id.lay_item).setOnClickListener {
            radioButton.performClick()
        }

        radioButton.setOnClickListener {
            // The button has already toggled itself when this runs. Only a checked state is
            // reported, so unchecking never clears the adapter's choice.
            if(radioButton.isChecked){
                adapter.setSelectItem(mItem)
            }
        }
    }

    fun bindView(item:T,selected:Boolean){
        this.nameView.text = item.getName()
        this.radioButton.isChecked = selected
        this.mItem = item
    }
}
