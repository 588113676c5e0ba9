package com.valvario.ganpatiganesh;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Drives the app the way a user does, from the launcher entry on: the host's part only. The raw
 * audio is told to Robolectric's MediaPlayer shadow as lasting AUDIO_MS, and the app's statics,
 * which outlive one test in the same sandbox, are cleared before each.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {
    static final int AUDIO_MS = 5000;
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    Application app;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(AUDIO_MS, 0));
        PlayActivity.mp = null;
        MainActivity.playActivity = null;
        MainActivity.mFirebaseAnalytics = null;
        AudioPlayerService.audioPlayerService = null;
        AudioPlayerService.currentSelectedAartiIndex = 0;
        PlaylistScreenOptionConstants.allPlaylistScreenItems.clear();
    }

    @After
    public void stopBeadCount() {
        controllers.clear();
        // Ends a mantra's counting thread within one word, so it cannot reach the next test.
        Utilities.resetAllMantraRelatedVariables((MyApp) app);
    }

    /** Starts the launcher activity and lets the splash hand over to the home screen. */
    MainActivity startApp() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launch);
        idle(1000);
        return (MainActivity) next(splash);
    }

    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The lifecycle of a started activity, to leave it or come back to it. */
    static ActivityController<? extends Activity> lifecycleOf(Activity activity) {
        return controllers.get(activity);
    }

    /** Starts the activity that the given one asked for last. */
    static Activity next(Activity from) {
        return start(shadowOf(from).getNextStartedActivity());
    }

    static void clickTile(MainActivity main, int position) {
        GridView grid = main.findViewById(R.id.homeScreenGrid);
        View tile = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(tile, position, position);
    }

    /** Home, past the phone prompt, then the Playlist tile. */
    PlaylistActivity openPlaylist() {
        MainActivity main = startApp();
        dismissDialogs();
        clickTile(main, 0);
        return (PlaylistActivity) next(main);
    }

    /** Taps the playlist row of the given recitation. */
    static PlayActivity pick(PlaylistActivity playlist, int row) {
        int[] rows = {R.id.hindiAartiLayout, R.id.marathiAartiLayout, R.id.chalisaLayout, R.id.mantraLayout};
        playlist.findViewById(rows[row]).performClick();
        return (PlayActivity) next(playlist);
    }

    PlayActivity openRecitation(int row) {
        return pick(openPlaylist(), row);
    }

    /** The mantra timing table is data: one word of 0.1 s makes a bead last 0.1 s. */
    static void shortenMantra() {
        PlaylistScreenOptionConstants.mantraWordTimeDiff.clear();
        PlaylistScreenOptionConstants.mantraWordTimeDiff.add(0.1);
    }

    /** Lets the bead count's own thread run, handing its screen updates to the main looper. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(0);
        }
        assertTrue(done.getAsBoolean());
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void dismissDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        idle(0);
    }

    /** Presses a button of the latest androidx AlertDialog. */
    static void answer(int whichButton) {
        ((AlertDialog) latestDialog()).getButton(whichButton).performClick();
        idle(0);
    }

    static final int YES = DialogInterface.BUTTON_POSITIVE;
    static final int NO = DialogInterface.BUTTON_NEGATIVE;
}
