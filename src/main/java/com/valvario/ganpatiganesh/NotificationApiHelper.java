/*
 * Exposes three platform constructors as static factories: a notification builder tied to a
 * channel ID, a decorated media custom-view style, and a notification channel with a name and
 * importance level.
 */
package com.valvario.ganpatiganesh;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;

public final class NotificationApiHelper {

    public static Notification.Builder createBuilder (final Context context, final String channelID) {
        return new Notification.Builder(context, channelID);
    }

    public static Notification.DecoratedMediaCustomViewStyle createDecoratedMediaCustomViewStyle () {
        return new Notification.DecoratedMediaCustomViewStyle();
    }

    public static NotificationChannel createNotificationChannel (final String channelID, final CharSequence name, final int importance) {
        return new NotificationChannel (channelID, name, importance);
    }

}
