/*
 * Value dialog with a one-line text field prefilled from values[0], which must be a String or
 * null. The result is a one-element array with the text as typed, untrimmed.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import hd.infinityteam.girlsnumberforwhats.R;

public class NicknameDialog extends ValueDialog {
    private EditText edit;

    public NicknameDialog(Context context, Object[] values, ValueListener listener) {
        super(context, values, listener, R.string.label_nick);
    }

    @Override
    protected void setContent(AlertDialog.Builder builder) {
        edit = new EditText(context);
        // Giving the field an id lets its text be saved and restored with the dialog's view state.
        edit.setId(R.id.valueEdit);
        edit.setSingleLine();
        edit.setText((String) values[0]);
        builder.setView(edit);
    }

    @Override
    protected Object[] getValues(AlertDialog dialog) {
        return new Object[] { edit.getText().toString() };
    }
}
