/*
 * Persists the app's settings in one private SharedPreferences file: ad choices,
 * permission-request flags, the selected aarti and play option, bead count, ringtone and alarm
 * settings, and the time of the previous alarm. Each setter writes one key and commits
 * synchronously, and each getter reads one key with a fixed default. Both first fetch the lazily
 * opened preferences handle, so calls need no particular order. Any exception is logged and
 * swallowed: a getter then returns its default and a setter returns without reporting the failure.
 */
package com.valvario.ganpatiganesh;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;

/**
 * Each instance caches its own handle, so creating one per use, as both receivers do, costs one
 * getSharedPreferences lookup on first access.
 */
public class AppPreferences {

    private static final String TAG = "AppPrefrences";
    /**
     * Null until the first accessor runs; getPrefrenceObject fills it and it is then reused for
     * the life of this instance.
     */
    private SharedPreferences sharedPref;
    Context ctx;
    /**
     * Only stores the context; the preferences file is not opened until an accessor is called.
     */
    AppPreferences(Context context)
    {
        ctx= context;
    }

    /**
     * Opens the file named by the package name, a dot, then PREFRENCE_FILE_NAME, in MODE_PRIVATE,
     * at most once per instance. If opening throws, this returns null; the caller's next call on
     * it then throws NullPointerException, which the caller's own catch logs, so getters fall back
     * to their defaults.
     */
    private SharedPreferences getPrefrenceObject()
    {
        try {
            if(sharedPref==null)
                sharedPref = ctx.getSharedPreferences(
                        ctx.getPackageName() + "." + Constants.PREFRENCE_FILE_NAME, Context.MODE_PRIVATE);
        } catch (Exception e) {
            Logger.e(TAG,"getPrefrenceObject() : "+e.toString(),e);
        }
        return sharedPref;
    }

    /**
     * Every setter follows this pattern: commit() writes to disk before returning, so a value
     * saved here is visible to a new AppPreferences created right afterwards. The boolean that
     * commit() returns is not checked.
     */
    protected void saveAdType(int adType) {
        try {
            sharedPref=getPrefrenceObject();
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt(Constants.SN_AD_TYPE, adType);
            editor.commit();
        } catch (Exception e) {
            Logger.e(TAG,"saveAdType() : "+e.toString(),e);
        }
    }
    /**
     * GOOGLE is returned both when the key was never written and when the read fails.
     */
    protected int getAdType() {
        int adType=Constants.GOOGLE;
        try {
            sharedPref=getPrefrenceObject();
            adType= sharedPref.getInt(Constants.SN_AD_TYPE, Constants.GOOGLE);
        } catch (Exception e) {
            Logger.e(TAG,"getAdType() : "+e.toString(),e);
        }
        return adType;
    }
    protected void saveGoogleSmallNativeAdNum(int adNum) {
        try {
            sharedPref=getPrefrenceObject();
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt(Constants.SN_GOOGLE_SMALL_NATIVE_AD_NUMBER, adNum);
            editor.commit();
        } catch (Exception e) {
            Logger.e(TAG,"saveGoogleSmallNativeAdNum() : "+e.toString(),e);
        }
    }
    /**
     * Defaults to GOOGLE_NATIVE_AD_1 when nothing has been saved.
     */
    protected int getGoogleSmallNativeAdNum() {
        int adNum=Constants.GOOGLE_NATIVE_AD_1;
        try {
            sharedPref=getPrefrenceObject();
            adNum= sharedPref.getInt(Constants.SN_GOOGLE_SMALL_NATIVE_AD_NUMBER, Constants.GOOGLE_NATIVE_AD_1);
        } catch (Exception e) {
            Logger.e(TAG,"getGoogleSmallNativeAdNum() : "+e.toString(),e);
        }
        return adNum;
    }
    protected void savePhonePermissionRequestStatus(boolean isRequestComplete)
    {
        try {
            sharedPref=getPrefrenceObject();
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(Constants.SN_IS_PERMISSION_REQUEST_COMPLETED, isRequestComplete);
            editor.commit();
        } catch (Exception e) {
            Logger.e(TAG,"savePhonePermissionRequestStatus() : "+e.toString(),e);
        }
    }
    /**
     * False until savePhonePermissionRequestStatus stores true, so a fresh install or a failed
     * read counts as not completed.
     */
    protected boolean isPermissionRequestCompleted()
    {
        boolean isPermissionRequestCompleted=false;
        try {
            sharedPref=getPrefrenceObject();
            isPermissionRequestCompleted= sharedPref.getBoolean(Constants.SN_IS_PERMISSION_REQUEST_COMPLETED,false);
        } catch (Exception e) {
            Logger.e(TAG,"isPermissionRequestCompleted() : "+e.toString(),e);
        }
        return isPermissionRequestCompleted;
    }

    protected void saveCurrentSelectedAartiIndex(int index)
    {
        try {
            sharedPref = getPrefrenceObject();
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt(Constants.SN_IS_CURRENT_SELECTED_AARTI_INDEX, index);
            editor.commit();
        } catch (Exception e) {
            Logger.e(TAG, "saveCurrentSelectedAartiIndex() : " + e.toString(), e);
        }
    }
    /**
     * Returns -1 when no index has been saved or the read fails. AartiPlayerBroadcastReceiver
     * copies this value straight into AudioPlayerService.currentSelectedAartiIndex, so -1 can
     * reach the service.
     */
    protected int getCurrentSelectedAartiIndex()
    {
        int index=-1;
        try {
            sharedPref = getPrefrenceObject();
            index = sharedPref.getInt(Constants.SN_IS_CURRENT_SELECTED_AARTI_INDEX, -1);
        } catch (Exception e) {
            Logger.e(TAG, "getCurrentSelectedAartiIndex() : " + e.toString(), e);
        }
        return index;
    }

    protected void savePlayOption(int playOption)
    {
        try {
            sharedPref = getPrefrenceObject();
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt(Constants.SN_SELECTED_PLAY_OPTION, playOption);
            editor.commit();
        } catch (Exception e) {
            Logger.e(TAG, "savePlayOption() : " + e.toString(), e);
        }
    }
    /**
     * An unset option reads as STOP_AARTI_AFTER_FINISH_PLAY_OPTION.
     */
    protected int getPlayOption()
    {
        int playOption=Constants.STOP_AARTI_AFTER_FINISH_PLAY_OPTION;
        try {
            sharedPref = getPrefrenceObject();
            playOption = sharedPref.getInt(Constants.SN_SELECTED_PLAY_OPTION, Constants.STOP_AARTI_AFTER_FINISH_PLAY_OPTION);
        } catch (Exception e) {
            Logger.e(TAG, "getPlayOption() : " + e.toString(), e);
        }
        return playOption;
    }

    /**
     * Uses a key separate from the current selected index, so the two values can differ.
     */
    protected void saveAartiIndexWhenPlayScreenOpened(int index)
    {
        try {
            sharedPref = getPrefrenceObject();
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt(Constants.SN_AARTI_INDEX_WHEN_PLAY_SCREEN_OPENED, index);
            editor.commit();
        } catch (Exception e) {
            Logger.e(TAG, "saveAartiIndexWhenPlayScreenOpened() : " + e.toString(), e);
        }
    }
    /**
     * Returns -1 when nothing was saved, the same sentinel as getCurrentSelectedAartiIndex.
     */
    protected int getAartiIndexWhenPlayScreenOpened()
    {
        int index=-1;
        try {
            sharedPref = getPrefrenceObject();
            index = sharedPref.getInt(Constants.SN_AARTI_INDEX_WHEN_PLAY_SCREEN_OPENED, -1);
        } catch (Exception e) {
            Logger.e(TAG, "getAartiIndexWhenPlayScreenOpened() : " + e.toString(), e);
        }
        return index;
    }


    protected void saveBeadCount(int beadCount)
    {
        try {
            sharedPref = getPrefrenceObject();
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt(Constants.SN_BEAD_COUNT, beadCount);
            editor.commit();
        } catch (Exception e) {
            Logger.e(TAG, "saveBeadCount() : " + e.toString(), e);
        }
    }
    /**
     * Falls back to BEADS_11 when no count has been saved.
     */
    protected int getBeadCount()
    {
        int beadCount=Constants.BEADS_11;
        try {
            sharedPref = getPrefrenceObject();
            beadCount = sharedPref.getInt(Constants.SN_BEAD_COUNT, Constants.BEADS_11);
        } catch (Exception e) {
            Logger.e(TAG, "getBeadCount() : " + e.toString(), e);
        }
        return beadCount;
    }

    protected void saveStoragePermissionRequestStatus(boolean isRequestComplete)
    {
        try {
            sharedPref=getPrefrenceObject();
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(Constants.SN_IS_STORAGE_PERMISSION_REQUEST_COMPLETED, isRequestComplete);
            editor.commit();
        } catch (Exception e) {
            Log.e(TAG,"saveStoragePermissionRequestStatus() : "+e.toString(),e);
        }
    }
    /**
     * Kept under a key separate from the phone permission flag; both default to false.
     */
    protected boolean isStoragePermissionRequestCompleted()
    {
        boolean isPermissionRequestCompleted=false;
        try {
            sharedPref=getPrefrenceObject();
            isPermissionRequestCompleted= sharedPref.getBoolean(Constants.SN_IS_STORAGE_PERMISSION_REQUEST_COMPLETED,false);
        } catch (Exception e) {
            Log.e(TAG,"isStoragePermissionRequestCompleted() : "+e.toString(),e);
        }
        return isPermissionRequestCompleted;
    }
    protected void saveRingtomeEnableStatus(boolean isEnable){
        try{
            sharedPref=getPrefrenceObject();
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(Constants.SN_IS_RINGTONE_ENABLE, isEnable);
            editor.commit();
        }catch (Exception e){
            Log.e(TAG,"saveRingtomeEnableStatus(): "+e,e);
        }

    }

    /**
     * Ringtone stays disabled until saveRingtomeEnableStatus stores true.
     */
    protected boolean isRingtoneEnable(){
        boolean isRingtoneEnable=false;
        try{
            sharedPref=getPrefrenceObject();
            isRingtoneEnable=sharedPref.getBoolean(Constants.SN_IS_RINGTONE_ENABLE,false);
        }catch (Exception e){
            Log.e(TAG,"isRingtoneEnable(): "+e,e);
        }
        return isRingtoneEnable;
    }

    /**
     * AlarmReceiver writes false here after an alarm whose repeat mode is not ALARM_DAILY fires;
     * daily alarms leave the flag unchanged.
     */
    protected void setScheduleAlarmStatus(boolean isAlarmScheduled){
        try{
            sharedPref=getPrefrenceObject();
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(Constants.SN_IS_ALARM_ON, isAlarmScheduled);
            editor.commit();
        }catch (Exception e){
            Log.e(TAG,"setScheduleAlarmStatus(): "+e,e);
        }
    }

    /**
     * Reports only the stored flag; it does not check whether an alarm is actually registered with
     * the system.
     */
    protected boolean isAlarmOn(){
        boolean isAlarmScheduled=false;
        try{
            sharedPref=getPrefrenceObject();
            isAlarmScheduled=sharedPref.getBoolean(Constants.SN_IS_ALARM_ON,false);
        }catch (Exception e){
            Log.e(TAG,"isAlarmOn(): "+e,e);
        }
        return isAlarmScheduled;
    }

    protected void saveAlarmRepeatMode(int repeatMode){
        try{
            sharedPref=getPrefrenceObject();
            SharedPreferences.Editor editor=sharedPref.edit();
            editor.putInt(Constants.SN_ALARM_REPEAT_MODE,repeatMode);
            editor.commit();
        }catch (Exception e){
            Log.e(TAG,"saveAlarmRepeatMode(): "+e,e);
        }
    }

    /**
     * An unset mode reads as ALARM_ONE_TIME, so AlarmReceiver treats it as not daily and switches
     * the alarm flag off after it fires.
     */
    protected int getAlarmRepeatMode(){
        int alarmRepeatMode=Constants.ALARM_ONE_TIME;
        try{
            sharedPref=getPrefrenceObject();
            alarmRepeatMode=sharedPref.getInt(Constants.SN_ALARM_REPEAT_MODE,Constants.ALARM_ONE_TIME);
        }catch (Exception e){
            Log.e(TAG,"getAlarmRepeatMode(): "+e,e);
        }
        return alarmRepeatMode;
    }

    protected void saveAlarmHour(int alarmHour){
        try{
            sharedPref=getPrefrenceObject();
            SharedPreferences.Editor editor=sharedPref.edit();
            editor.putInt(Constants.SN_ALARM_HOUR,alarmHour);
            editor.commit();
        }catch (Exception e){
            Log.e(TAG,"saveAlarmHour(): "+e,e);
        }
    }

    /**
     * The hour default is a constant, unlike the minute, which is derived from the current time.
     */
    protected int getAlarmHour(){
        int alarmHour=Constants.DEFAULT_ALARM_HOUR;
        try{
            sharedPref=getPrefrenceObject();
            alarmHour= sharedPref.getInt(Constants.SN_ALARM_HOUR,Constants.DEFAULT_ALARM_HOUR);
        }catch (Exception e){
            Log.e(TAG,"getAlarmHour(): "+e,e);
        }
        return alarmHour;
    }

    protected void saveAlarmMinute(int alarmMinute){
        try{
            sharedPref=getPrefrenceObject();
            SharedPreferences.Editor editor=sharedPref.edit();
            editor.putInt(Constants.SN_ALARM_MINUTE,alarmMinute);
            editor.commit();
        }catch (Exception e){
            Log.e(TAG,"saveAlarmMinute(): "+e,e);
        }
    }

    /**
     * When no minute has been saved, the default is the current minute minus five, wrapped into 0
     * to 59. The stored value wins whenever it exists.
     */
    protected int getAlarmMinute(){
        int alarmMinute;
        try{
            sharedPref=getPrefrenceObject();
            Calendar calendar=Calendar.getInstance();
            int currentMinute=calendar.get(Calendar.MINUTE);
            // Examples: minute 20 gives 15, minute 5 gives 0, minute 3 gives 58, and minute 0
            // gives 55.
            if(currentMinute>=5)
                currentMinute=currentMinute-5;
            else if(currentMinute<5){
                currentMinute=currentMinute+55;
            }
            alarmMinute= sharedPref.getInt(Constants.SN_ALARM_MINUTE,currentMinute);
        }catch (Exception e){
            Log.e(TAG,"getAlarmMinute(): "+e,e);
            // Only an exception falls back to DEFAULT_ALARM_MINUTE; a missing key uses the
            // computed minute above instead.
            alarmMinute=Constants.DEFAULT_ALARM_MINUTE;
        }
        return alarmMinute;
    }

    protected void saveAlarmAudioIndex(int audioIndex){
        try{
            sharedPref=getPrefrenceObject();
            SharedPreferences.Editor editor=sharedPref.edit();
            editor.putInt(Constants.SN_ALARM_AUDIO_INDEX,audioIndex);
            editor.commit();
        }catch (Exception e){
            Log.e(TAG,"saveAlarmAudioIndex(): "+e,e);
        }
    }

    /**
     * AlarmReceiver passes this value to PlayActivity under AUDIO_POSITION_BUNDLE_TAG.
     */
    protected int getAlarmAudioIndex(){
        int audioIndex=Constants.DEFAULT_ALARM_AUDIO_INDEX;
        try{
            sharedPref=getPrefrenceObject();
            audioIndex= sharedPref.getInt(Constants.SN_ALARM_AUDIO_INDEX,Constants.DEFAULT_ALARM_AUDIO_INDEX);
        }catch (Exception e){
            Log.e(TAG,"getAlarmAudioIndex(): "+e,e);
        }
        return audioIndex;
    }

    protected void saveNativeAdType(int nativeAdType) {
        try {
            sharedPref=getPrefrenceObject();
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt(Constants.SN_NATIVE_AD_TYPE_IN_SETTING, nativeAdType);
            editor.commit();
        } catch (Exception e) {
            Logger.e(TAG,"saveNativeAdType() : "+e.toString(),e);
        }
    }
    /**
     * Falls back to GOOGLE_NATIVE_F when no type has been saved or the read fails.
     */
    protected int getNativeAdType() {
        int nativeAdType=Constants.GOOGLE_NATIVE_F;
        try {
            sharedPref=getPrefrenceObject();
            nativeAdType= sharedPref.getInt(Constants.SN_NATIVE_AD_TYPE_IN_SETTING, Constants.GOOGLE_NATIVE_F);
        } catch (Exception e) {
            Logger.e(TAG,"getNativeAdType() : "+e.toString(),e);
        }
        return nativeAdType;
    }

    /**
     * Stored as epoch milliseconds in a long key.
     */
    protected void savePreviousAlarmTimeMillis(long previousTimeMilis){
        try{
            sharedPref=getPrefrenceObject();
            SharedPreferences.Editor editor=sharedPref.edit();
            editor.putLong(Constants.SN_PREVIOUS_ALARM_TIME_MILLIS,previousTimeMilis);
            editor.commit();
        }catch (Exception e){
            Log.e(TAG,"savePreviousAlarmTimeMillis(): "+e,e);
        }
    }

    /**
     * Returns 0 when nothing was saved. AlarmReceiver then computes 0 plus INTERVAL_DAY, which is
     * 86,400,000 ms after the epoch, as the next daily alarm time.
     */
    protected long getPreviousAlarmTimeMillis(){
        long previousAlarmTimeMillis=0;
        try{
            sharedPref=getPrefrenceObject();
            previousAlarmTimeMillis=sharedPref.getLong(Constants.SN_PREVIOUS_ALARM_TIME_MILLIS,0);
        }catch (Exception e){
            Log.e(TAG,"getPreviousAlarmTimeMillis(): "+e,e);
        }
        return  previousAlarmTimeMillis;
    }
}
