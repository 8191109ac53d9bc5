/*
 * Base for the value dialogs. show builds an AlertDialog with the title plus OK and Cancel, and
 * lets the subclass add its content through setContent. On OK, it asks getValues for the chosen
 * values and passes them to the listener. Cancel only closes the dialog.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.NumberPicker;

public abstract class ValueDialog implements DialogInterface.OnClickListener {
    protected final Context context;
    protected final Object[] values;
    private final ValueListener listener;
    private final int title;

    protected ValueDialog(Context context, Object[] values, ValueListener listener, int title) {
        this.context = context;
        this.values = values;
        this.listener = listener;
        this.title = title;
    }

    protected abstract void setContent(AlertDialog.Builder builder);

    protected abstract Object[] getValues(AlertDialog dialog);

    /**
     * Shared age picker with a range of 18 to 99, starting at the given value, which must be a
     * Number.
     */
    protected NumberPicker picker(Object value, int id) {
        NumberPicker p = new NumberPicker(context);
        p.setId(id);
        p.setMinValue(18);
        p.setMaxValue(99);
        p.setValue(((Number) value).intValue());
        return p;
    }

    public AlertDialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, null);
        setContent(builder);
        return builder.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only OK reaches this method, since Cancel has no listener.
        listener.onValuesSelected(getValues((AlertDialog) dialog));
    }
}
