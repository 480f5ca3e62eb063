/*
 * EditText that rejects, with an error toast, any insertion containing a character in the
 * pattern's ranges, and caps the total length at 200 chars; every constructor installs the same
 * two filters.
 */
package com.priberix.dms.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.priberix.dms.R;
import com.priberix.dms.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述：不支持表情的输入EditText
 */

public class ContainsNoEmojiEditText extends AppCompatEditText {

    private Context context;

    public ContainsNoEmojiEditText(@NonNull Context context) {
        super(context);
        this.context = context;
        installFilters();
    }

    public ContainsNoEmojiEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        installFilters();
    }

    public ContainsNoEmojiEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        installFilters();
    }

    private void installFilters() {
        InputFilter noEmojiFilter = new InputFilter() {

            Pattern pattern = Pattern.compile(
                    "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {

                Matcher emojiMatcher = pattern.matcher(source);
                // One match anywhere in source discards the whole insertion, so pasting text with
                // one matching symbol inserts nothing; returning null keeps the text unchanged.
                if (emojiMatcher.find()) {
                    ToastUtils.showErrorShortToast(R.string.hint_un_support_emoji);
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces any existing filters, including a limit set through
        // android:maxLength in XML; filters run in array order, so the length cap sees only text
        // that passed the first filter.
        setFilters(new InputFilter[]{noEmojiFilter, new MaxLengthFilter(200)});
    }

}
