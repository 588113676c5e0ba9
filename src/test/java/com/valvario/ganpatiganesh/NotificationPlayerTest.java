/*
 * Checks the foreground notification player and the handling of phone calls. A test opens a
 * recitation, leaves the play screen through its lifecycle, and then runs by hand the
 * AudioPlayerService that the pause asked for, because the host records started services without
 * running them. The notification is read from the service's shadow, and its RemoteViews are
 * applied afresh after every tap, so each check sees the view as it would be redrawn. Player state
 * is read from the statics PlayActivity.mp and AudioPlayerService.currentSelectedAartiIndex, which
 * the service and the play screen share. Calls are simulated with phone-state broadcasts.
 */
package com.valvario.ganpatiganesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 19 and 20: the notification player and incoming calls. */
public class NotificationPlayerTest extends AppDriver {

    /** Leaves the play screen; the host then runs the service the app asked for. */
    private AudioPlayerService leave(PlayActivity play) {
        // Pausing the play screen is what makes the app start the service; the intent is then
        // taken from the application's shadow.
        lifecycleOf(play).pause();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AudioPlayerService.class.getName(), started.getComponent().getClassName());
        ServiceController<AudioPlayerService> service = Robolectric.buildService(AudioPlayerService.class, started);
        // create() and then startCommand() follow the order the system uses; by the end of them
        // the foreground notification has been posted, since shown() reads it right after.
        return service.create().startCommand(0, 1).get();
    }

    private Notification shown(AudioPlayerService service) {
        return shadowOf(service).getLastForegroundNotification();
    }

    /** The notification's expanded view as the system would draw it now. */
    private View expanded(AudioPlayerService service) {
        // Applying the RemoteViews inflates a new view each time, so a view built before a tap
        // would not show the update.
        return shown(service).bigContentView.apply(app, null);
    }

    /** Taps a button of the notification's expanded view. */
    private View press(AudioPlayerService service, int button) {
        // idle(0) lets whatever the click posts run on the main looper before the view is rebuilt
        // from the updated notification.
        expanded(service).findViewById(button).performClick();
        idle(0);
        return expanded(service);
    }

    private static String title(View notification) {
        return ((TextView) notification.findViewById(R.id.aartiTitleNotification)).getText().toString();
    }

    private static String itemTitle(int index) {
        return PlaylistScreenOptionConstants.allPlaylistScreenItems.get(index).title;
    }

    @Test
    public void notificationPlayerRunsThePlayerFromItsButtons() {
        PlaylistActivity playlist = openPlaylist();
        // Shortened before the pick so that, once the player reaches the mantra, its beads pass in
        // tenths of a second.
        shortenMantra();
        PlayActivity play = pick(playlist, 0);
        AudioPlayerService service = leave(play);
        Notification notification = shown(service);
        assertEquals(Constants.NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
        // Immutability of the content intent is checked here and again after each item change,
        // when the notification is rebuilt.
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(Constants.CHANNEL_ID));
        View view = notification.bigContentView.apply(app, null);
        assertEquals(itemTitle(0), title(view));
        assertEquals(View.GONE, view.findViewById(R.id.playButtonNotification).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.pauseButtonNotification).getVisibility());
        ImageView icon = view.findViewById(R.id.aartiIconNotification);
        assertEquals(R.drawable.ic_shri_ganesh_aarti_hindi, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Exactly one receiver is registered for the next action, so one press moves the index by
        // one and not twice.
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Constants.NOTIFICATION_NEXT_INTENT)).size());

        view = press(service, R.id.pauseButtonNotification);
        assertFalse(PlayActivity.mp.isPlaying());
        assertEquals(View.VISIBLE, view.findViewById(R.id.playButtonNotification).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.pauseButtonNotification).getVisibility());
        view = press(service, R.id.playButtonNotification);
        assertTrue(PlayActivity.mp.isPlaying());
        assertEquals(View.GONE, view.findViewById(R.id.playButtonNotification).getVisibility());

        view = press(service, R.id.nextButtonNotification);
        assertEquals(1, AudioPlayerService.currentSelectedAartiIndex);
        assertEquals(itemTitle(1), title(view));
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.aarti_marathi),
                shadowOf(PlayActivity.mp).getSourceUri());
        assertTrue(PlayActivity.mp.isPlaying());
        assertTrue(shadowOf(shown(service).contentIntent).isImmutable());

        // From index 1, two previous presses go to 0 and then on to 3, the mantra, which opens at
        // the 11-bead count.
        press(service, R.id.previousButtonNotification);
        view = press(service, R.id.previousButtonNotification);
        assertEquals(3, AudioPlayerService.currentSelectedAartiIndex);
        assertEquals(itemTitle(3), title(view));
        assertEquals(11, MyApp.currentSelectedBead);
        // Waits until the counting thread has counted a bead, so that the next press is tried
        // while a mantra count is running.
        waitFor(() -> MyApp.currentBeadCount > 0);
        view = press(service, R.id.nextButtonNotification);
        // Next from the mantra, the last of the four items, lands on the first.
        assertEquals(0, AudioPlayerService.currentSelectedAartiIndex);
        assertEquals(itemTitle(0), title(view));

        press(service, R.id.closeNotification);
        // Close clears both statics that setUpHost resets, and the service stops itself.
        assertNull(PlayActivity.mp);
        assertNull(AudioPlayerService.audioPlayerService);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aFinishedItemPlaysAgainAndTheServiceStopsOnReturn() {
        PlayActivity play = openRecitation(2);
        AudioPlayerService service = leave(play);
        // Going 200 ms past the 5-second audio is enough for the completion callback to have run.
        idle(AUDIO_MS + 200);
        assertFalse(PlayActivity.mp.isPlaying());
        View view = expanded(service);
        assertEquals(View.VISIBLE, view.findViewById(R.id.playButtonNotification).getVisibility());
        press(service, R.id.playButtonNotification);
        assertTrue(PlayActivity.mp.isPlaying());
        // Play after completion starts the item again from position 0 rather than at its end.
        assertEquals(0, PlayActivity.mp.getCurrentPosition());

        // Coming back to the play screen stops the service and clears its static.
        lifecycleOf(play).resume();
        assertNull(AudioPlayerService.audioPlayerService);
        assertEquals(AudioPlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void playAllMovesTheNotificationOnToTheNextItem() {
        // Play option 3 moves on after each item, so the notification must follow without the play
        // screen in front.
        new AppPreferences(app).savePlayOption(3);
        AudioPlayerService service = leave(openRecitation(0));
        idle(AUDIO_MS + 200);
        assertEquals(1, AudioPlayerService.currentSelectedAartiIndex);
        assertEquals(itemTitle(1), title(expanded(service)));
        assertTrue(PlayActivity.mp.isPlaying());
        assertTrue(shadowOf(shown(service).contentIntent).isImmutable());
    }

    @Test
    public void onAndroid8To11TheNotificationHasItsChannel() {
        // The host runs SDK 35; the level that the app reads is 30 for this case alone.
        int sdk = Build.VERSION.SDK_INT;
        // Changing SDK_INT reaches the app's version checks for this test only; the finally block
        // puts it back so that later tests in the same sandbox see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        try {
            AudioPlayerService service = leave(openRecitation(0));
            assertEquals(Constants.CHANNEL_ID, shown(service).getChannelId());
            assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(Constants.CHANNEL_ID));
            // At this level the collapsed contentView is checked as well, and it shows the same
            // title.
            assertEquals(itemTitle(0), title(shown(service).contentView.apply(app, null)));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    private void call(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        // The receiver runs on the main looper, so the new state takes effect only once the looper
        // is drained.
        idle(0);
    }

    @Test
    public void ringingPausesThePlayScreenAndTheCallFlagFollowsTheCall() {
        PlayActivity play = openRecitation(0);
        call(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(PlayActivity.mp.isPlaying());
        assertEquals(View.VISIBLE, play.playButton.getVisibility());
        MyApp myApp = (MyApp) app;
        // The flag is set for ringing and off-hook and cleared for idle, so it follows the call
        // and not the player.
        assertTrue(myApp.isCallInProgress);
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(myApp.isCallInProgress);
        call(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertTrue(myApp.isCallInProgress);

        // A play screen opened while a call is in progress shows play rather than pause and leaves
        // the player stopped.
        PlayActivity duringCall = (PlayActivity) start(new Intent(app, PlayActivity.class).putExtra("AudioPosition", 1));
        assertEquals(View.VISIBLE, duringCall.playButton.getVisibility());
        assertEquals(View.GONE, duringCall.pauseButton.getVisibility());
        assertFalse(PlayActivity.mp.isPlaying());
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.aarti),
                shadowOf(PlayActivity.mp).getSourceUri());
    }

    @Test
    public void ringingPausesTheNotificationPlayer() {
        AudioPlayerService service = leave(openRecitation(1));
        call(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(PlayActivity.mp.isPlaying());
        View view = expanded(service);
        // In the notification the pause shows as the play button becoming visible again.
        assertEquals(View.VISIBLE, view.findViewById(R.id.playButtonNotification).getVisibility());
    }
}
