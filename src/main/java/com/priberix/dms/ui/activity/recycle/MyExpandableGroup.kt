package com.priberix.dms.ui.activity.recycle

import com.priberix.dms.ui.activity.assignmentitem.ExpandableHeaderItem
import com.xwray.groupie.ExpandableGroup

/**
 * The expandable group of one patchwork batch. Two groups are equal when their batch numbers are,
 * so the delivery list finds a task's group with indexOf.
 */
class MyExpandableGroup(header: ExpandableHeaderItem) : ExpandableGroup(header) {
    val groupBatchNum: String = header.groupId

    override fun equals(other: Any?): Boolean {
        return other is MyExpandableGroup && groupBatchNum == other.groupBatchNum
    }

    override fun hashCode(): Int {
        return groupBatchNum.hashCode()
    }
}
