/*
 * When it receives a broadcast, re-arms the alarm at the hour and minute saved in preferences, but
 * only if the alarm is switched on. When the alarm is off nothing is scheduled, and any error is
 * logged instead of thrown.
 */
package com.valvario.ganpatiganesh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootBroadcastReceiver extends BroadcastReceiver {
    private final String TAG = this.getClass().getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            AppPreferences appPreferences = new AppPreferences(context);
            // Reading the saved settings on every broadcast means the alarm is restored exactly as
            // last saved.
            if(appPreferences.isAlarmOn()) {
                int hour = appPreferences.getAlarmHour();
                int minute = appPreferences.getAlarmMinute();
                Utilities.startAlarm(context, hour, minute, false, appPreferences);
            }
        } catch (Exception e) {
            Logger.e(TAG, "onReceive(): " + e, e);
        }
    }
}
