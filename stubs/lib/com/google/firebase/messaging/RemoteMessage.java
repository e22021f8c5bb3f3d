// Stand-in for Firebase's RemoteMessage: a push message's data payload and optional notification title and body.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> mData;
    private final Notification mNotification;

    /** A message without title and body has no notification part. */
    public RemoteMessage(Map<String, String> data, String title, String body) {
        mData = Collections.unmodifiableMap(new HashMap<>(data));
        mNotification = title == null && body == null ? null : new Notification(title, body);
    }

    public Map<String, String> getData() {
        return mData;
    }

    public Notification getNotification() {
        return mNotification;
    }

    public static class Notification {
        private final String mTitle;
        private final String mBody;

        Notification(String title, String body) {
            mTitle = title;
            mBody = body;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }
    }
}
