/*
 * Value dialog with one age picker from 18 to 99. values[0] must be a Number giving the start
 * value, and the result is a one-element array with the picked int.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.NumberPicker;

import hd.infinityteam.girlsnumberforwhats.R;

public class AgeDialog extends ValueDialog {
    private NumberPicker agePicker;

    public AgeDialog(Context context, Object[] values, ValueListener listener) {
        super(context, values, listener, R.string.label_age);
    }

    @Override
    protected void setContent(AlertDialog.Builder builder) {
        builder.setView(agePicker = picker(values[0], R.id.valuePicker1));
    }

    @Override
    protected Object[] getValues(AlertDialog dialog) {
        return new Object[] { agePicker.getValue() };
    }
}
