// Stands in for the array map that holds a push message's data pairs; callers read its entry
// count from the public field size.
package collection;

import java.util.HashMap;

public final class MessageDataMap extends HashMap<String, String> {

    public int size;

    @Override
    public String put(String key, String value) {
        String previous = super.put(key, value);
        size = super.size();
        return previous;
    }
}
