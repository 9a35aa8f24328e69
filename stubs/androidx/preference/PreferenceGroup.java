// Stands in for the support library's PreferenceGroup: a preference holding child preferences.
package androidx.preference;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class PreferenceGroup extends Preference {

    final List<Preference> children = new ArrayList<>();

    public PreferenceGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a child (used by the XML inflater). */
    public void addPreference(Preference preference) {
        // Only appends; androidx's returns a boolean and attaches the child to the group's
        // manager.
        children.add(preference);
    }

    /** Finds the preference with this key here or in any nested group. */
    public Preference findPreference(CharSequence key) {
        if (TextUtils.equals(mKey, key)) {
            return this;
        }
        for (Preference child : children) {
            if (child instanceof PreferenceGroup) {
                Preference found = ((PreferenceGroup) child).findPreference(key);
                if (found != null) {
                    return found;
                }
            } else if (TextUtils.equals(child.mKey, key)) {
                return child;
            }
        }
        return null;
    }

    /** Removes a child. */
    public boolean removePreference(Preference preference) {
        boolean removed = children.remove(preference);
        if (removed) {
            preference.manager = null;
            notifyChanged();
        }
        return removed;
    }

    /** Detaches the group and its children from the manager. */
    public void onDetached() {
        for (Preference child : children) {
            if (child instanceof PreferenceGroup) {
                ((PreferenceGroup) child).onDetached();
            } else {
                child.manager = null;
            }
        }
        manager = null;
    }

    @Override
    public void onAttachedToHierarchy(PreferenceManager manager) {
        super.onAttachedToHierarchy(manager);
        for (Preference child : children) {
            child.onAttachedToHierarchy(manager);
        }
    }
}
