/*
 * Builds the terms dialog through RateDialogHelper's general two-button form. It therefore cannot
 * be cancelled and closes only when the callback dismisses it, and accepting or declining is left
 * to the callback.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp.consent;

import android.app.Activity;
import android.app.Dialog;

import hd.infinityteam.girlsnumberforwhats.chatapp.callback.DialogCallback;
import hd.infinityteam.girlsnumberforwhats.chatapp.helper.RateDialogHelper;

/**
 * The terms the user accepts before chatting with strangers.
 */
public class ConsentDialog {
    public static Dialog create(Activity activity, DialogCallback callback) {
        return RateDialogHelper.create(activity, "Terms of use",
                "You will chat with strangers. Be respectful, share no personal data and leave any chat that makes you uncomfortable. You must be 18 or older.",
                "Accept", "Decline", callback);
    }
}
