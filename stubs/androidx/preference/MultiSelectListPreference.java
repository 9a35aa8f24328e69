// Stands in for the support library's MultiSelectListPreference: a stored set of values out of
// entryValues, chosen in a multi-choice dialog that shows the matching entries.
package androidx.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import java.util.HashSet;
import java.util.Set;

public class MultiSelectListPreference extends Preference {

    /**
     * These fields are public in this stub, while AndroidX keeps mEntries, mEntryValues and
     * mValues private.
     */
    public CharSequence[] mEntries;
    public CharSequence[] mEntryValues;
    public Set<String> mValues = new HashSet<>();
    private final CharSequence[] defaultValues;

    public MultiSelectListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = read(context, attrs);
        mEntries = a.getTextArray(ENTRIES);
        mEntryValues = a.getTextArray(ENTRY_VALUES);
        defaultValues = a.getTextArray(DEFAULT_VALUE);
        a.recycle();
    }

    private void setValues(Set<String> values) {
        // The passed set itself becomes mValues here. AndroidX's setValues instead clears mValues
        // and copies the values into it.
        mValues = values;
        SharedPreferences.Editor editor = manager.editor();
        editor.putStringSet(mKey, values);
        manager.commit(editor);
        notifyChanged();
    }

    @Override
    void restoreValue() {
        if (getSharedPreferences().contains(mKey)) {
            mValues = new HashSet<>(getSharedPreferences().getStringSet(mKey, mValues));
        } else if (defaultValues != null) {
            Set<String> values = new HashSet<>();
            for (CharSequence value : defaultValues) {
                values.add(value.toString());
            }
            setValues(values);
        }
    }

    @Override
    void openEditor(Context context) {
        final boolean[] checked = new boolean[mEntryValues.length];
        for (int i = 0; i < mEntryValues.length; i++) {
            checked[i] = mValues.contains(mEntryValues[i].toString());
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMultiChoiceItems(mEntries, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Set<String> values = new HashSet<>();
                    for (int i = 0; i < mEntryValues.length; i++) {
                        if (checked[i]) {
                            values.add(mEntryValues[i].toString());
                        }
                    }
                    setValues(values);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
