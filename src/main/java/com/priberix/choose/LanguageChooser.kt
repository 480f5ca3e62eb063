/*
 * Lets the user pick the app language from a single-choice bottom sheet. The constructor wraps
 * each Language in a LanguageItem and loads them into the dialog. It preselects the entry that is
 * the same object as the manager's current appLanguage. On submit, the chosen Language and
 * targetActivity are passed to appSaveLanguage.
 */
package com.priberix.choose

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import com.priberix.language.Language
import com.priberix.language.MultiLanguageManager
import com.priberix.language.R

class LanguageChooser(val activity: Activity, val targetActivity: ComponentName,data:List<Language>):ItemChosenListener<LanguageChooser.LanguageItem> {

    val dialog:ChooseListDialog<LanguageItem> = ChooseListDialog(activity,R.string.please_choose,this)

    init {
        val list:MutableList<LanguageItem> = mutableListOf()
        var selectItem:LanguageItem? = null
        val selectLanguage = MultiLanguageManager.ins().appLanguage
        val context = activity
        data.forEach {
            // This is an identity check, so an equal but distinct Language isn't preselected. With
            // no match, selectItem stays null and no row is checked.
            if(it === selectLanguage){
                val i = LanguageItem(context,it)
                selectItem = i
                list.add(i)
            }else{
                list.add(LanguageItem(context,it))
            }
        }
        dialog.bindData(list)
        // chooseItem is still null here, so indexOf returns -1 and nothing is rebound. The rows
        // read the new choice when they are first bound.
        dialog.getAdapter().setSelectItem(selectItem)
    }

    fun show(){
        dialog.show()
    }

    fun dismiss(){
        dialog.dismiss()
    }

    override fun onItemChosen(item: LanguageItem?) {
        // item is null if the user submits without choosing a row.
        MultiLanguageManager.ins().appSaveLanguage(activity,item?.item, targetActivity)
    }

    /**
     * There is no equals override, so this item matches only itself in the adapter.
     */
    class LanguageItem(var context: Context, var item:Language):NamedItem{
        override fun getName(): String? {
            return item.getDesc(context)
        }
    }
}
