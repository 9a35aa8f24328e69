// Stands in for the support library's ListPreference: one stored value out of entryValues,
// chosen in a single-choice dialog that shows the matching entries.
package androidx.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

public class ListPreference extends Preference {

    private final CharSequence[] entries;
    private final CharSequence[] entryValues;
    private final String defaultValue;
    private String value;

    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = read(context, attrs);
        entries = a.getTextArray(ENTRIES);
        entryValues = a.getTextArray(ENTRY_VALUES);
        defaultValue = a.getString(DEFAULT_VALUE);
        a.recycle();
    }

    /** The entry shown for the current value. */
    public CharSequence getEntry() {
        int index = indexOf(value);
        return index >= 0 && entries != null ? entries[index] : null;
    }

    private int indexOf(String value) {
        if (value != null && entryValues != null) {
            for (int i = entryValues.length - 1; i >= 0; i--) {
                if (TextUtils.equals(entryValues[i], value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * In this stub setValue is private and writes and notifies even when the value is unchanged.
     * In AndroidX it is public and calls notifyChanged only when the value changes.
     */
    private void setValue(String value) {
        this.value = value;
        SharedPreferences.Editor editor = manager.editor();
        editor.putString(mKey, value);
        manager.commit(editor);
        notifyChanged();
    }

    @Override
    void restoreValue() {
        if (getSharedPreferences().contains(mKey)) {
            value = getSharedPreferences().getString(mKey, null);
        } else if (defaultValue != null) {
            setValue(defaultValue);
        }
    }

    @Override
    void openEditor(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(entries, indexOf(value), (dialog, which) -> {
                    dialog.dismiss();
                    setValue(entryValues[which].toString());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
