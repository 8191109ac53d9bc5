/*
 * Button callbacks for two-button dialogs; each receives the dialog so it can close it.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp.callback;

import android.app.Dialog;

public interface DialogCallback {
    void onPositive(Dialog dialog);

    void onNegative(Dialog dialog);
}
