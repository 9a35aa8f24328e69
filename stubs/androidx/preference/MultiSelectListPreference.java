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

    public CharSequence[] d0;
    public CharSequence[] e0;
    public Set<String> f0 = new HashSet<>();
    private final CharSequence[] defaultValues;

    public MultiSelectListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = read(context, attrs);
        d0 = a.getTextArray(ENTRIES);
        e0 = a.getTextArray(ENTRY_VALUES);
        defaultValues = a.getTextArray(DEFAULT_VALUE);
        a.recycle();
    }

    private void setValues(Set<String> values) {
        f0 = values;
        SharedPreferences.Editor editor = manager.editor();
        editor.putStringSet(v, values);
        manager.commit(editor);
        o();
    }

    @Override
    void restoreValue() {
        if (k().contains(v)) {
            f0 = new HashSet<>(k().getStringSet(v, f0));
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
        final boolean[] checked = new boolean[e0.length];
        for (int i = 0; i < e0.length; i++) {
            checked[i] = f0.contains(e0[i].toString());
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMultiChoiceItems(d0, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Set<String> values = new HashSet<>();
                    for (int i = 0; i < e0.length; i++) {
                        if (checked[i]) {
                            values.add(e0[i].toString());
                        }
                    }
                    setValues(values);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
