/*
 * Handles a fired alarm by opening PlayActivity in a new task with the saved alarm audio index and
 * a from-alarm flag. It then either schedules the next day's alarm or, for any other repeat mode,
 * marks the alarm as off in AppPreferences.
 */
package com.valvario.ganpatiganesh;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
    private final String TAG = "AlarmReceiver";

    public AlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            AppPreferences appPreferences = new AppPreferences(context);
            Intent i = new Intent(context, PlayActivity.class);
            i.putExtra(Constants.AUDIO_POSITION_BUNDLE_TAG, appPreferences.getAlarmAudioIndex());
            i.putExtra(Constants.IS_FROM_ALARM_BUNDLE_TAG, true);

            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            if (appPreferences.getAlarmRepeatMode() == Constants.ALARM_DAILY) {
                // Counts from the stored previous alarm time rather than the current time, so
                // delivery delays do not accumulate from day to day. INTERVAL_DAY adds 86,400,000
                // ms, so a 06:00 alarm is rescheduled for 06:00 the next day even if it was
                // delivered late.
                long firstTime = appPreferences.getPreviousAlarmTimeMillis() + AlarmManager.INTERVAL_DAY;
                Utilities.scheduleAlarm(context, firstTime,
                        appPreferences.getAlarmHour(),
                        appPreferences.getAlarmMinute(), false);
            } else {
                appPreferences.setScheduleAlarmStatus(false);
            }
        } catch (Exception e) {
            Logger.e(TAG, "onReceive(): " + e, e);
        }
    }
}
