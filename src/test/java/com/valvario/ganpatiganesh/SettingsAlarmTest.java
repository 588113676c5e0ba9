/*
 * Covers the settings screen, scheduling through Utilities.startAlarm, AlarmReceiver firing and
 * the boot receiver, all against Robolectric's shadow AlarmManager, which alarms() returns. Each
 * test writes AppPreferences first, because the screen and the receivers read their state from it.
 * The last two tests pin down the rules the others rest on: which moment startAlarm aims at, and
 * the preference defaults and two-digit time format.
 */
package com.valvario.ganpatiganesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Jobs 16 to 18: settings with the alarm, the alarm firing, and boot. */
public class SettingsAlarmTest extends AppDriver {

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    private SettingsActivity openSettings() {
        PlayActivity play = openRecitation(0);
        play.settingsOption.performClick();
        // next returns the activity that the settings click started.
        return (SettingsActivity) next(play);
    }

    @Test
    public void settingsSaveThePlayOptionAndRunTheAlarm() {
        AppPreferences preferences = new AppPreferences(app);
        // Play option 3 shows as playAllUntilAllFinish checked, and tapping repeatSameAarti saves
        // 2.
        preferences.savePlayOption(3);
        SettingsActivity settings = openSettings();
        assertTrue(((RadioButton) settings.findViewById(R.id.playAllUntilAllFinish)).isChecked());
        settings.findViewById(R.id.repeatSameAarti).performClick();
        assertEquals(2, preferences.getPlayOption());
        assertEquals(View.GONE, settings.setAlarmLayout.getVisibility());

        // Hour and minute are saved before the switch is turned on, so the alarm it schedules and
        // the label both read 06:30.
        preferences.saveAlarmHour(6);
        preferences.saveAlarmMinute(30);
        settings.scheduleAlarmSwitch.performClick();
        assertTrue(preferences.isAlarmOn());
        assertEquals(View.VISIBLE, settings.setAlarmLayout.getVisibility());
        assertEquals("06:30", settings.alarmTime.getText().toString());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The pending intent aims at AlarmReceiver.
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The toast is the enable message, two spaces, then the time.
        assertEquals(settings.getString(R.string.alarm_enable_message) + "  06:30", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.dailyRepeatAlarm).performClick();
        assertEquals(2, preferences.getAlarmRepeatMode());
        settings.alarmAudioSpinner.setSelection(3);
        // The spinner's choice reaches preferences only once queued work runs.
        idle(0);
        assertEquals(3, preferences.getAlarmAudioIndex());

        settings.setAlarmTimeButton.performClick();
        TimePickerDialog picker = (TimePickerDialog) latestDialog();
        picker.updateTime(21, 5);
        // updateTime sets the picker, and the positive button delivers the chosen time to the
        // activity.
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(21, preferences.getAlarmHour());
        assertEquals(5, preferences.getAlarmMinute());
        // After the picker the label carries the time_label prefix, unlike the bare time shown
        // when the switch turned on.
        assertEquals(settings.getString(R.string.time_label) + "  21:05", settings.alarmTime.getText().toString());
        // Still a single alarm: the new time replaces the earlier one instead of adding a second.
        assertEquals(1, alarms().getScheduledAlarms().size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms().peekNextScheduledAlarm().triggerAtTime);
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));

        // Turning the switch off clears the setting, hides the layout and cancels the scheduled
        // alarm.
        settings.scheduleAlarmSwitch.performClick();
        assertFalse(preferences.isAlarmOn());
        assertEquals(View.GONE, settings.setAlarmLayout.getVisibility());
        assertNull(alarms().peekNextScheduledAlarm());
        assertEquals(settings.getString(R.string.alarm_disable_message), ShadowToast.getTextOfLatestToast());

        settings.privacyPolicy.performClick();
        // Privacy policy opens an ACTION_VIEW intent for a fixed address.
        Intent browser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://docs.example/statement"), browser.getData());
    }

    @Test
    public void settingsShowTheSavedAlarmAndItsFullAd() {
        AppPreferences preferences = new AppPreferences(app);
        preferences.setScheduleAlarmStatus(true);
        preferences.saveAlarmRepeatMode(2);
        preferences.saveAlarmHour(7);
        preferences.saveAlarmMinute(10);
        preferences.saveAlarmAudioIndex(2);
        SettingsActivity settings = openSettings();
        assertTrue(settings.scheduleAlarmSwitch.isChecked());
        assertTrue(((RadioButton) settings.findViewById(R.id.dailyRepeatAlarm)).isChecked());
        assertEquals("07:10", settings.alarmTime.getText().toString());
        assertEquals(2, settings.alarmAudioSpinner.getSelectedItemPosition());
        // Opening the screen only shows the saved alarm; it schedules nothing.
        assertNull(alarms().peekNextScheduledAlarm());

        assertEquals(View.VISIBLE, settings.nativeAdFull.getVisibility());
        // The ad event is logged by queued work, hence the idle; the logged list keeps call order,
        // so its last entry is the newest.
        idle(0);
        assertEquals("Google Native Full", MainActivity.mFirebaseAnalytics.getLoggedEvents()
                .get(MainActivity.mFirebaseAnalytics.getLoggedEvents().size() - 1).second.getString("item_name"));
    }

    @Test
    public void alarmOpensItsAudioAndDailyComesBackADayLater() {
        AppPreferences preferences = new AppPreferences(app);
        preferences.saveAlarmAudioIndex(2);
        preferences.saveAlarmRepeatMode(2);
        preferences.setScheduleAlarmStatus(true);
        // A recitation is opened first so that a player exists, whose release is checked once the
        // alarm's screen starts.
        openRecitation(0);
        Utilities.startAlarm(app, 6, 0, false, preferences);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();

        // Firing runs AlarmReceiver, which opens PlayActivity with the saved audio index, the
        // from-alarm flag and FLAG_ACTIVITY_NEW_TASK.
        alarms().fireAlarm(alarm);
        idle(0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("AudioPosition", -1));
        assertTrue(opened.getBooleanExtra("IsFromAlarm", false));
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Daily mode (2) re-arms exactly one INTERVAL_DAY after the fired trigger and leaves the
        // alarm on.
        assertEquals(alarm.triggerAtTime + AlarmManager.INTERVAL_DAY, alarms().peekNextScheduledAlarm().triggerAtTime);
        assertTrue(preferences.isAlarmOn());

        android.media.MediaPlayer leftOver = PlayActivity.mp;
        PlayActivity play = (PlayActivity) start(opened);
        assertEquals(PlaylistScreenOptionConstants.allPlaylistScreenItems.get(2).title, play.aartiTitleText.getText().toString());
        // The earlier screen's player is released (state END), and the new screen plays item 2.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(leftOver).getState());
        assertTrue(PlayActivity.mp.isPlaying());
    }

    @Test
    public void aOneTimeAlarmTurnsItselfOff() {
        AppPreferences preferences = new AppPreferences(app);
        preferences.setScheduleAlarmStatus(true);
        // Repeat mode stays at its default of 1, so after firing the alarm turns itself off and
        // nothing is re-armed.
        Utilities.startAlarm(app, 6, 0, false, preferences);
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        idle(0);
        assertEquals(PlayActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(preferences.isAlarmOn());
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void bootReArmsTheSavedAlarmOnlyWhenItIsOn() {
        AppPreferences preferences = new AppPreferences(app);
        preferences.saveAlarmHour(5);
        preferences.saveAlarmMinute(45);
        // With the alarm off, boot schedules nothing, even with a time saved.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        assertNull(alarms().peekNextScheduledAlarm());

        preferences.setScheduleAlarmStatus(true);
        // Once it is on, boot re-arms at the saved 05:45.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms().peekNextScheduledAlarm().triggerAtTime);
        assertEquals(5, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at.get(Calendar.MINUTE));
    }

    // The rules the jobs rest on.

    @Test
    public void startAlarmAimsAtTheNextTimeOfThatMinute() {
        AppPreferences preferences = new AppPreferences(app);
        // Minutes ahead of now: the same minute, later today, earlier so tomorrow, a minute back.
        int[][] cases = {{0, 0}, {90, 90}, {-60, 1380}, {-1, 1439}};
        for (int[] c : cases) {
            Calendar now = Calendar.getInstance();
            long nowMillis = System.currentTimeMillis();
            // Target minute of the day is now plus the offset, wrapped into 0 to 1439; the double
            // modulo keeps negative offsets positive, e.g. at 00:00 with -60 the steps give -60,
            // then 1380, i.e. 23:00.
            int target = ((now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + c[0]) % 1440 + 1440) % 1440;
            Utilities.startAlarm(app, target / 60, target % 60, false, preferences);
            // The trigger is the start of the target minute: only the seconds are taken off and
            // the milliseconds stay. Offset 0 counts as now, not tomorrow, while -1 lands 1439
            // minutes ahead.
            long expected = nowMillis - now.get(Calendar.SECOND) * 1000L + c[1] * 60000L;
            assertEquals("minutes ahead " + c[0], expected, alarms().peekNextScheduledAlarm().triggerAtTime);
            assertEquals(target / 60, preferences.getAlarmHour());
            assertEquals(target % 60, preferences.getAlarmMinute());
            // startAlarm also saves the hour, the minute and the trigger millis it chose.
            assertEquals(expected, preferences.getPreviousAlarmTimeMillis());
        }
    }

    @Test
    public void preferencesStartFromTheirDefaultsAndTimesHaveTwoDigits() {
        AppPreferences preferences = new AppPreferences(app);
        assertEquals(1, preferences.getPlayOption());
        assertEquals(11, preferences.getBeadCount());
        assertEquals(-1, preferences.getCurrentSelectedAartiIndex());
        assertEquals(-1, preferences.getAartiIndexWhenPlayScreenOpened());
        assertFalse(preferences.isAlarmOn());
        assertEquals(7, preferences.getAlarmHour());
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        // Default minute is five before the current minute, wrapping below it, e.g. 20 gives 15
        // and 3 gives 58.
        assertEquals(minute > 5 ? minute - 5 : minute + 55, preferences.getAlarmMinute());
        assertEquals(1, preferences.getAlarmRepeatMode());
        assertEquals(0, preferences.getAlarmAudioIndex());
        assertEquals(0, preferences.getPreviousAlarmTimeMillis());
        assertEquals(1, preferences.getGoogleSmallNativeAdNum());

        // makeTwoDigit pads single digits with a zero and leaves 12 as it is.
        assertEquals("07", Utilities.makeTwoDigit(7));
        assertEquals("00", Utilities.makeTwoDigit(0));
        assertEquals("12", Utilities.makeTwoDigit(12));
    }
}
