// Stands in for the support library's CheckBoxPreference: a stored boolean, toggled by a tap.
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class CheckBoxPreference extends Preference {

    boolean checked;
    private final Boolean defaultChecked;

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = read(context, attrs);
        defaultChecked = a.hasValue(DEFAULT_VALUE) ? a.getBoolean(DEFAULT_VALUE, false) : null;
        a.recycle();
    }

    /** Sets and stores the checked state. */
    public void setChecked(boolean checked) {
        // In this stub every call writes and notifies, even when the state is unchanged, while
        // AndroidX calls notifyChanged only on a change.
        this.checked = checked;
        SharedPreferences.Editor editor = manager.editor();
        editor.putBoolean(mKey, checked);
        manager.commit(editor);
        notifyChanged();
    }

    @Override
    void restoreValue() {
        if (getSharedPreferences().contains(mKey)) {
            checked = getSharedPreferences().getBoolean(mKey, false);
        } else if (defaultChecked != null) {
            setChecked(defaultChecked);
        }
    }

    @Override
    void openEditor(Context context) {
        setChecked(!checked);
    }
}
