// Stand-in for Firebase Analytics, which no registry here serves. It sends nothing: each logged
// event is kept, in order, in the list that getLoggedEvents returns.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final List<Pair<String, Bundle>> loggedEvents = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        loggedEvents.add(new Pair<>(name, params));
    }

    public List<Pair<String, Bundle>> getLoggedEvents() {
        return loggedEvents;
    }

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }
}
