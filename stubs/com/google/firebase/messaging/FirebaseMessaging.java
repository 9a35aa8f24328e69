// Stands in for Firebase Cloud Messaging's entry point: getInstance().i.m(topic) subscribes this
// app instance to a topic; the subscriptions are recorded in i.topics.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

import q2.j_2;

public final class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public final Topics i = new Topics();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public static final class Topics {
        public final Set<String> topics = new LinkedHashSet<>();

        public synchronized void m(j_2 topic) {
            topics.add(topic.name);
        }
    }
}
