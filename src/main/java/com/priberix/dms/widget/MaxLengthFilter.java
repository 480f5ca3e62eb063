/*
 * Input filter that caps a field's total length and trims an insertion to the room left.
 */
package com.priberix.dms.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 描述：最大长度输入过滤器
 */

public class MaxLengthFilter implements InputFilter {

    private final int maxLength;

    public MaxLengthFilter(final int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
        // Room is maxLength minus the text kept outside the replaced range. Example: max 200, 198
        // chars, nothing replaced, 5 typed: keep is 2.
        final int keep = this.maxLength - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            return "";
        } else if (keep >= end - start) {
            return null; // keep original
        } else {
            int last = start + keep;
            // A trailing high surrogate is dropped so a surrogate pair is never split.
            if (Character.isHighSurrogate(source.charAt(last - 1))) {
                --last;
            }
            return last == start ? "" : source.subSequence(start, last);
        }
    }
}
