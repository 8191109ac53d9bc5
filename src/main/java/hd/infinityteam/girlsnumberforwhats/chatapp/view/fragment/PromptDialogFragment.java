/*
 * Builds the rate prompt through RateDialogHelper and records the user's choice in
 * AppClass.promptState before closing it. Rate now marks the prompt accepted and opens this
 * package's store page; the other button marks it dismissed.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp.view.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import hd.infinityteam.girlsnumberforwhats.chatapp.AppClass;
import hd.infinityteam.girlsnumberforwhats.chatapp.callback.DialogCallback;
import hd.infinityteam.girlsnumberforwhats.chatapp.helper.RateDialogHelper;

/**
 * Asks the user to rate the app.
 */
public class PromptDialogFragment extends DialogFragment {

    public static PromptDialogFragment newInstance(String title, boolean cancelable) {
        return new PromptDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return RateDialogHelper.create(getActivity(), new DialogCallback() {
            @Override
            public void onPositive(Dialog dialog) {
                // The accepted flag is set before the store is opened, so it is recorded even when
                // no store app can take the intent.
                AppClass.promptState.setAccepted(true);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
                } catch (ActivityNotFoundException e) {
                    // A device with no handler for market links throws ActivityNotFoundException,
                    // which is only logged; the dialog still closes below.
                    Log.i("PromptDialogFragment", e.getMessage());
                }
                dismiss();
            }

            @Override
            public void onNegative(Dialog dialog) {
                AppClass.promptState.setDismissed(true);
                dismiss();
            }
        });
    }
}
