// Stands in for the support library's PreferenceFragmentCompat: a framework fragment that builds
// the settings tree in onCreatePreferences, shows it as a list (category headers, title, summary,
// checkbox state) and, on a tap, runs the preference's click listener, else
// onPreferenceTreeClick(pref), else the type's own editor.
package androidx.preference;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub extends the framework's android.app.Fragment and shows its rows in a ListView. In
 * AndroidX, PreferenceFragmentCompat is an androidx Fragment backed by a RecyclerView.
 */
public abstract class PreferenceFragmentCompat extends Fragment {

    /** The preference manager, made in onCreate. */
    public PreferenceManager mPreferenceManager;
    /** A screen has been set. */
    public boolean mHavePrefs;
    /** The list view is ready. */
    public boolean mInitDone;
    /** The message that binds the screen to the list. */
    public static final int MSG_BIND_PREFERENCES = 1;
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == MSG_BIND_PREFERENCES) {
                bindPreferences();
            }
        }
    };
    private ListView list;

    /** Creates the preferences. */
    public abstract void onCreatePreferences(String rootKey);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferenceManager = new PreferenceManager(getActivity());
        // In this stub onCreatePreferences takes only the root key and always gets null.
        // AndroidX's abstract method also takes the saved-state Bundle and reads the root key from
        // the fragment arguments.
        onCreatePreferences(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(getActivity());
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mHavePrefs) {
            bindPreferences();
        }
        mInitDone = true;
    }

    /** Finds a preference by key. */
    public Preference findPreference(CharSequence key) {
        return mPreferenceManager.mPreferenceScreen.findPreference(key);
    }

    /** Handles a tap that no click listener took; true when handled. */
    public boolean onPreferenceTreeClick(Preference preference) {
        return false;
    }

    public Context requireContext() {
        return getActivity();
    }

    private void bindPreferences() {
        final Rows rows = new Rows(mPreferenceManager.mPreferenceScreen);
        mPreferenceManager.rowsChanged = rows::notifyDataSetChanged;
        list.setAdapter(rows);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Preference preference = rows.getItem(position);
            // Here a listener stops both the tree click and the type's editor, and the editor runs
            // last. AndroidX's performClick first runs the type's own click (toggling a checkbox,
            // opening a list dialog) and moves on only when the listener returns false.
            if (preference.mOnClickListener != null) {
                preference.mOnClickListener.onPreferenceClick();
            } else if (!onPreferenceTreeClick(preference)) {
                preference.openEditor(getActivity());
            }
        });
    }

    /** The tree flattened into rows: each group's title as a header, then its children. */
    private final class Rows extends BaseAdapter {

        private final PreferenceGroup screen;
        private final List<Preference> rows = new ArrayList<>();

        Rows(PreferenceGroup screen) {
            this.screen = screen;
            flatten(screen);
        }

        private void flatten(PreferenceGroup group) {
            for (Preference child : group.children) {
                rows.add(child);
                if (child instanceof PreferenceGroup) {
                    flatten((PreferenceGroup) child);
                }
            }
        }

        @Override
        public void notifyDataSetChanged() {
            rows.clear();
            flatten(screen);
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Preference getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return !(rows.get(position) instanceof PreferenceGroup);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            Preference preference = rows.get(position);
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            TextView title = new TextView(context);
            title.setText(preference.title);
            if (preference instanceof PreferenceGroup) {
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setPadding(padding, padding, padding, padding / 4);
                return title;
            }
            title.setTextSize(16);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.addView(title);
            if (preference.mSummary != null) {
                TextView summary = new TextView(context);
                summary.setText(preference.mSummary);
                texts.addView(summary);
            }
            LinearLayout row = new LinearLayout(context);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (preference instanceof CheckBoxPreference) {
                CheckBox checkBox = new CheckBox(context);
                checkBox.setChecked(((CheckBoxPreference) preference).checked);
                checkBox.setFocusable(false);
                checkBox.setClickable(false);
                row.addView(checkBox);
            }
            return row;
        }
    }
}
