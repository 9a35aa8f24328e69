// Stands in for Firebase Cloud Messaging's RemoteMessage: a received push with its data pairs.
package messaging;

import java.util.Map;

import collection.MessageDataMap;

public final class RemoteMessage {

    private final MessageDataMap data;

    public RemoteMessage(MessageDataMap data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
