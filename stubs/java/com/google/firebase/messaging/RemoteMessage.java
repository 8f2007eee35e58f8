// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.RemoteMessage): a push
// message and its data. There is no push service here: a run builds the message from a data map
// and hands it to the app's FirebaseMessagingService.onMessageReceived.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = new HashMap<>(data);
    }

    public Map<String, String> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "RemoteMessage" + data;
    }
}
