/*
 * Keeps at most one progress dialog in a static field, and shows toast or list prompts. Each show
 * closes the earlier dialog before making a new one, and closeProgressDialog clears the field.
 */
package cn.selteto.magpie.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import java.util.List;

/**
 * The one progress dialog of the app, and the small prompts.
 */
public class PromptManager {
    private static ProgressDialog dialog;

    public static void showProgressDialog(Context context) {
        showProgressDialog(context, "加载中", true);
    }

    public static void showProgressDialog(Context context, boolean cancelable) {
        showProgressDialog(context, "加载中", cancelable);
    }

    public static void showProgressDialog(Context context, String message, boolean cancelable) {
        // Without this, a second show would leave the earlier dialog on screen with no reference
        // left to dismiss it.
        closeProgressDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void closeProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Clearing the field makes repeated close calls do nothing.
            dialog = null;
        }
    }

    public static void showNoNetWork(Context context) {
        ToastFactory.getToast(context, "网络异常，请检查网络").show();
    }

    /**
     * Lets the user pick one of the items; the chosen one becomes the view's text.
     */
    public static void showWheelViewDialog(Context context, final List<String> items, final TextView view) {
        // A null or empty list gives the network-error toast and no dialog.
        if (items == null || items.isEmpty()) {
            showNoNetWork(context);
            return;
        }
        new AlertDialog.Builder(context)
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        view.setText(items.get(which));
                    }
                }).show();
    }
}
