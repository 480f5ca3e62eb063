/*
 * Makes a title header act as the toggle of a Groupie ExpandableGroup. Tapping the row flips the
 * group's expanded state and swaps the arrow between up and down to match. The group must be
 * handed over through setExpandableGroup before bind runs.
 */
package com.priberix.dms.ui.activity.assignmentitem

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.xwray.groupie.ExpandableGroup
import com.xwray.groupie.ExpandableItem
import com.priberix.dms.R
import com.priberix.dms.ui.activity.header.base.HeaderViewHolder

class ExpandableHeaderItem(val groupId: String, title: String) : HeaderItem(title), ExpandableItem {

    /**
     * This is read on every bind and every click. Reading it before setExpandableGroup has
     * assigned it throws, because it is lateinit.
     */
    private lateinit var expandableGroup: ExpandableGroup

    override fun bind(viewHolder: HeaderViewHolder, position: Int) {
        // The parent bind sets the title and hides the icon, so the icon is shown again here
        // afterwards.
        super.bind(viewHolder, position)
        viewHolder.itemView.apply {
            findViewById<AppCompatImageView>(R.id.icon).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.icon).setImageResource(if (expandableGroup.isExpanded) R.drawable.blue_arrow_up else R.drawable.blue_arrow_down)

            // The group is toggled first and isExpanded is read after, so the arrow shows the new
            // state. For example, a collapsed group becomes expanded and the arrow switches to up.
            setOnClickListener {
                expandableGroup.onToggleExpanded()
                updateArrow(viewHolder)
            }
        }
    }

    private fun updateArrow(viewHolder: HeaderViewHolder) {
        viewHolder.itemView.findViewById<AppCompatImageView>(R.id.icon).apply {
            visibility = View.VISIBLE
            setImageResource(if (expandableGroup.isExpanded) R.drawable.blue_arrow_up else R.drawable.blue_arrow_down)
        }
    }

    /**
     * Receives the group this item is attached to; its expanded state decides which arrow is shown.
     */
    override fun setExpandableGroup(onToggleListener: ExpandableGroup) {
        expandableGroup = onToggleListener
    }
}
