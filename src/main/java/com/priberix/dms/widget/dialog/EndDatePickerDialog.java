package com.priberix.dms.widget.dialog;

import android.content.Context;

import com.priberix.dms.R;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

/**
 * Picks the last day of the performance range; the same dialog as StartDatePickerDialog under its
 * own title.
 */
public class EndDatePickerDialog extends StartDatePickerDialog {

    public EndDatePickerDialog(Context context, OnDateSelectedListener listener) {
        super(context, R.string.my_end_date, listener);
    }
}
