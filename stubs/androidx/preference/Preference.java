// Stands in for the support library's Preference: one entry of the settings tree with its key,
// title and summary, read from the XML attributes, and its value kept in the default
// SharedPreferences through the manager it is attached to.
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.Arrays;

public class Preference {

    /** Click listener. */
    public interface OnPreferenceClickListener {
        /**
         * androidx's listener takes the Preference and returns whether it handled the click; this
         * one takes nothing and returns nothing.
         */
        void onPreferenceClick();
    }

    private static final int[] ATTRS = {android.R.attr.key, android.R.attr.title,
            android.R.attr.summary, android.R.attr.entries, android.R.attr.entryValues,
            android.R.attr.defaultValue};
    static {
        // The framework resolves attributes only from an array in ascending id order.
        Arrays.sort(ATTRS);
    }
    static final int KEY = Arrays.binarySearch(ATTRS, android.R.attr.key);
    static final int TITLE = Arrays.binarySearch(ATTRS, android.R.attr.title);
    static final int SUMMARY = Arrays.binarySearch(ATTRS, android.R.attr.summary);
    static final int ENTRIES = Arrays.binarySearch(ATTRS, android.R.attr.entries);
    static final int ENTRY_VALUES = Arrays.binarySearch(ATTRS, android.R.attr.entryValues);
    static final int DEFAULT_VALUE = Arrays.binarySearch(ATTRS, android.R.attr.defaultValue);

    public OnPreferenceClickListener mOnClickListener;
    public String mKey;
    public CharSequence mSummary;
    final CharSequence title;
    PreferenceManager manager;

    public Preference(Context context, AttributeSet attrs) {
        TypedArray a = read(context, attrs);
        mKey = a.getString(KEY);
        title = a.getText(TITLE);
        mSummary = a.getText(SUMMARY);
        a.recycle();
    }

    /** The XML attributes this library reads, references resolved. */
    static TypedArray read(Context context, AttributeSet attrs) {
        return context.obtainStyledAttributes(attrs, ATTRS);
    }

    /** Sets the summary. */
    public void setSummary(CharSequence summary) {
        if (!TextUtils.equals(summary, mSummary)) {
            mSummary = summary;
            notifyChanged();
        }
    }

    /** The SharedPreferences the value is kept in. */
    public SharedPreferences getSharedPreferences() {
        // Throws while no manager is attached, where androidx returns null.
        return manager.preferences;
    }

    /** Tells the list that this entry changed. */
    public void notifyChanged() {
        if (manager != null && manager.rowsChanged != null) {
            manager.rowsChanged.run();
        }
    }

    /** Attaches to the manager: loads the stored value, or stores the default if none is. */
    public void onAttachedToHierarchy(PreferenceManager manager) {
        this.manager = manager;
        restoreValue();
    }

    void restoreValue() {
    }

    /** The type's own editor, run on a tap that no listener took. */
    void openEditor(Context context) {
    }
}
