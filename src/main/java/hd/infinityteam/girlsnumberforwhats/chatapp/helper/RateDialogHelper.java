/*
 * Builds AlertDialogs whose two buttons report to a DialogCallback instead of closing the dialog.
 * The short create fills in the rate text and delegates to the general form.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import hd.infinityteam.girlsnumberforwhats.chatapp.callback.DialogCallback;

/**
 * The rate-the-app dialog.
 */
public class RateDialogHelper {
    public static Dialog create(Activity activity, DialogCallback callback) {
        return create(activity, "Rate us", "Enjoying the chat? Rate the app to keep chatting.", "Rate now", "Later", callback);
    }

    /**
     * A two-button dialog whose buttons only call back: the callback decides whether it closes.
     */
    public static Dialog create(Activity activity, String title, String message, String positive, String negative, final DialogCallback callback) {
        // setCancelable(false) blocks back presses and outside taps, so only the callback can
        // close the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setCancelable(false).setPositiveButton(positive, null).setNegativeButton(negative, null).create();
        // The buttons get null listeners above and real ones here, because getButton returns the
        // views only once the dialog is shown. Replacing their click listeners bypasses
        // AlertDialog's automatic dismiss, so the dialog stays open until the callback calls
        // dismiss.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onPositive(dialog);
                    }
                });
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onNegative(dialog);
                    }
                });
            }
        });
        return dialog;
    }
}
