/*
 * Plays one item of a shared playlist on this screen. An aarti is a single audio file with a seek
 * bar and previous/next controls; a mantra is a looped audio counted out in beads by a background
 * thread and timed by a handler. Views are published into the application object and the player
 * sits in a static field, so it can outlive the screen: onPause calls
 * Utilities.startNotificationService while audio plays, and onCreate and onResume stop that
 * service again. The end of an aarti and the end of a bead count both go through one handler that
 * applies the stored play option. A ringtone flow checks storage and system-settings permissions,
 * then copies the current audio and registers it as the default ringtone.
 */
package com.valvario.ganpatiganesh;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Handles player completion, seek bar drags and clicks itself, so every button and bead option is
 * routed through the single onClick switch below.
 */
public class PlayActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener,
        SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private static final String TAG = "PlayActivity";
    TextView aartiTitleText;
    TextView fullAarti;
    TextView beadsCurrentCount;
    TextView beadsTotalCount;
    TextView beadsCurrentTime;
    TextView beadsTotalTime;
    TextView beads11;
    TextView beads21;
    TextView beads51;
    TextView beads108;
    ScrollView aartiTextScrollView;
    TextView aartiCurrentDurationLabel;
    TextView aartiTotalDurationLabel;
    ImageView aartiFullImage;

    ImageView previousButton;
    ImageView nextButton;
    ImageView playButton;
    ImageView pauseButton;
    ImageView setAsRingtoneOption;
    ImageView settingsOption;

    LinearLayout mediaPlayerLayout;
    LinearLayout beadsLayout;
    LinearLayout beadsPlayLayout;
    LinearLayout beadsTimerLayout;
    LinearLayout seekbarLayout;
    SeekBar aartiProgressBar;

    /**
     * Static so that the static helpers (checkAndDisablePrevious, checkAndDisableNext,
     * getNextAartiIndex) can read the play option and store indices. It is replaced on every
     * onCreate.
     */
    private static AppPreferences appPreferences;
    /**
     * Both handlers are created with the thread that builds the activity, so their runnables run
     * on the UI thread. mHandler drives the 100 ms seek bar refresh and beadHandler drives the 100
     * ms bead timer.
     */
    private Handler mHandler = new Handler();
    private Handler beadHandler = new Handler();
    Context context;
    /**
     * Index into PlaylistScreenOptionConstants.allPlaylistScreenItems of the item shown. It comes
     * from the intent and is moved by previous, next and play-all; play, ringtone and onDestroy
     * look the item up through it.
     */
    int audioPosition;
    PlaylistScreenOptionInfo playlistOptionInfo;
    /**
     * When true, a player left over from earlier is stopped and released before the item starts
     * fresh.
     */
    boolean isFromAlarm;
    MyApp myApp;
    /**
     * Set in onCreate so that the onResume that directly follows creation skips its refresh. Every
     * later resume clears nothing and does the full refresh.
     */
    boolean doNotProcessOnResume;
    /**
     * Static, so the player survives this instance. onDestroy releases it only when it is not
     * playing.
     */
    static MediaPlayer mp;
    /**
     * Set when an item ends or a bead count completes. While it is true, Play restarts the item
     * instead of resuming the player.
     */
    private static boolean isAartiFinished;
    int currentSelectedAudioRawID;
    boolean isRingtoneEnabled;

    /**
     * Matched in onActivityResult when returning from the system write-settings screen.
     */
    private final int WRITE_SYSTEM_SETTINGS_REQUEST_CODE = 1245;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_play);
            // Cleared by the first onResume, so only later resumes re-sync with the player.
            doNotProcessOnResume = true;
            // Cleared again in onDestroy, so it refers to this screen only while the screen
            // exists.
            MainActivity.playActivity = this;
            context = this;

            // Read the audio position and the alarm flag from the intent.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // getInt yields 0 when the key is missing, so the first playlist item is shown by
                // default.
                audioPosition = extras.getInt(Constants.AUDIO_POSITION_BUNDLE_TAG);
                try {
                    isFromAlarm = extras.getBoolean(Constants.IS_FROM_ALARM_BUNDLE_TAG, false);
                } catch (Exception e) {
                    // Do nothing
                }
            }

            myApp = (MyApp) getApplicationContext();
            appPreferences = new AppPreferences(this);
            // Play-all uses this index as its stopping point: getNextAartiIndex returns no more
            // items once wrapping would reach it again.
            appPreferences.saveAartiIndexWhenPlayScreenOpened(audioPosition);

            // Create the playListScreenOptionsInfo list if it is empty.
            if (PlaylistScreenOptionConstants.allPlaylistScreenItems.size() == 0) {
                // The playlist must be filled before initializeAarti indexes into it.
                new PlaylistScreenOptionConstants().initialize();
            }

            // Stop Audio Player Service
            stopAudioPlayerService();

            // Set all views
            aartiTextScrollView = findViewById(R.id.aartiTextScrollView);
            // Cleared in onDestroy; keeps the display awake while the text is on screen.
            aartiTextScrollView.setKeepScreenOn(true);
            // Every view is also stored in the application object, and the rest of this class
            // reads the views through myApp rather than through the fields.
            myApp.aartiTextScrollView = aartiTextScrollView;

            aartiFullImage = findViewById(R.id.aartiFullImage);
            myApp.aartiFullImage = aartiFullImage;

            aartiTitleText = findViewById(R.id.aartiTitleText);
            myApp.aartiTitleText = aartiTitleText;

            fullAarti = findViewById(R.id.fullAarti);
            myApp.fullAarti = fullAarti;

            aartiCurrentDurationLabel = findViewById(R.id.aartiCurrentDurationLabel);
            myApp.aartiCurrentDurationLabel = aartiCurrentDurationLabel;

            aartiTotalDurationLabel = findViewById(R.id.aartiTotalDurationLabel);
            myApp.aartiTotalDurationLabel = aartiTotalDurationLabel;

            beadsCurrentCount = findViewById(R.id.beadsCurrentCount);
            myApp.beadsCurrentCount = beadsCurrentCount;

            beadsTotalCount = findViewById(R.id.beadsTotalCount);
            myApp.beadsTotalCount = beadsTotalCount;

            beadsCurrentTime = findViewById(R.id.beadsCurrentTime);
            myApp.beadsCurrentTime = beadsCurrentTime;

            beadsTotalTime = findViewById(R.id.beadsTotalTime);
            myApp.beadsTotalTime = beadsTotalTime;

            beads11 = findViewById(R.id.beads11);
            myApp.beads11 = beads11;

            beads21 = findViewById(R.id.beads21);
            myApp.beads21 = beads21;

            beads51 = findViewById(R.id.beads51);
            myApp.beads51 = beads51;

            beads108 = findViewById(R.id.beads108);
            myApp.beads108 = beads108;

            previousButton = findViewById(R.id.previousButton);
            myApp.previousButton = previousButton;

            playButton = findViewById(R.id.playButton);
            myApp.playButton = playButton;

            pauseButton = findViewById(R.id.pauseButton);
            myApp.pauseButton = pauseButton;

            nextButton = findViewById(R.id.nextButton);
            myApp.nextButton = nextButton;

            setAsRingtoneOption = findViewById(R.id.setAsRingtoneOption);
            settingsOption = findViewById(R.id.settingsOption);

            seekbarLayout = findViewById(R.id.seekbarLayout);
            myApp.seekbarLayout = seekbarLayout;

            mediaPlayerLayout = findViewById(R.id.mediaPlayerLayout);
            myApp.mediaPlayerLayout = mediaPlayerLayout;

            beadsLayout = findViewById(R.id.beadsLayout);
            myApp.beadsLayout = beadsLayout;

            beadsPlayLayout = findViewById(R.id.beadsPlayLayout);
            myApp.beadsPlayLayout = beadsPlayLayout;

            beadsTimerLayout = findViewById(R.id.beadsTimerLayout);
            myApp.beadsTimerLayout = beadsTimerLayout;

            aartiProgressBar = findViewById(R.id.aartiProgressBar);
            myApp.aartiProgressBar = aartiProgressBar;

            // Set Listeners
            myApp.aartiProgressBar.setOnSeekBarChangeListener(this);
            myApp.playButton.setOnClickListener(this);
            myApp.pauseButton.setOnClickListener(this);
            myApp.nextButton.setOnClickListener(this);
            myApp.previousButton.setOnClickListener(this);
            setAsRingtoneOption.setOnClickListener(this);
            settingsOption.setOnClickListener(this);

            myApp.beads11.setOnClickListener(this);
            myApp.beads21.setOnClickListener(this);
            myApp.beads51.setOnClickListener(this);
            myApp.beads108.setOnClickListener(this);

            // Coming from an alarm, a player from an earlier session is discarded so the item
            // starts from the beginning. Mantra state is reset only when such a player existed.
            if (isFromAlarm) {
                try {
                    if (mp != null) {
                        try {
                            mp.stop();
                            mp.release();
                            mp = null;
                        } catch (Exception e) {
                            // Ignore
                        }
                        Utilities.resetAllMantraRelatedVariables((MyApp) context.getApplicationContext());
                    }
                } catch (Exception e) {
                    // Ignore
                }
            }

            // false lets an existing player be reused rather than restarted, unless the alarm path
            // above has just cleared it.
            initializeAarti(false, audioPosition);

        } catch (Exception e) {
            Log.e(TAG, "onCreate(): " + e, e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Makes the given index current, saves it and fills the image, title and text. If a call is in
     * progress, only the Play button is shown and nothing starts. With an existing player and
     * isPlayNextOrPrevious false, the player is kept: an aarti resumes and its refresh restarts,
     * and a mantra gets its timer, count display and bead layouts back. Otherwise playAarti starts
     * the item from scratch. An index outside the list throws on get and is only logged.
     */
    private void initializeAarti(boolean isPlayNextOrPrevious, int currentSelectedAartiIndex) {
        try {
            AudioPlayerService.currentSelectedAartiIndex = currentSelectedAartiIndex;
            appPreferences.saveCurrentSelectedAartiIndex(AudioPlayerService.currentSelectedAartiIndex);
            playlistOptionInfo = PlaylistScreenOptionConstants.allPlaylistScreenItems.get(AudioPlayerService.currentSelectedAartiIndex);
            myApp.aartiFullImage.setImageResource(playlistOptionInfo.icon);
            // The flags argument 0 is Html.FROM_HTML_MODE_LEGACY. The one-argument form is used
            // below API 24, where the flags variant does not exist.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                myApp.aartiTitleText.setText(Html.fromHtml(playlistOptionInfo.title, 0));
                myApp.fullAarti.setText(Html.fromHtml(playlistOptionInfo.fullDescription, 0));
            } else {
                myApp.aartiTitleText.setText(Html.fromHtml(playlistOptionInfo.title));
                myApp.fullAarti.setText(Html.fromHtml(playlistOptionInfo.fullDescription));
            }

            if (!playlistOptionInfo.isMantra) {
                showSeekbarAndHidePlayPreviousNext();
                myApp.beadsLayout.setVisibility(View.GONE);
                myApp.beadsPlayLayout.setVisibility(View.GONE);
            }

            if (myApp != null && myApp.isCallInProgress) {
                showPlayHidePause();
            } else {

                showPauseHidePlay();

                if (mp != null && !isPlayNextOrPrevious) {
                    if (!playlistOptionInfo.isMantra) {

                        // For Aarti
                        if (!mp.isPlaying()) {
                            // A player standing at its end (position equal to duration) is not
                            // restarted, so a finished aarti stays finished until Play is pressed.
                            if (mp.getCurrentPosition() < mp.getDuration()) {
                                mp.start();
                            }
                        }
                        mp.setOnCompletionListener(this);
                        updateProgressBar();
                        checkAndDisablePrevious(myApp.previousButton);
                        checkAndDisableNext(myApp.nextButton);
                    } else {
                        // For Mantra
                        myApp.beadsLayout.setVisibility(View.VISIBLE);
                        myApp.beadsPlayLayout.setVisibility(View.VISIBLE);
                        // The timer and count thread each check their own running flag, so calling
                        // this for a mantra whose count is still running does not start a second
                        // count.
                        startTimerAndUpdateCountThread();

                        // Shows the count the running thread has reached, instead of starting at
                        // zero.
                        updateBeadPlayCount(MyApp.currentBeadCount);
                        checkAndDisablePrevious(myApp.previousButton);
                        checkAndDisableNext(myApp.nextButton);
                    }
                } else {
                    // Play Aarti or Mantra
                    playAarti(playlistOptionInfo);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "initializeAarti(): " + e, e);
        }
    }

    /**
     * Play an aarti
     */
    public void playAarti(PlaylistScreenOptionInfo playlistOptionInfo) {
        try {

            if (!playlistOptionInfo.isMantra) {
                myApp.beadsLayout.setVisibility(View.GONE);
                myApp.beadsPlayLayout.setVisibility(View.GONE);

                int audioRawID = playlistOptionInfo.audio;

                if (audioRawID >= 0) {
                    isAartiFinished = false;

                    // The old player is released before the static reference is overwritten, so it
                    // does not keep holding audio resources.
                    if (mp != null) {
                        mp.reset();
                        mp.release();
                    }

                    // Build the resource link from the raw audio ID
                    String audioLink = "android.resource://" + getPackageName() + "/" + audioRawID;

                    Uri audioFileToPlay = Uri.parse(audioLink);
                    mp = new MediaPlayer();
                    // Set the Stream type.
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mp.setDataSource(this, audioFileToPlay);
                    mp.prepare();
                    mp.start();
                    mp.setOnCompletionListener(this);

                    // With looping on, MediaPlayer restarts by itself and does not report
                    // completion. This means handleMediaPlayerCompletedAction is not reached while
                    // repeat is selected.
                    if (appPreferences.getPlayOption() == Constants.REPEAT_SAME_AARTI_PLAY_OPTION) {
                        mp.setLooping(true);
                    }

                    showPauseHidePlay();
                    // The seek bar runs from 0 to 100; mUpdateTimeTask fills it as a percentage of
                    // the duration.
                    myApp.aartiProgressBar.setProgress(0);
                    myApp.aartiProgressBar.setMax(100);

                    updateProgressBar();
                    checkAndDisablePrevious(myApp.previousButton);
                    checkAndDisableNext(myApp.nextButton);
                } else {
                    // Audio Raw ID is not there, so hide the media player layout
                    myApp.mediaPlayerLayout.setVisibility(View.GONE);
                }
            } else {
                myApp.beadsLayout.setVisibility(View.VISIBLE);
                myApp.beadsPlayLayout.setVisibility(View.VISIBLE);
                prepareAndPlayMantra(playlistOptionInfo);
            }
        } catch (NullPointerException ne) {
            Logger.d(TAG, "Previous Index: " + AudioPlayerService.currentSelectedAartiIndex);
            // The selected index is stepped back by one and saved; for example 3 becomes 2. Index
            // 0 becomes -1, and a negative index is left unchanged.
            if (AudioPlayerService.currentSelectedAartiIndex >= 0) {
                AudioPlayerService.currentSelectedAartiIndex = AudioPlayerService.currentSelectedAartiIndex - 1;
            }
            Logger.d(TAG, "New Index: " + AudioPlayerService.currentSelectedAartiIndex);
            appPreferences.saveCurrentSelectedAartiIndex(AudioPlayerService.currentSelectedAartiIndex);
            Logger.e(TAG, "playAarti(): " + ne, ne);
        } catch (Exception e) {
            Logger.e(TAG, "playAarti(): " + e, e);
        }
    }

    /**
     * Prepare and Play Mantra
     */
    private void prepareAndPlayMantra(PlaylistScreenOptionInfo playlistOptionInfo) {
        try {
            hidePreviousNextButton();
            isAartiFinished = false;

            if (mp != null) {
                mp.reset();
                mp.release();
            }

            // Build the resource link from the raw audio ID
            String audioLink = "android.resource://" + getPackageName() + "/" + playlistOptionInfo.audio;

            Uri audioFileToPlay = Uri.parse(audioLink);
            mp = new MediaPlayer();
            // Set the Stream type.
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(this, audioFileToPlay);
            mp.prepare();
            mp.start();
            mp.setLooping(true);

            MyApp.currentBeadDuration = 0;
            myApp.isBeadsCountRunning = false;
            myApp.isBeadTimerRunning = false;
            startTimerAndUpdateCountThread();
            checkAndDisablePrevious(myApp.previousButton);
            checkAndDisableNext(myApp.nextButton);
        } catch (Exception e) {
            Logger.e(TAG, "prepareAndPlayMantra(): " + e, e);
        }

    }

    private void hidePreviousNextButton() {
        try {
            myApp.previousButton.setVisibility(View.GONE);
            myApp.nextButton.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.e(TAG, "hidePreviousNextButton(): " + e, e);
        }
    }

    /**
     * Start the timer for beads and synchronously do the count
     */
    private void startTimerAndUpdateCountThread() {
        try {
            myApp.beadsTimerLayout.setVisibility(View.VISIBLE);
            initiateBeadTimerAndCount(appPreferences);
            showPauseHidePlay();
            hideSeekbarShowBeadsPlayLayout();
            setSelectedBead();
        } catch (Exception e) {
            Logger.e(TAG, "startTimerAndUpdateCountThread(): " + e, e);
        }
    }

    /**
     * This method is used for Mantra, to start the thread for timer and also to calculate the total duration of beads.
     *
     * @param appPreferences preferences holding the selected bead count
     */
    public void initiateBeadTimerAndCount(AppPreferences appPreferences) {
        try {
            MyApp.currentSelectedBead = appPreferences.getBeadCount();
            // Each bead takes about 14.1 seconds
            MyApp.totalBeadDuration = (long) Math.floor(MyApp.currentSelectedBead * Constants.SINGLE_MANTRA_FINISH_TIME);
            startBeadTimer(myApp);
            startUpdateBeadCountThread();
        } catch (Exception e) {
            Logger.e(TAG, "initiateBeadTimerAndCount(): " + e, e);
        }

    }


    private void hideSeekbarShowBeadsPlayLayout() {
        try {
            myApp.seekbarLayout.setVisibility(View.GONE);
            myApp.beadsLayout.setVisibility(View.VISIBLE);
            myApp.beadsPlayLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Logger.e(TAG, "hideSeekbarShowBeadsPlayLayout(): " + e, e);
        }
    }

    /**
     * Marks exactly one of the four bead options as selected. A stored count that matches none of
     * them leaves the selection states as they were.
     */
    private void setSelectedBead() {
        try {
            MyApp.currentSelectedBead = appPreferences.getBeadCount();

            if (MyApp.currentSelectedBead == Constants.BEADS_11) {
                myApp.beads11.setSelected(true);
                myApp.beads21.setSelected(false);
                myApp.beads51.setSelected(false);
                myApp.beads108.setSelected(false);
            } else if (MyApp.currentSelectedBead == Constants.BEADS_21) {
                myApp.beads11.setSelected(false);
                myApp.beads21.setSelected(true);
                myApp.beads51.setSelected(false);
                myApp.beads108.setSelected(false);
            } else if (MyApp.currentSelectedBead == Constants.BEADS_51) {
                myApp.beads11.setSelected(false);
                myApp.beads21.setSelected(false);
                myApp.beads51.setSelected(true);
                myApp.beads108.setSelected(false);
            } else if (MyApp.currentSelectedBead == Constants.BEADS_108) {
                myApp.beads11.setSelected(false);
                myApp.beads21.setSelected(false);
                myApp.beads51.setSelected(false);
                myApp.beads108.setSelected(true);
            }

        } catch (Exception e) {
            Logger.e(TAG, "setSelectedBead(): " + e, e);
        }
    }

    /**
     * The pause and play buttons share a slot, so one is always hidden when the other is shown.
     */
    private void showPauseHidePlay() {
        myApp.pauseButton.setVisibility(View.VISIBLE);
        myApp.playButton.setVisibility(View.GONE);
    }

    /**
     * Show Play Button and Hide Pause button
     *
     */
    private void showPlayHidePause() {
        myApp.pauseButton.setVisibility(View.GONE);
        myApp.playButton.setVisibility(View.VISIBLE);
    }

    /**
     * Show seekbar and pause button.
     * Hide play, previous and next
     *
     */
    private void showSeekbarAndHidePlayPreviousNext() {
        try {
            myApp.seekbarLayout.setVisibility(View.VISIBLE);
            myApp.playButton.setVisibility(View.GONE);
            myApp.previousButton.setVisibility(View.GONE);
            myApp.nextButton.setVisibility(View.GONE);
            myApp.pauseButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Logger.e(TAG, "showSeekbarAndHidePlayPreviousNext(): " + e, e);
        }
    }

    /**
     * Called when a non-looping aarti ends. For a mantra, the same handling is reached from the
     * count thread, because the mantra audio loops.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        try {
            handleMediaPlayerCompletedAction();
        } catch (Exception e) {
            Logger.e(TAG, "onCompletion(): " + e, e);
        }
    }

    /**
     * Handle the operation when player is finished playing the Aarti.
     * This mainly deals with options like
     * Play Once
     * Play Continuously
     * Play All.
     */

    private void handleMediaPlayerCompletedAction() {
        try {
            isAartiFinished = true;
            int currentPlayOption = appPreferences.getPlayOption();
            Logger.d(TAG, "Current Play Options: " + currentPlayOption);

            // Play continuously
            if (currentPlayOption == Constants.REPEAT_SAME_AARTI_PLAY_OPTION) {
                if (!PlaylistScreenOptionConstants.allPlaylistScreenItems.get(AudioPlayerService.currentSelectedAartiIndex).isMantra) {
                    mp.setLooping(true);
                } else {
                    // If mantra then restart it and keep playing
                    initializeAarti(true, AudioPlayerService.currentSelectedAartiIndex);
                }
            } else {
                mp.setLooping(false);

                // Play once
                if (currentPlayOption == Constants.STOP_AARTI_AFTER_FINISH_PLAY_OPTION) {
                    // Once: the controls go back to play/previous/next and the service
                    // notification, if any, shows paused, its play starting the item again.
                    hideSeekbarAndShowPlayPreviousNext();
                    if (AudioPlayerService.audioPlayerService != null) {
                        AudioPlayerService.audioPlayerService.isAartiFinished = true;
                        AudioPlayerService.audioPlayerService.updateNotification(Constants.NOTIFICATION_PAUSE_INTENT, myApp);
                    }
                } else if (currentPlayOption == Constants.PLAY_ALL_UNTIL_ALL_FINISHED_PLAY_OPTION) {
                    // Play All
                    int nextIndex = getNextAartiIndex();

                    audioPosition = nextIndex;
                    // Only start the mp3 if available, else finish!
                    if (nextIndex != Constants.NO_MORE_AARTI) {
                        AudioPlayerService.currentSelectedAartiIndex = nextIndex;
                        initializeAarti(true, AudioPlayerService.currentSelectedAartiIndex);
                        myApp.aartiTextScrollView.scrollTo(0, 0);
                        if (AudioPlayerService.audioPlayerService != null) {
                            AudioPlayerService.audioPlayerService.onlyUpdateNotificationLayout();
                        }
                    } else {
                        // Play then takes the isAartiFinished branch and initializeAarti plays
                        // this opening item again.
                        audioPosition = appPreferences.getAartiIndexWhenPlayScreenOpened();

                        if (AudioPlayerService.audioPlayerService != null) {
                            AudioPlayerService.currentSelectedAartiIndex = audioPosition;
                            AudioPlayerService.audioPlayerService.isAartiFinished = true;
                            AudioPlayerService.audioPlayerService.updateNotification(Constants.NOTIFICATION_PAUSE_INTENT, myApp);
                        } else {
                            if (myApp.nextButton != null) {
                                myApp.nextButton.setEnabled(false);
                            }
                            hideSeekbarAndShowOnlyPlayButton();
                        }
                    }
                    // Saves whichever index is now current: the new item, or the opening index
                    // when the list is done and a service exists.
                    appPreferences.saveCurrentSelectedAartiIndex(AudioPlayerService.currentSelectedAartiIndex);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "handleMediaPlayerCompletedAction(): " + e, e);
        }
    }


    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.previousButton:
                    // Mantra state is reset before the index changes, so a new item starts with a
                    // fresh bead count.
                    Utilities.resetAllMantraRelatedVariables(myApp);
                    int previousIndex = getPreviousAartiIndex();
                    audioPosition = previousIndex;
                    // Only start the mp3 if available, else don't do anything
                    if (previousIndex != Constants.NO_MORE_AARTI) {
                        initializeAarti(true, previousIndex);
                        myApp.aartiTextScrollView.scrollTo(0, 0);
                    } else {
                        myApp.previousButton.setEnabled(false);
                    }
                    break;

                case R.id.playButton:
                    myApp.isMediaPlayerPaused = false;
                    myApp.isCallInProgress = false;
                    // If the item has not finished and a player exists, start resumes from the
                    // paused position. For an aarti the seek bar layout comes back. If the item
                    // has finished or there is no player, the item is rebuilt from the start at
                    // the top of its text.
                    if (!isAartiFinished) {
                        if (mp != null) {
                            mp.start();
                            showPauseHidePlay();

                            if (!PlaylistScreenOptionConstants.allPlaylistScreenItems.get(audioPosition).isMantra) {
                                showSeekbarAndHidePlayPreviousNext();
                            }
                        } else {
                            initializeAarti(true, audioPosition);
                        }
                    } else {
                        myApp.aartiTextScrollView.scrollTo(0, 0);
                        initializeAarti(true, audioPosition);
                    }
                    break;

                case R.id.pauseButton:
                    // This flag also freezes the bead timer, and it holds the count thread at its
                    // current word until Play clears it.
                    myApp.isMediaPlayerPaused = true;
                    if (mp != null) {
                        mp.pause();
                    }
                    // Show the Play Button and Hide Pause
                    showPlayHidePause();

                    break;

                case R.id.nextButton:
                    Utilities.resetAllMantraRelatedVariables(myApp);
                    int nextIndex = getNextAartiIndex();
                    audioPosition = nextIndex;
                    // Only start the mp3 if available, else finish!
                    if (nextIndex != Constants.NO_MORE_AARTI) {
                        initializeAarti(true, nextIndex);
                        myApp.aartiTextScrollView.scrollTo(0, 0);
                    } else {
                        // Disable next button
                        myApp.nextButton.setEnabled(false);
                    }
                    break;

                // Each bead option saves its count, updates the selection and recomputes the
                // total. A running count thread compares against MyApp.currentSelectedBead after
                // each bead, so the new target applies to the count in progress.
                case R.id.beads11:
                    appPreferences.saveBeadCount(Constants.BEADS_11);
                    setSelectedBead();
                    updateBeadTotalTimeAndCount();
                    break;

                case R.id.beads21:
                    appPreferences.saveBeadCount(Constants.BEADS_21);
                    setSelectedBead();
                    updateBeadTotalTimeAndCount();
                    break;

                case R.id.beads51:
                    appPreferences.saveBeadCount(Constants.BEADS_51);
                    setSelectedBead();
                    updateBeadTotalTimeAndCount();
                    break;

                case R.id.beads108:
                    appPreferences.saveBeadCount(Constants.BEADS_108);
                    setSelectedBead();
                    updateBeadTotalTimeAndCount();
                    break;

                case R.id.setAsRingtoneOption:
                    // The audio id is captured now because the permission steps finish later,
                    // possibly after returning from other screens.
                    currentSelectedAudioRawID = PlaylistScreenOptionConstants.allPlaylistScreenItems.get(audioPosition).audio;
                    showRingtoneAlertDialog();
                    break;

                case R.id.settingsOption:
                    Intent settingsIntent = new Intent(this, SettingsActivity.class);
                    startActivity(settingsIntent);
                    break;
            }
        } catch (Exception e) {
            Logger.e(TAG, "onClick(): " + e, e);
        }
    }

    /**
     * The total time label is not set here; the bead timer task rewrites it from totalBeadDuration
     * on each unpaused tick.
     */
    private void updateBeadTotalTimeAndCount() {
        try {
            // Each bead takes about 14.1 seconds
            MyApp.totalBeadDuration = (long) Math.floor(MyApp.currentSelectedBead * Constants.SINGLE_MANTRA_FINISH_TIME);

            beadsTotalCount.setText("" + MyApp.currentSelectedBead);
        } catch (Exception e) {
            Logger.e(TAG, "updateBeadTotalTimeAndCount(): " + e, e);
        }
    }

    /**
     * Seeking is applied only when the drag ends, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the refresh so it does not move the thumb while the user drags it.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * Converts the seek bar position into milliseconds of the current player's duration, seeks
     * there and restarts the refresh. The extra removeCallbacks keeps only one refresh chain
     * pending.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            mHandler.removeCallbacks(mUpdateTimeTask);
            int totalDuration = mp.getDuration();
            int currentPosition = Utilities.progressToTimer(seekBar.getProgress(), totalDuration);

            // forward or backward to certain seconds
            mp.seekTo(currentPosition);

            updateProgressBar();
        } catch (Exception e) {
            Logger.e(TAG, "onStopTrackingTouch(): " + e, e);
        }
    }

    public void updateProgressBar() {
        // Posts the task once; the task then reposts itself every 100 ms for as long as the player
        // reference is set.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Refreshes both time labels and the percentage progress. When the player reference is null,
     * the chain stops because nothing reposts. A NullPointerException still reposts, so a view
     * that is briefly missing does not end the refresh, but any other exception ends it.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            try {
                if (mp != null) {
                    long totalDuration = mp.getDuration();
                    long currentDuration = mp.getCurrentPosition();

                    // Displaying Total Duration time
                    myApp.aartiTotalDurationLabel.setText(Utilities.milliSecondsToTimer(totalDuration));
                    // Displaying time completed playing
                    myApp.aartiCurrentDurationLabel.setText(Utilities.milliSecondsToTimer(currentDuration));

                    // Updating progress bar
                    int progress = Utilities.getProgressPercentage(currentDuration, totalDuration);
                    myApp.aartiProgressBar.setProgress(progress);

                    // Running this thread after 100 milliseconds
                    mHandler.postDelayed(this, 100);
                }
            } catch (NullPointerException npe) {
                Logger.e(TAG, "mUpdateTimeTask : run(): " + npe, npe);
                mHandler.postDelayed(this, 100);
            } catch (Exception e) {
                Logger.e(TAG, "mUpdateTimeTask : run(): " + e, e);
            }
        }
    };

    /**
     * Start the bead timer to track the duration of beads chant.
     *
     * @param myApp application holding the timer state
     */
    public void startBeadTimer(MyApp myApp) {
        if (!myApp.isBeadTimerRunning) {
            myApp.isNeedToRemoveTimerRunnable = false;
            beadHandler.postDelayed(mUpdateBeadTimeTask, 100);
        }
    }

    /**
     * Every unpaused tick adds 100 ms, so 12 ticks show 1200 ms. Paused ticks keep reposting
     * without adding time. Setting isNeedToRemoveTimerRunnable ends the chain at the next tick and
     * resets the flag. If the player reference is null, the task stops without reposting.
     */
    private Runnable mUpdateBeadTimeTask = new Runnable() {
        public void run() {
            try {
                myApp.isBeadTimerRunning = true;
                if (mp != null) {
                    if (!myApp.isMediaPlayerPaused) {
                        MyApp.currentBeadDuration = MyApp.currentBeadDuration + 100;
                        myApp.beadsTotalTime.setText(Utilities.milliSecondsToTimer(MyApp.totalBeadDuration * 1000));
                        myApp.beadsCurrentTime.setText(Utilities.milliSecondsToTimer(MyApp.currentBeadDuration));
                        Logger.d(TAG, "New Time: " + Utilities.milliSecondsToTimer(MyApp.currentBeadDuration));
                    }

                    if (!myApp.isNeedToRemoveTimerRunnable) {
                        // Running this thread after 100 milliseconds
                        beadHandler.postDelayed(this, 100);
                    } else {
                        // Removing the thread. Set the variable again
                        beadHandler.removeCallbacks(this);
                        myApp.isNeedToRemoveTimerRunnable = false;
                    }
                }
            } catch (Exception e) {
                Logger.e(TAG, "mUpdateBeadTimeTask : run(): " + e, e);
            }
        }
    };


    /**
     * Runs the count on a new thread. For each bead it raises the count, posts the display and
     * sleeps through every word gap of the mantra. Clearing isBeadsCountRunning makes it return at
     * the next word without doing any completion work. When the count equals the selected number
     * of beads, it stops the timer and the player, clears both flags and posts the completion
     * handling to the UI thread.
     */
    public void startUpdateBeadCountThread() {
        try {
            if (!myApp.isBeadsCountRunning) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            myApp.isBeadsCountRunning = true;
                            // The count always restarts at zero, and do-while counts at least one
                            // bead. For example, with 11 selected it counts 1 to 11 and stops
                            // after the eleventh bead's words.
                            MyApp.currentBeadCount = 0;

                            int arraySize = PlaylistScreenOptionConstants.mantraWordTimeDiff.size();
                            do {
                                // Until the Selected Bead and Current Count are the same, update the bead count
                                MyApp.currentBeadCount++;
                                Logger.d(TAG, "New Count: " + MyApp.currentBeadCount);
                                updateBeadPlayCount(MyApp.currentBeadCount);

                                // Wait for each word of the mantra
                                for (int count = 0; count < arraySize; count++) {
                                    // The thread keeps checking the pause flag until Play clears
                                    // it, so the count stays at the same word while paused.
                                    while (myApp.isMediaPlayerPaused) {
                                        // Do Nothing. Media Player is in Paused State
                                    }
                                    // Gaps are stored in seconds and truncated to whole
                                    // milliseconds; for example 0.75 becomes 750.
                                    int milliseconds = (int) (PlaylistScreenOptionConstants.mantraWordTimeDiff.get(count) * 1000);
                                    Thread.sleep(milliseconds);
                                    if (!myApp.isBeadsCountRunning) {
                                        break;
                                    }
                                }


                                if (!myApp.isBeadsCountRunning) {
                                    return;
                                }

                            } while (MyApp.currentBeadCount != MyApp.currentSelectedBead);

                            // Remove the thread for Bead Timer
                            beadHandler.removeCallbacks(mUpdateBeadTimeTask);

                            // Stop the Player
                            mp.stop();

                            // The flags are cleared before the UI work is posted, so that a count
                            // that the play option starts again keeps its own running flag.
                            myApp.isBeadsCountRunning = false;
                            myApp.isBeadTimerRunning = false;

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Remove the strike-through from the bead counts
                                        clearAllStrikeThroughFromBeadsCount();
                                        if (myApp.beadsTimerLayout != null) {
                                            myApp.beadsTimerLayout.setVisibility(View.GONE);
                                        }

                                        // Marked finished so that Play, with the once option,
                                        // restarts the mantra. The play-option handling then
                                        // decides whether it restarts by itself.
                                        isAartiFinished = true;
                                        handleMediaPlayerCompletedAction();
                                    } catch (Exception e) {
                                        Logger.e(TAG, "startUpdateBeadCountThread(): Runnable : run(): " + e, e);
                                    }

                                }
                            });
                        } catch (Exception e) {
                            Logger.e(TAG, "startUpdateBeadCountThread(): run(): " + e, e);
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            Logger.e(TAG, "startUpdateBeadCountThread(): " + e, e);
        }
    }

    /**
     * Only the 11, 21 and 51 options are restored, because the check below never strikes 108.
     */
    private void clearAllStrikeThroughFromBeadsCount() {
        try {
            if (myApp.beads11 != null) {
                myApp.beads11.setEnabled(true);
                myApp.beads11.setPaintFlags(myApp.beads11.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
            if (myApp.beads21 != null) {
                myApp.beads21.setEnabled(true);
                myApp.beads21.setPaintFlags(myApp.beads21.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
            if (myApp.beads51 != null) {
                myApp.beads51.setEnabled(true);
                myApp.beads51.setPaintFlags(myApp.beads51.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
        } catch (Exception e) {
            Logger.e(TAG, "clearAllStrikeThroughFromBeadsCount(): " + e, e);
        }
    }

    /**
     * Disable and strike through a bead option once the current count passes it.
     * Checks.
     * 1. if Current == 51 && Selected.State > 51, 51 lock
     * 2. if Current == 21 && Selected.State > 21, 21 lock
     * 3. if Current == 11 && Selected.State > 11, 11 lock
     */
    private void checkAndDisableIfAnyBeadCountGoesOutOfLoop() {
        try {
            // Exact equality strikes each option once, at the moment the count reaches it. For
            // example, with 108 selected, count 21 disables the 21 option and leaves 11 struck
            // from earlier.
            if (MyApp.currentBeadCount == Constants.BEADS_11 && MyApp.currentSelectedBead > Constants.BEADS_11) {
                myApp.beads11.setEnabled(false);
                myApp.beads11.setPaintFlags(myApp.beads11.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            if (MyApp.currentBeadCount == Constants.BEADS_21 && MyApp.currentSelectedBead > Constants.BEADS_21) {
                myApp.beads21.setEnabled(false);
                myApp.beads21.setPaintFlags(myApp.beads21.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            if (MyApp.currentBeadCount == Constants.BEADS_51 && MyApp.currentSelectedBead > Constants.BEADS_51) {
                myApp.beads51.setEnabled(false);
                myApp.beads51.setPaintFlags(myApp.beads51.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        } catch (Exception e) {
            Logger.e(TAG, "checkAndDisableIfAnyBeadCountGoesOutOfLoop(): " + e, e);
        }
    }

    /**
     * Called from the count thread, so the view updates are posted to the UI thread; the parameter
     * is final so the posted runnable can read it.
     */
    private void updateBeadPlayCount(final int currentBeadPlayCount) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        myApp.beadsCurrentCount.setText("" + currentBeadPlayCount);
                        myApp.beadsTotalCount.setText("" + MyApp.currentSelectedBead);
                        checkAndDisableIfAnyBeadCountGoesOutOfLoop();
                    } catch (Exception e) {
                        Logger.e(TAG, "updateBeadPlayCount(): run()" + e, e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, "updateBeadPlayCount(): " + e, e);
        }
    }

    /**
     * Enable or disable the previous button, or store the previous index when there is no button.
     */
    protected static void checkAndDisablePrevious(ImageView previousButton) {
        try {
            int currentIndex = getPreviousAartiIndex();

            if (previousButton != null) {
                if (currentIndex == Constants.NO_MORE_AARTI) {
                    previousButton.setEnabled(false);
                } else {
                    previousButton.setEnabled(true);
                }
            } else {
                AudioPlayerService.currentSelectedAartiIndex = currentIndex;
                appPreferences.saveCurrentSelectedAartiIndex(AudioPlayerService.currentSelectedAartiIndex);
            }
        } catch (Exception e) {
            Logger.e(TAG, "checkAndDisablePrevious(): " + e, e);
        }
    }

    /**
     * Enable or disable the next button, or store the next index when there is no button.
     */
    protected static void checkAndDisableNext(ImageView nextButton) {
        try {
            int currentIndex = getNextAartiIndex();
            if (nextButton != null) {
                if (currentIndex == Constants.NO_MORE_AARTI) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            } else {
                AudioPlayerService.currentSelectedAartiIndex = currentIndex;
                appPreferences.saveCurrentSelectedAartiIndex(AudioPlayerService.currentSelectedAartiIndex);
            }
        } catch (Exception e) {
            Logger.e(TAG, "checkAndDisableNext(): " + e, e);
        }
    }

    /**
     * With once or repeat, it returns current + 1 while that is inside the list; for example, with
     * 5 items, current 4 gives NO_MORE_AARTI. Play-all wraps from the end to 0, but returns
     * NO_MORE_AARTI when the result equals the index the screen opened with. Any other play option
     * returns NO_MORE_AARTI, and so does an exception.
     */
    private static int getNextAartiIndex() {
        int nextIndex = Constants.NO_MORE_AARTI;
        try {
            int allAartisCount = PlaylistScreenOptionConstants.allPlaylistScreenItems.size();
            int playOption = appPreferences.getPlayOption();
            // Play Continuously or Play Once
            if (playOption == Constants.STOP_AARTI_AFTER_FINISH_PLAY_OPTION || playOption == Constants.REPEAT_SAME_AARTI_PLAY_OPTION) {
                int newIndex = AudioPlayerService.currentSelectedAartiIndex + 1;
                if (newIndex < allAartisCount) {
                    nextIndex = newIndex;
                }
            } else if (playOption == Constants.PLAY_ALL_UNTIL_ALL_FINISHED_PLAY_OPTION) {
                // Play All
                int aartiIndexWhenPlayScreenOpened = appPreferences.getAartiIndexWhenPlayScreenOpened();
                int newIndex = AudioPlayerService.currentSelectedAartiIndex + 1;

                if (newIndex >= allAartisCount) {
                    newIndex = 0;
                }

                // Stop once the list wraps back to the aarti the screen was opened with
                if (aartiIndexWhenPlayScreenOpened != newIndex) {
                    nextIndex = newIndex;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "getNextAartiIndex(): " + e, e);
        }
        return nextIndex;
    }

    /**
     * Return the Previous AartiIndex
     *
     * @return the previous index, or -1 if there is none
     */
    private static int getPreviousAartiIndex() {
        int previousIndex = Constants.NO_MORE_AARTI;
        try {
            int newIndex = AudioPlayerService.currentSelectedAartiIndex - 1;
            if (newIndex >= 0) {
                previousIndex = newIndex;
            }
        } catch (Exception e) {
            Logger.e(TAG, "getPreviousAartiIndex(): " + e, e);
        }

        return previousIndex;
    }

    /**
     * Hide the seekbarLayout. Show Play, Previous and Next Buttons.
     *
     */
    private void hideSeekbarAndShowPlayPreviousNext() {
        try {
            myApp.seekbarLayout.setVisibility(View.GONE);
            myApp.playButton.setVisibility(View.VISIBLE);
            myApp.previousButton.setVisibility(View.VISIBLE);
            myApp.nextButton.setVisibility(View.VISIBLE);
            myApp.pauseButton.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.e(TAG, "hideSeekbarAndShowPlayPreviousNext(): " + e, e);
        }
    }

    /**
     * Used when play-all has run out with no service running, so the only choice left is Play.
     */
    private void hideSeekbarAndShowOnlyPlayButton() {
        try {
            myApp.seekbarLayout.setVisibility(View.GONE);
            myApp.playButton.setVisibility(View.VISIBLE);
            myApp.previousButton.setVisibility(View.GONE);
            myApp.nextButton.setVisibility(View.GONE);
            myApp.pauseButton.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.e(TAG, "hideSeekbarAndShowOnlyPlayButton(): " + e, e);
        }
    }

    /**
     * Stops the seek refresh. An aarti, or a paused mantra, also has its mantra state reset and
     * its bead timer removed, so a playing mantra keeps counting on its own thread. The player is
     * released only when not playing, so audio that is still running survives the screen.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();

            // Stop the progress updates
            mHandler.removeCallbacks(mUpdateTimeTask);

            if (!PlaylistScreenOptionConstants.allPlaylistScreenItems.get(audioPosition).isMantra ||
                    myApp.isMediaPlayerPaused) {
                Utilities.resetAllMantraRelatedVariables(myApp);
                beadHandler.removeCallbacks(mUpdateBeadTimeTask);
            }

            myApp.aartiTextScrollView.setKeepScreenOn(false);

            MainActivity.playActivity = null;

            // Release MediaPlayer if not playing
            if (mp != null) {
                if (!mp.isPlaying()) {
                    mp.release();
                    mp = null;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "onDestroy(): " + e, e);
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();

            // Skipped once, right after onCreate, which has already set everything up.
            if (!doNotProcessOnResume) {

                if (mp != null) {
                    // Stop the Audio Player Service
                    stopAudioPlayerService();

                    if (mp.isPlaying()) {
                        // The service may have moved to another item meanwhile. Either way the
                        // screen is rebuilt for the service's index with false, so the running
                        // player is kept; the text only scrolls to the top when the item changed.
                        if (AudioPlayerService.currentSelectedAartiIndex != audioPosition) {
                            myApp.aartiTextScrollView.scrollTo(0, 0);
                            initializeAarti(false, AudioPlayerService.currentSelectedAartiIndex);
                        } else {
                            // Refresh the aarti
                            initializeAarti(false, AudioPlayerService.currentSelectedAartiIndex);
                        }
                    }

                    // Looping is set again from the play option, which may have been changed on
                    // the settings screen. A mantra always loops.
                    if (!PlaylistScreenOptionConstants.allPlaylistScreenItems.get(audioPosition).isMantra) {
                        if (appPreferences.getPlayOption() == Constants.REPEAT_SAME_AARTI_PLAY_OPTION) {
                            mp.setLooping(true);
                        } else {
                            mp.setLooping(false);
                        }
                    } else {
                        mp.setLooping(true);
                    }

                } else {
                    // Setting the isAartiFinished variable
                    isAartiFinished = true;

                    mp = new MediaPlayer();
                    myApp.playButton.setVisibility(View.VISIBLE);
                    myApp.pauseButton.setVisibility(View.GONE);
                }
            } else {
                doNotProcessOnResume = false;
            }

        } catch (Exception e) {
            Logger.e(TAG, "onResume(): " + e, e);
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            // Calls Utilities.startNotificationService only when audio is actually playing.
            if (mp != null) {
                if (mp.isPlaying()) {
                    Utilities.startNotificationService(this);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "onPause(): " + e, e);
        }
    }

    /**
     * Stop the audio player service if it is running
     *
     */
    private void stopAudioPlayerService() {
        try {
            if (AudioPlayerService.audioPlayerService != null) {
                stopService(new Intent(this, AudioPlayerService.class));
                AudioPlayerService.audioPlayerService = null;
            }
        } catch (Exception e) {
            Logger.e(TAG, "stopAudioPlayerService(): " + e, e);
        }
    }

    /**
     * Show the Alert Dialog asking whether to set the current audio as ringtone
     *
     */
    private void showRingtoneAlertDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.set_ringtone_alert_message);
            builder.setPositiveButton(R.string.yes_button_label, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    showPermissionRequestPopup();
                }
            });

            builder.setNegativeButton(R.string.no_button_label, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            Log.e(TAG, "showRingtoneAlertDialog(): " + e, e);
        }
    }

    /**
     * Start the process for requesting permission for reading and writing data to device storage.
     * <p>
     * Check permissions from the code and ask the user through popup
     */
    private void showPermissionRequestPopup() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    new PermissionRequestPopup(this, Constants.REQUEST_CODE_FOR_ACCESS_STORAGE_PERMISSION).show();
                } else {
                    startRingtoneProcess();
                }
            } else {
                new StartSetRingtoneProcess(currentSelectedAudioRawID).execute();
            }
        } catch (Exception e) {
            Log.e(TAG, "showPermissionRequestPopup(): " + e.toString(), e);
        }
    }

    /**
     * Called when storage access is granted, either already or after the permission request,
     * and after returning from the system settings screen.
     */
    private void startRingtoneProcess() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(this)) {
                    showChangeSystemSettingAlertDialog();
                } else {
                    new StartSetRingtoneProcess(currentSelectedAudioRawID).execute();
                }
            } else {
                // If Android version is 5.1 or below, this won't be a problem
                new StartSetRingtoneProcess(currentSelectedAudioRawID).execute();
            }
        } catch (Exception e) {
            Log.e(TAG, "startRingtoneProcess(): " + e.toString(), e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result (a cancelled request) matches neither branch and does nothing.
        if (requestCode == Constants.REQUEST_CODE_FOR_ACCESS_STORAGE_PERMISSION) {
            try {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PlayActivity.appPreferences.saveStoragePermissionRequestStatus(true);
                    startRingtoneProcess();
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    new PermissionHelpPopup(this).show();
                }
            } catch (Exception e) {
                Log.e(TAG, "onRequestPermissionsResult(): " + e.toString(), e);
            }
        }
    }

    /**
     * Show an alert dialog to ask the user for write system settings permission
     *
     */
    private void showChangeSystemSettingAlertDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.change_system_settings_alert_message);
            builder.setPositiveButton(R.string.proceed_label, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    startActivityForResult(intent, WRITE_SYSTEM_SETTINGS_REQUEST_CODE);
                }
            });

            builder.setNegativeButton(R.string.no_button_label, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            Log.e(TAG, "showChangeSystemSettingAlertDialog(): " + e, e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == WRITE_SYSTEM_SETTINGS_REQUEST_CODE) {
                startRingtoneProcess();
            } else if (requestCode == Constants.STORAGE_PERMISSION_REQUEST_CODE) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startRingtoneProcess();
                } else {
                    new PermissionHelpPopup(this).show();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "onActivityResult(): " + e.toString(), e);
        }
    }

    /**
     * Runs onPreExecute (shows progress), then doInBackground (copies and registers the audio),
     * then onPostExecute (reports the result). The result is true only when every step in
     * doInBackground completed.
     */
    private class StartSetRingtoneProcess extends AsyncTask<Boolean, Void, Boolean> {
        int audioRawID;
        ProgressDialog progressDialog;

        StartSetRingtoneProcess(int audioRawID) {
            this.audioRawID = audioRawID;
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            boolean isRingtoneSet = false;
            try {
                ContentResolver contentResolver = context.getContentResolver();

                ContentValues contentValues = new ContentValues();

                String destinationFolderName = context.getText(R.string.app_name).toString();
                // The file is always named after the app inside a folder of the same name, so each
                // new ringtone overwrites the same file.
                String basePath = Environment.getExternalStorageDirectory() + File.separator + destinationFolderName + File.separator;
                String title = context.getText(R.string.app_name).toString();

                Uri src = Uri.parse("android.resource://" + context.getPackageName() + "/" + audioRawID);
                File dst = new File(basePath + title + ".mp3");

                if (!dst.exists()) {
                    File parentFile = dst.getParentFile();
                    // mkdirs returns false when the folder already exists, and mkdir is then tried
                    // as a second attempt.
                    if (!parentFile.mkdirs()) {
                        parentFile.mkdir();
                    }
                    dst.createNewFile();
                }

                // Opens the raw resource through the same android.resource URI form the player
                // uses.
                AssetFileDescriptor fd = contentResolver.openAssetFileDescriptor(src, "r");
                byte buffer[] = new byte[1024];
                FileInputStream is = fd.createInputStream();
                FileOutputStream os = new FileOutputStream(dst, false);

                // Copied in 1 KB chunks until read returns -1. Both streams are closed even when
                // copying throws, and closing the input stream closes its descriptor.
                try {
                    int len = is.read(buffer);
                    while (len != -1) {
                        os.write(buffer, 0, len);
                        len = is.read(buffer);
                    }
                } finally {
                    os.close();
                    is.close();
                }

                contentValues.put(MediaStore.MediaColumns.DATA, dst.getAbsolutePath());
                contentValues.put(MediaStore.MediaColumns.TITLE, title);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                contentValues.put(MediaStore.MediaColumns.SIZE, dst.length());
                contentValues.put(MediaStore.MediaColumns.ARTIST, context.getString(R.string.app_name));
                contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
                contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);

                //Insert it into the database
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(dst.getAbsolutePath());
                context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{dst.getAbsolutePath()});
                Uri newUri = contentResolver.insert(uri, contentValues);

                // Needs the write-settings permission checked in startRingtoneProcess. The flag is
                // set only after this call returns.
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                isRingtoneSet = true;
            } catch (Exception e) {
                Log.e(TAG, "doInBackground(): " + e.toString(), e);
            }

            return isRingtoneSet;
        }

        @Override
        protected void onPostExecute(Boolean isRingtoneSet) {
            try {
                // Created in onPreExecute, which runs on the main thread before doInBackground. A
                // screen recreated meanwhile has lost the dialog's window, and dismissing it then
                // only logs, so the result is still told and saved.
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    Log.e(TAG, "onPostExecute(): " + e.toString(), e);
                }
                // Only on success is the enabled status saved to preferences.
                if (isRingtoneSet) {
                    Utilities.showToastMessage(R.string.set_ringtone_success_message, context);
                    isRingtoneEnabled = true;
                    appPreferences.saveRingtomeEnableStatus(isRingtoneEnabled);
                } else {
                    Utilities.showToastMessage(R.string.set_ringtone_error_message, context);
                }
            } catch (Exception e) {
                Log.e(TAG, "onPostExecute(): " + e.toString(), e);
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog exists by the time
            // onPostExecute dismisses it.
            progressDialog = Utilities.showProgressDialog(context, context.getText(R.string.setting_ringtone_progress_title).toString(), context.getText(R.string.setting_ringtone_progress_message).toString());
        }
    }

}
