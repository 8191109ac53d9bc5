/*
 * Single-choice dialog over the search_genders array resource that returns two booleans: whether
 * the first row is checked and whether the second is.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import hd.infinityteam.girlsnumberforwhats.R;

public class GenderSearchDialog extends ValueDialog {

    public GenderSearchDialog(Context context, Object[] values, ValueListener listener) {
        super(context, values, listener, R.string.label_search);
    }

    @Override
    protected void setContent(AlertDialog.Builder builder) {
        // "H" checks row 0, "M" row 1 and any other value row 2. Picking row 2 returns {false,
        // false}.
        int checked = "H".equals(values[0]) ? 0 : "M".equals(values[0]) ? 1 : 2;
        builder.setSingleChoiceItems(R.array.search_genders, checked, null);
    }

    @Override
    protected Object[] getValues(AlertDialog dialog) {
        int pos = dialog.getListView().getCheckedItemPosition();
        return new Object[] { pos == 0, pos == 1 };
    }
}
