/*
 * Value dialog for an age range, with two 18–99 pickers placed side by side and centered.
 * values[0] and values[1] are the starting minimum and maximum, and the result is {min, max} as
 * ints in that order.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import hd.infinityteam.girlsnumberforwhats.R;

public class AgeRangeDialog extends ValueDialog {
    private NumberPicker minPicker, maxPicker;

    public AgeRangeDialog(Context context, Object[] values, ValueListener listener) {
        super(context, values, listener, R.string.label_age_range);
    }

    @Override
    protected void setContent(AlertDialog.Builder builder) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.addView(minPicker = picker(values[0], R.id.valuePicker1));
        // Distinct ids keep the two pickers' states apart when the views are saved and restored.
        layout.addView(maxPicker = picker(values[1], R.id.valuePicker2));
        builder.setView(layout);
    }

    @Override
    protected Object[] getValues(AlertDialog dialog) {
        return new Object[] { minPicker.getValue(), maxPicker.getValue() };
    }
}
