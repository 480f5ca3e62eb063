/*
 * Supplies the display text for a list row; ChoiceViewHolder puts getName() into the row's
 * TextView.
 */
package com.priberix.choose

interface NamedItem {
    fun getName():String?
}
