/*
 * Callback that ChooseListDialog calls on submit with the chosen item, or null.
 */
package com.priberix.choose

interface ItemChosenListener<T> {
    fun onItemChosen(item:T?)
}
