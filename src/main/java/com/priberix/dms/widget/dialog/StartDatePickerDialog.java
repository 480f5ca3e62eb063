package com.priberix.dms.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.priberix.dms.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

/**
 * Picks the first day of the performance range. A plain DatePicker stands in for the calendar view
 * (material-calendarview 1.4.3 is built on the support-library ViewPager, which cannot run beside
 * androidx); its CalendarDay and OnDateSelectedListener are kept. Confirming hands the picked day
 * to the listener (widget null, selected true); the listener decides whether to dismiss.
 */
public class StartDatePickerDialog extends Dialog {
    private final DatePicker picker;

    public StartDatePickerDialog(Context context, OnDateSelectedListener listener) {
        this(context, R.string.my_start_date, listener);
    }

    protected StartDatePickerDialog(Context context, int titleId, final OnDateSelectedListener listener) {
        super(context);
        setContentView(R.layout.dialog_date_picker);
        ((TextView) findViewById(R.id.tv_date_title)).setText(titleId);
        picker = findViewById(R.id.dp_date);
        CalendarDay today = CalendarDay.today();
        picker.updateDate(today.getYear(), today.getMonth(), today.getDay());
        findViewById(R.id.btn_date_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value typed into one of the picker's fields counts once the field loses focus.
                picker.clearFocus();
                // DatePicker and CalendarDay both count months from 0.
                listener.onDateSelected(null, CalendarDay.from(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()), true);
            }
        });
    }
}
