/*
 * Application-wide state shared by screens and IncomingCallStateReceiver: playback and call flags,
 * references to the play screen's views, and static bead count and timer values. resetAllUIViews
 * sets every view reference to null, so this long-lived object no longer keeps those views
 * reachable. The bead values are static, so resetting views does not touch them.
 */
package com.valvario.ganpatiganesh;

import android.app.Application;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

public class MyApp extends Application {

    /**
     * IncomingCallStateReceiver sets isCallInProgress to true while a call rings or is off-hook,
     * and to false when idle or when handling a broadcast fails.
     */
    boolean isCallInProgress = false, isMediaPlayerPaused = false, isBeadTimerRunning = false, isBeadsCountRunning = false, isNeedToRemoveTimerRunnable = false;

    //<editor-fold desc="Handle view reference">
    // Beads views.
    TextView beadsCurrentCount, beadsTotalCount, beadsCurrentTime, beadsTotalTime;

    // MediaPlayer views.
    ImageView aartiFullImage, previousButton, playButton, pauseButton, nextButton;
    TextView aartiTitleText, fullAarti, aartiCurrentDurationLabel, aartiTotalDurationLabel;
    TextView beads11, beads21, beads51, beads108;

    // Layouts
    LinearLayout seekbarLayout, mediaPlayerLayout, beadsLayout, beadsPlayLayout, beadsTimerLayout;
    ScrollView aartiTextScrollView;
    SeekBar aartiProgressBar;
    //</editor-fold>

    protected void resetAllUIViews() {
        // Set all the values to null.
        beadsCurrentCount = null;
        // Each view field is cleared one by one; a field added to the view section above needs a
        // matching line here.
        beadsTotalCount = null;
        beadsCurrentTime = null;
        beadsTotalTime = null;

        aartiFullImage = null;
        previousButton = null;
        playButton = null;
        pauseButton = null;
        nextButton = null;
        aartiTitleText = null;
        fullAarti = null;
        aartiCurrentDurationLabel = null;
        aartiTotalDurationLabel = null;
        beads11 = null;
        beads21 = null;
        beads51 = null;
        beads108 = null;


        seekbarLayout = null;
        mediaPlayerLayout = null;
        beadsLayout = null;
        beadsPlayLayout = null;
        beadsTimerLayout = null;
        aartiTextScrollView = null;
        aartiProgressBar = null;
    }

    // region Bead count and timer state.
    static int currentBeadCount = 0, currentSelectedBead = 0;
    static long totalBeadDuration, currentBeadDuration = 0;
    // endregion
}
