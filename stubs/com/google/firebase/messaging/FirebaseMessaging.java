// Stands in for Firebase Cloud Messaging's entry point: getInstance().subscribeToTopic(topic)
// subscribes this app instance to a topic; the subscriptions are recorded in topics.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public final class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /**
     * Firebase's returns a Task; this returns nothing.
     */
    public synchronized void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}
