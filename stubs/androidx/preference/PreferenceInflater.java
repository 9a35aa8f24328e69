// Stands in for the support library's PreferenceInflater: builds the settings tree from a
// preferences XML (PreferenceScreen, PreferenceCategory, Preference, CheckBoxPreference,
// ListPreference, MultiSelectListPreference).
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class PreferenceInflater {

    private final Context context;

    /**
     * The manager argument is dropped here, so the built tree is never attached to a manager; the
     * library's inflater keeps it and attaches the root it inflates.
     */
    public PreferenceInflater(Context context, PreferenceManager preferenceManager) {
        this.context = context;
    }

    /** Inflates the tree; returns its root. */
    public Preference inflate(XmlPullParser parser) {
        try {
            int type;
            do {
                type = parser.next();
            } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
            if (type != XmlPullParser.START_TAG) {
                throw new InflateException("No start tag found");
            }
            return inflateItem(parser);
        } catch (XmlPullParserException | IOException e) {
            throw new InflateException(e);
        }
    }

    /** Creates the element at the parser's start tag, with its children. */
    private Preference inflateItem(XmlPullParser parser) throws XmlPullParserException, IOException {
        AttributeSet attrs = Xml.asAttributeSet(parser);
        Preference preference;
        switch (parser.getName()) {
            case "PreferenceScreen":
                preference = new PreferenceScreen(context, attrs);
                break;
            case "PreferenceCategory":
                preference = new PreferenceCategory(context, attrs);
                break;
            case "Preference":
                preference = new Preference(context, attrs);
                break;
            case "CheckBoxPreference":
                preference = new CheckBoxPreference(context, attrs);
                break;
            case "ListPreference":
                preference = new ListPreference(context, attrs);
                break;
            case "MultiSelectListPreference":
                preference = new MultiSelectListPreference(context, attrs);
                break;
            default:
                // Only these six tag names are known here, unlike the library, which builds any
                // Preference class named by its tag and also reads intent and extra child tags.
                throw new InflateException(parser.getPositionDescription() + ": unknown preference " + parser.getName());
        }
        int depth = parser.getDepth();
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && (type != XmlPullParser.END_TAG || parser.getDepth() > depth)) {
            if (type == XmlPullParser.START_TAG) {
                ((PreferenceGroup) preference).addPreference(inflateItem(parser));
            }
        }
        return preference;
    }
}
