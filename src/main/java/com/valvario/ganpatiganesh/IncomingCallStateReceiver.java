/*
 * Tracks phone call state broadcasts on the application object and pauses playback when a call
 * starts ringing. Ringing and off-hook set MyApp.isCallInProgress to true, idle sets it to false,
 * and any exception also resets it to false. Pausing goes through AudioPlayerService when that
 * service is running, otherwise through PlayActivity's player and its pause button.
 */
package com.valvario.ganpatiganesh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

public class IncomingCallStateReceiver extends BroadcastReceiver {

    private final String TAG = "IncomingCallStateReceiver";

    public IncomingCallStateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MyApp myApp = null;
        try {
            Bundle bundle = intent.getExtras();
            // A missing extras bundle or missing state throws here, and the outer catch then
            // resets the call flag.
            String phoneState = bundle.getString(TelephonyManager.EXTRA_STATE);

            try {
                // A failed cast is ignored, leaving myApp null; the flag write below then throws
                // and the outer catch handles it.
                myApp = (MyApp) context.getApplicationContext();
            } catch (Exception e) {}

            if (phoneState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                myApp.isCallInProgress = true;

                // With no running service, the activity's player is paused directly and its pause
                // button is clicked so the screen's controls match; otherwise the service pauses
                // itself through its notification pause action.
                if (AudioPlayerService.audioPlayerService == null) {
                    // Pause the mediaPlayer from the main PlayActivity.
                    if (PlayActivity.mp != null) {
                        PlayActivity.mp.pause();
                    }

                    if (MainActivity.playActivity != null) {
                        MainActivity.playActivity.pauseButton.performClick();
                    }
                } else {
                    // Pause the mediaPlayer (audioPlayerService) from the notification.
                    AudioPlayerService.audioPlayerService.updateNotification(Constants.NOTIFICATION_PAUSE_INTENT, myApp);
                }
            } else if (phoneState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                myApp.isCallInProgress = true;

            } else if (phoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                myApp.isCallInProgress = false;
            }
        } catch (Exception e) {
            Logger.e(TAG, "onReceive(): " + e, e);
            // Resetting on error keeps a failed broadcast from leaving the call flag set to true.
            if (myApp != null)
                myApp.isCallInProgress = false;
        }
    }
}
