/*
 * Holds the app's fixed values in one place: preference key names and defaults, ad settings,
 * alarm, bead and play-option codes, bundle keys, notification actions and ids, API level numbers
 * and request codes. Several of these sets are matched against each other at run time, so each
 * value within a set must stay distinct. The notification actions and their request codes are one
 * example, and AudioPlayerService relies on both.
 */
package com.valvario.ganpatiganesh;

public class Constants {
    protected static final String DEV_NAME = "Example Studio";
    protected static final String AD_MOB_AD_UNIT_ID_1 = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    /**
     * Both flags are false, so any code gated on them stays off.
     */
    protected static final boolean IS_LOG_ENABLE = false;
    protected static final boolean IS_DEBUGGING_ENABLE = false;

    protected static final String PRIVACY_POLICY_URL = "https://policy.example/privacy";

    protected static final int SPLASH_SCREEN_VISIBLE_TIME = 1000;

    protected static final String PREFRENCE_FILE_NAME = "Preferences";

    protected static final String SN_PREVIOUS_ALARM_TIME_MILLIS = "PreviousAlarmTimeMillis";

    protected static final String SN_SELECTED_PLAY_OPTION = "SelectedPlayOption";
    protected static final String SN_IS_CURRENT_SELECTED_AARTI_INDEX = "CurrentSelectedAartiIndex";
    protected static final String SN_AARTI_INDEX_WHEN_PLAY_SCREEN_OPENED = "AartiIndexWhenPlayScreenOpened";
    protected static final String SN_IS_PERMISSION_REQUEST_COMPLETED = "IsPermissionRequestCompleted";

    protected static final String SN_NATIVE_AD_TYPE_IN_SETTING = "NativeAdType";
    protected static final String SN_AD_TYPE = "AdType";
    protected static final String SN_GOOGLE_SMALL_NATIVE_AD_NUMBER = "GoogleSmallNativeAdNum";

    protected static final String SN_IS_ALARM_ON = "IsAlarmOn";
    protected static final String SN_ALARM_HOUR = "AlarmHour";
    protected static final String SN_ALARM_MINUTE = "AlarmMinute";
    protected static final String SN_ALARM_REPEAT_MODE = "AlarmRepeatMode";
    protected static final String SN_IS_RINGTONE_ENABLE = "IsRingtoneEnable";
    protected static final String SN_ALARM_AUDIO_INDEX = "AlarmAudioIndex";
    /**
     * By default the alarm is set for 07:10 and plays the first audio, at index 0.
     */
    protected static final int DEFAULT_ALARM_HOUR = 7;
    protected static final int DEFAULT_ALARM_MINUTE = 10;
    protected static final int DEFAULT_ALARM_AUDIO_INDEX = 0;

    /**
     * Repeat-mode codes for the alarm, 1 and 2, kept distinct so that a stored mode selects
     * exactly one behaviour.
     */
    protected static final int ALARM_ONE_TIME = 1;
    protected static final int ALARM_DAILY = 2;


    /**
     * Ad source codes 1 and 2; the native ad codes further down are 1, 2 and 4.
     */
    protected static final int GOOGLE = 1;
    protected static final int APP_LOVIN = 2;

    protected static final String GOOGLE_SMALL_NATIVE = "Google Native";
    protected static final String GOOGLE_NATIVE_FULL = "Google Native Full";

    protected static final int GOOGLE_NATIVE_AD_1 = 1;
    protected static final int GOOGLE_NATIVE_AD_2 = 2;
    protected static final int GOOGLE_NATIVE_F = 4;

    protected static final int APP_LOVIN_AD_RELOAD_TIME = 45000; // 45 seconds

    protected static final int SMALL_NATIVE_AD_HEIGHT = 80;
    /**
     * Bead count choices that go with the SN_BEAD_COUNT key: 108, 11, 21 or 51.
     */
    protected static final String SN_BEAD_COUNT = "BeadCount";
    protected static final int BEADS_108 = 108;
    protected static final int BEADS_11 = 11;
    protected static final int BEADS_21 = 21;
    protected static final int BEADS_51 = 51;

    protected static final double SINGLE_MANTRA_FINISH_TIME = 14.1d;

    /**
     * AUDIO_POSITION_BUNDLE_TAG carries the index in the intents that open PlayActivity.
     * AARTI_POSITION_BUNDLE_TAG carries it in the intent that opens MainActivity on API 31 and up.
     */
    protected static final String AUDIO_POSITION_BUNDLE_TAG = "AudioPosition";
    protected static final String AARTI_POSITION_BUNDLE_TAG = "AartiPosition";
    protected static final String IS_FROM_NOTIFICATION_BUNDLE_TAG = "IsFromNotification";
    protected static final String IS_FROM_ALARM_BUNDLE_TAG = "IsFromAlarm";

    protected static final String CHANNEL_NAME = "GanpatiGanesh";
    /**
     * Every notification that AudioPlayerService posts uses CHANNEL_ID; there the channel's
     * display name comes from the app_name string.
     */
    protected static final String CHANNEL_ID = "GanpatiGanesh_01";

    /**
     * These five strings serve both as the buttons' broadcast actions and as the names that
     * updateNotification compares, so both uses depend on the same values. The package prefix
     * keeps them apart from other apps' actions.
     */
    protected static final String NOTIFICATION_PLAY_INTENT = "com.valvario.ganpatiganesh.ACTION_PLAY";
    protected static final String NOTIFICATION_PAUSE_INTENT = "com.valvario.ganpatiganesh.ACTION_PAUSE";
    protected static final String NOTIFICATION_PREVIOUS_INTENT = "com.valvario.ganpatiganesh.ACTION_PREVIOUS";
    protected static final String NOTIFICATION_NEXT_INTENT = "com.valvario.ganpatiganesh.ACTION_NEXT";
    protected static final String NOTIFICATION_CLOSE_INTENT = "com.valvario.ganpatiganesh.ACTION_CLOSE";
    /**
     * Request codes 100 to 104 keep the five broadcast PendingIntents separate. NOTIFICATION_ID
     * 12345 is shared by startForeground and every notify, so updates replace a single
     * notification.
     */
    protected static final int NOTIFICATION_PLAY_INTENT_ID = 100;
    protected static final int NOTIFICATION_PAUSE_INTENT_ID = 101;
    protected static final int NOTIFICATION_PREVIOUS_INTENT_ID = 102;
    protected static final int NOTIFICATION_NEXT_INTENT_ID = 103;
    protected static final int NOTIFICATION_CLOSE_INTENT_ID = 104;
    protected static final int NOTIFICATION_ID = 12345;

    /**
     * API level numbers. ANDROID_11 (30) is the highest level that still gets the legacy
     * notification layout.
     */
    static final int HONEYCOMB = 11;
    protected static final int ICS_API_LEVEL = 14;
    protected static final int JELLY_BEAN_MR1 = 17;
    protected static final int KITKAT_API_LEVEL = 19;
    protected static final int LOLLIPOP = 21;
    protected static final int MARSHMALLOW_API_LEVEL = 23;
    static final int ANDROID_11 = 30;

    /**
     * Play-option codes 1 to 3: stop after the item, repeat the same item, or play on until the
     * list is done.
     */
    protected static final int STOP_AARTI_AFTER_FINISH_PLAY_OPTION = 1;
    protected static final int REPEAT_SAME_AARTI_PLAY_OPTION = 2;
    protected static final int PLAY_ALL_UNTIL_ALL_FINISHED_PLAY_OPTION = 3;

    /**
     * At -1, NO_MORE_AARTI lies below every list index, so it cannot be confused with a real item.
     * updateNotification wraps it to the first or last item.
     */
    protected static final int NO_MORE_AARTI = -1;

    /**
     * Permission request codes 111, 112 and 1238 differ, so each result can be matched to its own
     * request.
     */
    protected static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 111;

    /**
     * Twelve wallpaper drawables, so the valid indexes run from 0 to 11.
     */
    static final int[] WALLPAPER_IMAGES = {R.drawable.ic_wall_1, R.drawable.ic_wall_2, R.drawable.ic_wall_3, R.drawable.ic_wall_4,
        R.drawable.ic_wall_5, R.drawable.ic_wall_6, R.drawable.ic_wall_7, R.drawable.ic_wall_8,
        R.drawable.ic_wall_9, R.drawable.ic_wall_10, R.drawable.ic_wall_11, R.drawable.ic_wall_12};

    static final String SN_IS_STORAGE_PERMISSION_REQUEST_COMPLETED = "IsStoragePermissionRequestCompleted";
    static final int REQUEST_CODE_FOR_ACCESS_STORAGE_PERMISSION = 112;

    protected static final int STORAGE_PERMISSION_REQUEST_CODE = 1238;

    protected static final long MANTRA_LOOP_WAIT_TIME = 20;
}
