/*
 * Binds a title and an optional clickable icon into the item_header layout for a Groupie list.
 */
package com.priberix.dms.ui.activity.assignmentitem

import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.priberix.dms.R
import com.priberix.dms.ui.activity.header.base.HeaderItemBase
import com.priberix.dms.ui.activity.header.base.HeaderViewHolder

/**
 * A header showing a title.
 *
 *
 * Also optionally displays an icon, useful for a dropdown arrow header that can expand or collapse
 */
open class HeaderItem(
    private val title: String,
    @DrawableRes private val iconResId: Int? = null,
    private val onIconClickListener: View.OnClickListener? = null
) :
    HeaderItemBase() {

    override fun getLayout(): Int {
        return R.layout.item_header
    }

    override fun bind(viewHolder: HeaderViewHolder, i: Int) {
        viewHolder.itemView.apply {
            findViewById<TextView>(R.id.title).text = this@HeaderItem.title
            val icon = findViewById<AppCompatImageView>(R.id.icon)
            // The icon is hidden on every bind before the resource check. A recycled view
            // therefore never keeps an icon from an earlier item, and subclasses calling this bind
            // must show the icon again themselves.
            icon.visibility = View.GONE
            iconResId?.let {
                icon.run {
                    visibility = View.VISIBLE
                    setImageResource(it)
                    // Passing a null listener replaces any click handler the icon kept from an
                    // earlier bind.
                    setOnClickListener(onIconClickListener)
                }
            }
        }
    }
}
