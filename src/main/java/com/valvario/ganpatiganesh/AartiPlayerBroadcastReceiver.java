/*
 * Reacts to player broadcasts by refreshing the media notification of AudioPlayerService for the
 * received action. It first reloads the saved aarti index into the service's static field. It then
 * updates through the live service instance, or restarts the service and retries once after a
 * delay through the updateNotification runnable, which reads the currentAction and myApp fields
 * set in onReceive.
 */
package com.valvario.ganpatiganesh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class AartiPlayerBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "AartiPlayerBroadcastReceiver";
    private Context ctx;
    private String currentAction;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            currentAction = intent.getAction();
            ctx = context;
            Logger.d(TAG, "intent action = " + currentAction);
            try {
                // A failed cast is ignored and leaves myApp unset, so updateNotification may be
                // passed null.
                myApp = (MyApp) context.getApplicationContext();
            } catch (Exception e) {
            }
            AppPreferences appPreferences = new AppPreferences(context);
            AudioPlayerService.currentSelectedAartiIndex = appPreferences.getCurrentSelectedAartiIndex();
            if (AudioPlayerService.audioPlayerService != null) {
                AudioPlayerService.audioPlayerService.updateNotification(currentAction, myApp);
            } else if (Utilities.isMyServiceRunning(AudioPlayerService.class, ctx)) {
                Utilities.startNotificationService(ctx);
                // Give the restarted service time to come up before updating its notification.
                Handler handler = new Handler();
                handler.postDelayed(updateNotification, 500);
            }

        } catch (Exception e) {
            Logger.e(TAG, "onReceive(): " + e, e);
        }
    }

    MyApp myApp = null;


    /**
     * Runs once, 500 ms after the restart request; if the service instance is still null then,
     * nothing is updated and no further retry is posted.
     */
    private Runnable updateNotification = new Runnable() {
        public void run() {
            try {
                if (AudioPlayerService.audioPlayerService != null) {
                    AudioPlayerService.audioPlayerService.updateNotification(currentAction, myApp);
                }
            } catch (Exception e) {
                Logger.e(TAG, "updateNotification(): " + e, e);
            }
        }
    };
}
