package com.priberix.dms.ui.activity.assignmentitem

import com.xwray.groupie.ExpandableGroup

/**
 * One patchwork batch in the pickup list: its header (expanded at first) followed by the batch's orders.
 * The header learns its group from the ExpandableGroup constructor.
 */
class GroupSection(header: ExpandableHeaderItem) : ExpandableGroup(header, true) {
    val groupBatchNum: String = header.groupId
}
