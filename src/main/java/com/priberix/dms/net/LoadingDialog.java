/*
 * Progress dialog that serves as a LoadingView. The constructor stores the cancel flags, onCreate
 * inflates the layout and applies them, and show() fills the text with a one-shot pending message
 * or the default loading string. Dialog runs onCreate on the first show, so contentText is null
 * until then.
 */
package com.priberix.dms.net;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priberix.dms.R;

public class LoadingDialog extends Dialog implements LoadingView {
    TextView contentText;
    private View contentView;
    private boolean cancelOnTouchOutside = true;
    private boolean cancelable = true;
    private String pendingMessage = null;

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 给LoadingDialog 设置参数
     */
    public LoadingDialog(@NonNull Context context, boolean cancelOnTouchOutside, boolean cancelable) {
        this(context, R.style.Theme_AppCompat_Dialog);
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        this.cancelable = cancelable;
    }

    public LoadingDialog(Context context) {
        this(context, R.style.Theme_AppCompat_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentView = View.inflate(getContext(), R.layout.common_progressdialog, null);
        contentText = (TextView) contentView.findViewById(R.id.tv_content);
        setContentView(contentView);

        setCanceledOnTouchOutside(cancelOnTouchOutside);
        setCancelable(cancelable);
    }

    /**
     * Affects only the next no-arg show, which clears it; show(String) leaves it pending.
     */
    public void setupTempShow(String tempText) {
        pendingMessage = tempText;
    }

    @Override
    public void show() {
        super.show();

        if (pendingMessage != null) {
            contentText.setText(pendingMessage);
            pendingMessage = null;
        } else {
            contentText.setText(R.string.common_error_loading);
        }
    }

    public void show(String msg) {
        super.show();
        contentText.setText(msg);
    }

    /**
     * Only updates the text; calling it before the first show fails because contentText is still
     * null.
     */
    public void showInfo(String msg) {
        contentText.setText(msg);
    }

    @Override
    public void showLoadingView() {
        this.show();
    }

    /**
     * 设置是否可取消并返回实例
     */
    public LoadingDialog setCancelableBackInstance(boolean cancelable) {
        // Does not update the stored flag: if called before the first show, onCreate later
        // overwrites it with the constructor value.
        super.setCancelable(cancelable);
        return this;
    }

    @Override
    public void hideLoadingView() {

        // Restores cancelable before dismissing, so a dialog locked by
        // setCancelableBackInstance(false) can be cancelled again on its next show.
        setCancelable(true);
        if (isShowing())
            dismiss();
    }
}
