/*
 * Single-choice gender dialog with Male and Female. values[0] must be a String or null, and the
 * result is a one-element array holding one of the two labels.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import hd.infinityteam.girlsnumberforwhats.R;

public class GenderDialog extends ValueDialog {
    private static final String[] GENDERS = { "Male", "Female" };

    public GenderDialog(Context context, Object[] values, ValueListener listener) {
        super(context, values, listener, R.string.label_gender);
    }

    @Override
    protected void setContent(AlertDialog.Builder builder) {
        // "Female" in any case preselects row 1; anything else, null included, preselects Male.
        builder.setSingleChoiceItems(GENDERS, "Female".equalsIgnoreCase((String) values[0]) ? 1 : 0, null);
    }

    @Override
    protected Object[] getValues(AlertDialog dialog) {
        // Any checked position other than 1, even none (-1), yields Male.
        return new Object[] { GENDERS[dialog.getListView().getCheckedItemPosition() == 1 ? 1 : 0] };
    }
}
