// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.OptionsPickerView (not served): no
// wheels; show() opens a dialog list of the options (IPickerViewData text or toString()). With two
// levels each row is "first / second". A pick calls onOptionsSelect(first, second, 0, null).
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final PickerOptions options;
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private AlertDialog dialog;

    public OptionsPickerView(PickerOptions options) {
        this.options = options;
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
    }

    public void show() {
        final List<int[]> indexes = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        int count1 = options1Items == null ? 0 : options1Items.size();
        for (int i = 0; i < count1; i++) {
            String first = label(options1Items.get(i));
            List<T> seconds = options2Items != null && i < options2Items.size() ? options2Items.get(i) : null;
            if (seconds == null || seconds.isEmpty()) {
                labels.add(first);
                indexes.add(new int[]{i, 0});
            } else {
                for (int j = 0; j < seconds.size(); j++) {
                    labels.add(first + " / " + label(seconds.get(j)));
                    indexes.add(new int[]{i, j});
                }
            }
        }
        // A tap on a row picks it and the list closes at once, while the library reports its wheel
        // positions only when the confirm button is pressed; with no confirm button here,
        // textColorConfirm is never applied.
        AlertDialog.Builder builder = new AlertDialog.Builder(options.context)
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        int[] picked = indexes.get(which);
                        if (options.optionsSelectListener != null) {
                            options.optionsSelectListener.onOptionsSelect(picked[0], picked[1], 0, null);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
        if (options.textContentTitle != null) {
            builder.setTitle(options.textContentTitle);
        }
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(options.cancelable);
        dialog.show();
        Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (cancel != null && options.textColorCancel != 0) {
            cancel.setTextColor(options.textColorCancel);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private static String label(Object item) {
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return String.valueOf(item);
    }
}
