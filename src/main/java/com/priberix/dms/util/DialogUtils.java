/*
 * Keeps a static registry of the AlertDialogs shown for each Activity, so that closeAllDialog can
 * later dismiss them all at once. Each show method first checks that the activity exists and is
 * not finishing, except showUploadInventory, which does no such check. It then builds and shows
 * the dialog and appends it to that activity's list through getDialogList. Dismiss listeners or
 * button handlers take the dialog back out of the list. Button callbacks receive a null View, and
 * showCommonSingleSelectDialog passes the chosen row through the static selectedIndex, which is
 * shared across calls.
 */
package com.priberix.dms.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.priberix.dms.R;
import com.priberix.dms.biz.delivery.DeliveryManager;
import com.priberix.dms.biz.core.DeliveryUploadManager;
import com.priberix.dms.ui.base.BaseActivity;
import com.priberix.dms.prefs.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * 弹窗工具类
 */
public class DialogUtils {
    // map<Activity,List<AlertDialog>>
    private static Map<Activity, List<AlertDialog>> dialogsByActivity = new HashMap<>();
    /**
     * Holds the row last tapped in showCommonSingleSelectDialog; -1 means no row has been picked
     * since the last button press.
     */
    private static int selectedIndex = -1;

    /**
     * 关闭所有窗口
     */
    public static void closeAllDialog(Activity activity) {
        // The lookup does not create a list, so an activity that never showed a dialog returns at
        // once.
        List<AlertDialog> dialogs = dialogsByActivity.get(activity);
        if (dialogs == null) {
            return;
        }
        for (AlertDialog dialog : dialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // Clearing the list and dropping the map entry ends tracking for this activity, and a
        // later getDialogList call starts a new, empty list.
        dialogs.clear();
        dialogsByActivity.remove(activity);
    }

    /**
     * Returns false for a null activity or one that is finishing, so callers skip building a
     * dialog on a window that is going away.
     */
    private static boolean isActivityValid(Activity activity) {
        return !(activity == null || activity.isFinishing());
    }

    /**
     * 显示通用单一按钮对话框
     */
    public static void showCommonSingleDialog(@Nullable Activity activity, @Nullable String message, @Nullable View.OnClickListener listener) {
        // Passing null for the title and button text makes the full overload use its default
        // strings.
        showCommonSingleDialog(activity, null, message, null, listener);
    }

    /**
     * 显示通用单一按钮对话框
     */
    public static void showCommonSingleDialog(@Nullable Activity activity, @Nullable String title, @Nullable String message, @Nullable String positiveText, @Nullable View.OnClickListener listener) {
        // After this guard, activity is non-null, which the getString calls below depend on.
        if (!isActivityValid(activity)) return;
        AlertDialog dialog = null;
        try {
            // A null title falls back to the hint_tip string, and a null positiveText falls back
            // to hint_ok.
            String tip = title;
            if (tip == null) {
                tip = activity.getString(R.string.hint_tip);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(tip);
            builder.setMessage(message);
            // Not cancelable, so the back key or an outside touch cannot close it; the single
            // button is the only way out.
            builder.setCancelable(false);
            builder.setPositiveButton(positiveText == null ? activity.getString(R.string.hint_ok) : positiveText,
                    (dialog1, which) ->
                            notifyClickListener(listener, dialog1, which));
            builder.setOnDismissListener(dialog12 -> removeDialogOnDismiss(activity, dialog12));
            // dialog is assigned only after show returns, so the cleanup in the catch block runs
            // only if the failure happens after the dialog appeared.
            dialog = builder.show();
            getDialogList(activity).add(dialog);
        } catch (Exception e) {
            e.printStackTrace();
            if (dialog != null) {
                dialog.dismiss();
                getDialogList(activity).remove(dialog);
            }
        }
    }

    /**
     * Dismisses before calling the listener, and passes a null View, so listeners must not use
     * their argument.
     */
    private static void notifyClickListener(@Nullable View.OnClickListener listener, DialogInterface dialog1, int which1) {
        dialog1.dismiss();
        if (listener != null)
            listener.onClick(null);
    }

    /**
     * Only removes from a list that already exists; after closeAllDialog has dropped the entry, a
     * late dismiss does nothing.
     */
    private static void removeDialogOnDismiss(Activity activity, DialogInterface dialog) {
        List<AlertDialog> dialogs = dialogsByActivity.get(activity);
        if (dialogs != null) {
            dialogs.remove(dialog);
        }
    }


    /**
     * 显示通用确认/取消对话框
     */
    public static void showNewCommonDialogByPre(Activity activity, String message,
                                                View.OnClickListener negativeImp, View.OnClickListener positiveImp) {
        // activity must be non-null here, because its strings are read before showNewCommonDialog
        // checks validity.
        showNewCommonDialog(activity, activity.getString(R.string.common_tip), message,
                activity.getString(R.string.common_cancel), activity.getString(R.string.common_sure), negativeImp, positiveImp);
    }

    /**
     * 显示通用确认/取消对话框(自定义文字)
     */
    public static void showNewCommonDialog(@Nullable Activity activity, String title, String message,
                                           String negativeText, String positiveText,
                                           View.OnClickListener negativeImp, View.OnClickListener positiveImp) {
        // title may be null, as LocationPermissionUtils passes it; null button texts fall back to
        // common_cancel and common_sure.
        if (!isActivityValid(activity)) return;
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        // Each button dismisses first and then calls its listener with a null View; a null
        // listener just closes the dialog.
        dialog.setNegativeButton(negativeText == null ? activity.getString(R.string.common_cancel) : negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (null != negativeImp) {
                    negativeImp.onClick(null);
                }
            }
        });
        dialog.setPositiveButton(positiveText == null ? activity.getString(R.string.common_sure) : positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (null != positiveImp) {
                    positiveImp.onClick(null);
                }
            }
        });
        // The dismiss listener removes the dialog from tracking however it closes, including
        // through closeAllDialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                removeDialogOnDismiss(activity, dialog);
            }
        });
        AlertDialog d = dialog.show();
        getDialogList(activity).add(d);
    }

    /**
     * Unlike showNewCommonDialog, button texts are used as given with no fallback, view is
     * optional extra content, and no dismiss listener is set, so each button handler removes the
     * dialog from tracking itself.
     */
    public static void showCommonDialog(Activity activity, String title, String message, String negativeText, String positiveText,
                                        View view,
                                        View.OnClickListener negativeImp, View.OnClickListener positiveImp) {
        if (!isActivityValid(activity)) return;
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        if (view != null) {
            dialog.setView(view);
        }
        dialog.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The remove uses the DialogInterface passed to the handler, which is the
                // AlertDialog added to the list below.
                getDialogList(activity).remove(dialog);
                if (null != negativeImp) {
                    negativeImp.onClick(null);
                }
            }
        });
        dialog.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getDialogList(activity).remove(dialog);
                if (null != positiveImp) {
                    positiveImp.onClick(null);
                }
            }
        });
        AlertDialog d = dialog.show();
        getDialogList(activity).add(d);
    }

    /**
     * 上传库存
     */
    public static AlertDialog showUploadInventory(Activity activity, View.OnClickListener positiveImp) {
        // There is no validity check here, so the caller must pass a live activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog dialog = builder.create();
        View view = View.inflate(activity, R.layout.dialog_inventory, null);
        TextView tvOrderTotle = view.findViewById(R.id.tv_order_totle);
        TextView tvNotupload = view.findViewById(R.id.tv_notupload);
        // The pending count is the size of DeliveryManager's pending upload list, and the same
        // number fills both the total and the not-uploaded fields.
        int inventNum = DeliveryManager.getInstance().getPendingUploadList().size();
        String inventNumStr = Integer.toString(inventNum);
        tvNotupload.setText(inventNumStr);
        tvOrderTotle.setText(inventNumStr);
        TextView tvUpload = view.findViewById(R.id.tv_upload_hand);
        // With 0 pending, the upload view is dimmed with green_transparent_50 and gets no
        // listener; with 3 pending, it turns solid green and runs positiveImp.
        if (inventNum <= 0) {
            tvUpload.setClickable(false);
            tvUpload.setBackgroundColor(activity.getResources().getColor(R.color.green_transparent_50));
        } else {
            tvUpload.setClickable(true);
            tvUpload.setBackgroundColor(activity.getResources().getColor(R.color.green));
            tvUpload.setOnClickListener(positiveImp);
        }
        // The cancel icon only dismisses the dialog, and positiveImp is not called.
        View ivCancel = view.findViewById(R.id.iv_cancel);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.show();
        getDialogList(activity).add(dialog);
        // The dialog is returned so that the caller can close it, for example after the upload
        // started by positiveImp.
        return dialog;
    }


    /**
     * 任务被收回提示框
     */
    public static void showAssignmentCancelDialog(Activity activity, String cancelTipMsg) {
        if (!isActivityValid(activity)) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(cancelTipMsg);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Confirming both closes the dialog and finishes the activity with RESULT_OK, so
                // the screen that opened it learns the task was withdrawn.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // A dismiss listener on the shown dialog removes it from tracking.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                removeDialogOnDismiss(activity, dialog);
            }
        });
        dialog.show();
        getDialogList(activity).add(dialog);
    }

    /**
     * 送货开始结束时顾客是否在家提醒
     */
    public static void showDeliverySelectRelax(String status, BaseActivity activity, Runnable runnable, final Runnable cancelRunnable) {
        if (!isActivityValid(activity)) return;
        AlertDialog.Builder update = new AlertDialog.Builder(activity);
        update.setTitle(activity.getString(R.string.hint_important_info));
        // The message is hint_offline_pre, then status, then hint_offline_suffix, joined with no
        // separator.
        update.setMessage(activity.getString(R.string.hint_offline_pre) + status + activity.getString(R.string.hint_offline_suffix));
        // Yes leads to confirmDelivery with runnable, and No leads to cancelDelivery with
        // cancelRunnable.
        update.setPositiveButton(activity.getString(R.string.hint_yes), (dialog, which) -> confirmDelivery(activity, runnable, dialog, which));
        update.setNegativeButton(activity.getString(R.string.hint_no), (dialog, which) -> cancelDelivery(activity, cancelRunnable, dialog, which));
        AlertDialog dialog = update.create();
        // Neither an outside touch nor back can close it, so the user must answer yes or no.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        update.setOnDismissListener(dialog1 -> removeDialogOnDismiss(activity, dialog1));
        getDialogList(activity).add(dialog);
    }

    /**
     * Stores deliverystatus 2 for a yes answer before uploading, so the upload sees the new value;
     * runnable is handed to the upload call.
     */
    private static void confirmDelivery(BaseActivity activity, Runnable runnable, DialogInterface dialog, int which) {
        PreferenceHelper.saveInt("deliverystatus", 2);
        DeliveryUploadManager.uploadDeliveryStatus(activity, runnable);
    }

    /**
     * Same flow as confirmDelivery, but it stores 3 for a no answer and hands over cancelRunnable.
     */
    private static void cancelDelivery(BaseActivity activity, Runnable cancelRunnable, DialogInterface dialog, int which) {
        PreferenceHelper.saveInt("deliverystatus", 3);
        DeliveryUploadManager.uploadDeliveryStatus(activity, cancelRunnable);
    }

    private static void removeDialogOnDismiss(BaseActivity activity, DialogInterface dialog1) {
        // The cast picks the Activity overload; without it, this method would call itself with no
        // end.
        removeDialogOnDismiss((Activity) activity, dialog1);
    }


    /**
     * Creates and stores an empty list on first use, so callers can add to the result without a
     * null check, and the added dialog is tracked.
     */
    public static List<AlertDialog> getDialogList(Activity activity) {
        List<AlertDialog> list;
        if (dialogsByActivity.containsKey(activity)) {
            list = dialogsByActivity.get(activity);
        } else {
            list = new ArrayList<AlertDialog>();
            dialogsByActivity.put(activity, list);
        }
        return list;
    }

    /**
     * 显示通用单选对话框
     */
    public static void showCommonSingleSelectDialog(Activity activity, String title, String[] message, OnSingleSelectListener positiveImp, OnSingleSelectListener negativeImp) {
        // The single-choice list starts with nothing checked (-1), and each tap only records the
        // row in selectedIndex.
        if (!isActivityValid(activity)) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setCancelable(false);
        builder.setSingleChoiceItems(message, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedIndex = which;
            }
        });
        // Both buttons report the current selectedIndex, which stays -1 if no row was tapped; if
        // the user taps row 2 and confirms, onSelect(2) is called.
        builder.setPositiveButton(activity.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getDialogList(activity).remove(dialog);
                if (null != positiveImp) {
                    positiveImp.onSelect(selectedIndex);
                }
                // The index is reset after each button press, so the next dialog does not see this
                // dialog's choice.
                selectedIndex = -1;
            }
        });
        builder.setNegativeButton(activity.getResources().getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getDialogList(activity).remove(dialog);
                        if (null != negativeImp) {
                            negativeImp.onSelect(selectedIndex);
                        }
                        selectedIndex = -1;
                    }
                });
        AlertDialog dialog = builder.show();
        getDialogList(activity).add(dialog);
    }

    /**
     * index is the tapped row position, or -1 when no row was chosen before a button was pressed.
     */
    public interface OnSingleSelectListener {
        void onSelect(int index);
    }
}
