// Stand-in for Android-PickerView's com.bigkoo.pickerview.configure.PickerOptions (not served): the
// settings collected by OptionsPickerBuilder.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

/**
 * Keeps only a few of the library's settings; the divider, centre-colour, size and restore fields
 * have no effect here.
 */
public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public String textContentTitle;
    public int textColorCancel;
    public int textColorConfirm;
    public int dividerColor;
    public int textColorCenter;
    public int textSizeContent = 18;
    public boolean cancelable = true;
    public boolean isRestoreItem;
}
