/*
 * Receives a dialog's picked values; the array's shape depends on the dialog.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp.util;

public interface ValueListener {
    void onValuesSelected(Object[] values);
}
