package com.priberix.dms.ui.activity.assignmentitem

import androidx.annotation.ColorInt
import com.priberix.dms.R

/**
 * A header item with a background color and side padding, using the header layout.
 *
 * @param background background color to show on this header row
 * @param sidePaddingPixels Padding to put on the ends of the header
 */
class PaddedHeaderItem(@ColorInt background: Int, sidePaddingPixels: Int) : HeaderItemDecoration(
    background,
    sidePaddingPixels,
    R.layout.item_header
)
