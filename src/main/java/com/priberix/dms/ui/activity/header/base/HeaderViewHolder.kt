/*
 * Groupie view holder for header rows, with a slot that keeps a CountDownTimer attached to the
 * row.
 */
package com.priberix.dms.ui.activity.header.base

import android.os.CountDownTimer
import android.view.View
import com.xwray.groupie.ViewHolder
import kotlinx.android.extensions.LayoutContainer

class HeaderViewHolder(override val containerView: View) : ViewHolder(containerView), LayoutContainer {
    var countDownTimer: CountDownTimer? = null
}
