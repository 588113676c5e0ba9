/*
 * Plays the selected playlist item as a foreground service that shows a media notification with
 * play, pause, previous, next and close buttons, each of which sends a broadcast action.
 * onStartCommand registers the button receiver on API 26 and up and then builds the notification.
 * Above API 30 it uses the decorated custom-view style; up to API 30 it uses the legacy
 * contentView layout. updateNotification takes one of those action names, drives the shared static
 * player PlayActivity.mp, swaps the play and pause buttons and reposts the notification under one
 * id. currentSelectedAartiIndex is the shared cursor into allPlaylistScreenItems, read by every
 * builder and by playNewAarti, so it must be set before the service starts or the item changes.
 */
package com.valvario.ganpatiganesh;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

public class AudioPlayerService extends Service {
    /**
     * Set false each time playNewAarti starts an item. While it is true, a PLAY press restarts the
     * current item through playNewAarti instead of resuming the player.
     */
    protected boolean isAartiFinished;
    private RemoteViews smallContent;
    /**
     * builder, notification, notificationView and mNotificationManager are filled by the setup
     * methods and reused by the update methods, so a setup method must run before any update. The
     * update paths test notificationView for null but use the other three directly.
     */
    private NotificationCompat.Builder builder;
    private Notification notification;
    /**
     * Index into allPlaylistScreenItems of the item shown and played. Being static, it can be read
     * and set without a service instance. After the previous and next checks it can hold
     * NO_MORE_AARTI (-1), and updateNotification replaces that value before the next lookup.
     */
    static int currentSelectedAartiIndex;
    /**
     * Holds the running instance from onStartCommand until the close action clears it, so static
     * code can reach the service.
     */
    static AudioPlayerService audioPlayerService;
    private RemoteViews notificationView;
    private NotificationManager mNotificationManager;
    AartiPlayerBroadcastReceiver aartiPlayerBroadcastReceiver;
    /**
     * Created with new by playNewAarti only when needed, and used only to run the bead timer for
     * mantra items.
     */
    PlayActivity playActivity;
    private final String TAG = AudioPlayerService.class.getSimpleName();
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Stopped by its close button or by the play screen, the service drops its button
        // receiver, so that no stale receiver acts on a later press.
        unregisterBroadcastReceiver();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stored first, so the static handle is set even when the notification setup that follows
        // fails and only logs.
        audioPlayerService = this;
        // Registering before posting means the buttons on the new notification already have a
        // receiver. Registration drops any earlier receiver first, so repeated starts do not stack
        // receivers.
        registerBroadcastReceiver();
        // ANDROID_11 is API 30. Levels up to 30 get the legacy contentView layout; 31 and up get
        // the decorated custom-view notification.
        if (Build.VERSION.SDK_INT <= Constants.ANDROID_11)
            setUpNotification();
        else
            setUpNotification12();

        // START_STICKY asks the system to recreate the service after killing it. That restart can
        // deliver a null intent, which this method never reads.
        return START_STICKY;
    }

    /**
     * Registers something only on API 26 and up; on older releases the method does nothing. The
     * filter lists exactly the five notification actions, so the receiver gets no other
     * broadcasts.
     */
    void registerBroadcastReceiver() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Unregistering the previous receiver before the field is replaced keeps the old
                // one from staying registered.
                unregisterBroadcastReceiver();

                aartiPlayerBroadcastReceiver = new AartiPlayerBroadcastReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Constants.NOTIFICATION_PLAY_INTENT);
                intentFilter.addAction(Constants.NOTIFICATION_PAUSE_INTENT);
                intentFilter.addAction(Constants.NOTIFICATION_NEXT_INTENT);
                intentFilter.addAction(Constants.NOTIFICATION_PREVIOUS_INTENT);
                intentFilter.addAction(Constants.NOTIFICATION_CLOSE_INTENT);

                registerReceiver(aartiPlayerBroadcastReceiver, intentFilter);
            }
        } catch (Exception e) {
            // The error is logged and swallowed, so the service keeps running without button
            // handling.
            Logger.e(TAG, "registerBroadcastReceiver(): " + e.toString(), e);
        }
    }

    /**
     * Uses the same API 26 check as registration. Platform errors, such as unregistering a
     * receiver that is no longer registered, are logged and ignored.
     */
    void unregisterBroadcastReceiver() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (aartiPlayerBroadcastReceiver != null)
                    unregisterReceiver(aartiPlayerBroadcastReceiver);
            }
        } catch (Exception e) {
            Logger.e(TAG, "unregisterBroadcastReceiver(): " + e.toString(), e);
        }
    }

    @SuppressLint("NewApi")
    private void setUpNotification12() {
        try {
            // An index outside the list, such as NO_MORE_AARTI, throws here. The catch then logs,
            // and no foreground notification is posted.
            PlaylistScreenOptionInfo playlistScreenOptionInfo = PlaylistScreenOptionConstants.allPlaylistScreenItems.get(currentSelectedAartiIndex);

            mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            // notificationView is the expanded layout that carries the buttons; smallContent is
            // the collapsed layout and shows only the title.
            notificationView = new RemoteViews(this.getPackageName(), R.layout.notification_layout);
            smallContent = new RemoteViews(this.getPackageName(), R.layout.notification_small_view);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = getString(R.string.app_name);
                // Html.fromHtml(...).toString() keeps the text and drops the markup, so a title
                // written as <b>Aarti</b> shows as Aarti.
                smallContent.setTextViewText(R.id.notification_small_title, Html.fromHtml(playlistScreenOptionInfo.title).toString());
                // IMPORTANCE_LOW posts the notification without sound. Creating a channel whose id
                // already exists does not change its importance, so repeating this on every start
                // has no effect on it.
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel mChannel = new NotificationChannel(Constants.CHANNEL_ID, name, importance);
                mNotificationManager.createNotificationChannel(mChannel);

                // The platform builder is used here rather than the compat one, to apply
                // DecoratedMediaCustomViewStyle, which places the custom views inside the system
                // media frame.
                notification = new Notification.Builder(this, Constants.CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_media_player_notification_lollipop)
                        .setCustomContentView(smallContent)
                        .setCustomBigContentView(notificationView)
                        .setStyle(new Notification.DecoratedMediaCustomViewStyle())
                        .build();
            }

            notificationView.setImageViewResource(R.id.aartiIconNotification, playlistScreenOptionInfo.icon);
            notificationView.setTextViewText(R.id.aartiTitleNotification, Html.fromHtml(playlistScreenOptionInfo.title).toString());

            Intent notificationIntent = new Intent(this, MainActivity.class); // on clicking the notification, open MainActivity.
            // The index goes under AARTI_POSITION_BUNDLE_TAG, whereas the PlayActivity intents
            // elsewhere in this class use AUDIO_POSITION_BUNDLE_TAG.
            notificationIntent.putExtra(Constants.AARTI_POSITION_BUNDLE_TAG, currentSelectedAartiIndex);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extra, so a tap always carries the latest index. From API 31 an explicit mutability
            // flag is required; every PendingIntent here is immutable, so no other app can fill in
            // its intent.
            PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            notification.contentIntent = intent;
            // FLAG_ONGOING_EVENT keeps the notification from being swiped away while the service
            // runs.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            // Each button has its own action and request code (100 to 104), so the five
            // PendingIntents stay distinct and each press broadcasts only its own action.
            PendingIntent pendingPlayIntent = PendingIntent.getBroadcast(this, Constants.NOTIFICATION_PLAY_INTENT_ID,
                    new Intent(Constants.NOTIFICATION_PLAY_INTENT), PendingIntent.FLAG_IMMUTABLE);

            notificationView.setOnClickPendingIntent(R.id.playButtonNotification, pendingPlayIntent);

            PendingIntent pendingPauseIntent = PendingIntent.getBroadcast(this, Constants.NOTIFICATION_PAUSE_INTENT_ID,
                    new Intent(Constants.NOTIFICATION_PAUSE_INTENT), PendingIntent.FLAG_IMMUTABLE);

            notificationView.setOnClickPendingIntent(R.id.pauseButtonNotification, pendingPauseIntent);

            PendingIntent pendingPrevIntent = PendingIntent.getBroadcast(this, Constants.NOTIFICATION_PREVIOUS_INTENT_ID,
                    new Intent(Constants.NOTIFICATION_PREVIOUS_INTENT), PendingIntent.FLAG_IMMUTABLE);

            notificationView.setOnClickPendingIntent(R.id.previousButtonNotification, pendingPrevIntent);

            PendingIntent pendingNextIntent = PendingIntent.getBroadcast(this, Constants.NOTIFICATION_NEXT_INTENT_ID,
                    new Intent(Constants.NOTIFICATION_NEXT_INTENT), PendingIntent.FLAG_IMMUTABLE);

            notificationView.setOnClickPendingIntent(R.id.nextButtonNotification, pendingNextIntent);

            PendingIntent pendingCloseIntent = PendingIntent.getBroadcast(this, Constants.NOTIFICATION_CLOSE_INTENT_ID,
                    new Intent(Constants.NOTIFICATION_CLOSE_INTENT), PendingIntent.FLAG_IMMUTABLE);

            notificationView.setOnClickPendingIntent(R.id.closeNotification, pendingCloseIntent);

            // startForeground posts under NOTIFICATION_ID, the same id that later notify calls
            // use, so updates replace this notification instead of adding a second one.
            startForeground(Constants.NOTIFICATION_ID, notification);

        } catch (Exception e) {
            // On failure the error is only logged and the service keeps running, unlike
            // setUpNotification, which stops it.
            Logger.e(TAG, "setUpNotification12(): " + e.toString(), e);
        }
    }

    /**
     * Builds a compat notification, puts the custom layout into its contentView field and wires
     * the same five buttons; used on API 30 and below.
     */
    private void setUpNotification() {
        try {
            PlaylistScreenOptionInfo playlistScreenOptionInfo = PlaylistScreenOptionConstants.allPlaylistScreenItems.get(currentSelectedAartiIndex);

            mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            builder = newChannelBuilder();

            builder.setSmallIcon(R.drawable.ic_media_player_notification_lollipop);

            notification = builder.build();

            notificationView = new RemoteViews(getPackageName(), R.layout.notification_layout);
            notificationView.setImageViewResource(R.id.aartiIconNotification, playlistScreenOptionInfo.icon);
            // FROM_HTML_MODE_LEGACY needs API 24; older releases use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                notificationView.setTextViewText(R.id.aartiTitleNotification, Html.fromHtml(playlistScreenOptionInfo.title, Html.FROM_HTML_MODE_LEGACY).toString());
            else
                notificationView.setTextViewText(R.id.aartiTitleNotification, Html.fromHtml(playlistScreenOptionInfo.title).toString());
            Intent notificationIntent = new Intent(this, PlayActivity.class); // on clicking the notification, open PlayActivity.
            // PlayActivity reads the index under AUDIO_POSITION_BUNDLE_TAG, the key that the
            // update methods also use.
            notificationIntent.putExtra(Constants.AUDIO_POSITION_BUNDLE_TAG, currentSelectedAartiIndex);
            PendingIntent intent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            // contentView now refers to the same RemoteViews object, so the click intents added
            // below go into the layout that the notification shows when startForeground posts it.
            notification.contentView = notificationView;
            notification.contentIntent = intent;
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            PendingIntent pendingPlayIntent = PendingIntent.getBroadcast(this, Constants.NOTIFICATION_PLAY_INTENT_ID,
                    new Intent(Constants.NOTIFICATION_PLAY_INTENT), PendingIntent.FLAG_IMMUTABLE);

            notificationView.setOnClickPendingIntent(R.id.playButtonNotification, pendingPlayIntent);

            PendingIntent pendingPauseIntent = PendingIntent.getBroadcast(this, Constants.NOTIFICATION_PAUSE_INTENT_ID,
                    new Intent(Constants.NOTIFICATION_PAUSE_INTENT), PendingIntent.FLAG_IMMUTABLE);

            notificationView.setOnClickPendingIntent(R.id.pauseButtonNotification, pendingPauseIntent);

            PendingIntent pendingPrevIntent = PendingIntent.getBroadcast(this, Constants.NOTIFICATION_PREVIOUS_INTENT_ID,
                    new Intent(Constants.NOTIFICATION_PREVIOUS_INTENT), PendingIntent.FLAG_IMMUTABLE);

            notificationView.setOnClickPendingIntent(R.id.previousButtonNotification, pendingPrevIntent);

            PendingIntent pendingNextIntent = PendingIntent.getBroadcast(this, Constants.NOTIFICATION_NEXT_INTENT_ID,
                    new Intent(Constants.NOTIFICATION_NEXT_INTENT), PendingIntent.FLAG_IMMUTABLE);

            notificationView.setOnClickPendingIntent(R.id.nextButtonNotification, pendingNextIntent);

            PendingIntent pendingCloseIntent = PendingIntent.getBroadcast(this, Constants.NOTIFICATION_CLOSE_INTENT_ID,
                    new Intent(Constants.NOTIFICATION_CLOSE_INTENT), PendingIntent.FLAG_IMMUTABLE);

            notificationView.setOnClickPendingIntent(R.id.closeNotification, pendingCloseIntent);

            startForeground(Constants.NOTIFICATION_ID, notification);
        } catch (Exception e) {
            Logger.e(TAG, "setUpNotification(): " + e.toString(), e);
            // A failure here also stops the service; any error from stopSelf itself is ignored.
            try {
                stopSelf();
            } catch (Exception ex) {
                // exception: ignore
            }
        }
    }

    /**
     * A compat builder on the app's channel, created here first: from API 26 startForeground
     * rejects a notification without a channel.
     */
    private NotificationCompat.Builder newChannelBuilder() {
        // The channel is created only on API 26 and up; on older releases the compat builder
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            mNotificationManager.createNotificationChannel(NotificationApiHelper.createNotificationChannel(Constants.CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        return new NotificationCompat.Builder(this, Constants.CHANNEL_ID);
    }

    /**
     * A standard notification with the item's icon, title and short description and no playback
     * buttons; onlyUpdateNotificationLayout uses it when no custom layout exists. It leaves
     * notificationView null, so later updateNotification calls only pause the player.
     */
    private void setUpPlainNotification() {
        try {
            PlaylistScreenOptionInfo playlistScreenOptionInfo = PlaylistScreenOptionConstants.allPlaylistScreenItems.get(currentSelectedAartiIndex);

            mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            builder = newChannelBuilder();

            builder.setSmallIcon(R.drawable.ic_app_logo);
            // decodeResource loads the item's drawable as a bitmap for the large icon.
            builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), playlistScreenOptionInfo.icon));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                builder.setContentTitle(Html.fromHtml(playlistScreenOptionInfo.title, Html.FROM_HTML_MODE_LEGACY).toString());
            else
                builder.setContentTitle(Html.fromHtml(playlistScreenOptionInfo.title).toString());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                builder.setContentText(Html.fromHtml(playlistScreenOptionInfo.smallDescription, Html.FROM_HTML_MODE_LEGACY).toString());
            else
                builder.setContentText(Html.fromHtml(playlistScreenOptionInfo.smallDescription).toString());

            notification = builder.build();

            Intent notificationIntent = new Intent(this, PlayActivity.class); // on clicking the notification, open PlayActivity.
            notificationIntent.putExtra(Constants.AUDIO_POSITION_BUNDLE_TAG, currentSelectedAartiIndex);
            PendingIntent intent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            notification.contentIntent = intent;
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            startForeground(Constants.NOTIFICATION_ID, notification);
        } catch (Exception e) {
            Logger.e(TAG, "setUpPlainNotification(): " + e.toString(), e);
        }
    }

    /**
     * Applies one button action by name. PLAY and PAUSE set MyApp flags, drive PlayActivity.mp and
     * swap which button shows. PREVIOUS and NEXT move the index and start the new item. CLOSE ends
     * playback and stops the service. Any other name, including the first four, leads to a repost
     * so that layout changes appear. With no custom layout, every action only pauses the player.
     */
    protected void updateNotification(String intentName, MyApp myApp) {
        try {
            if (notificationView != null) {
                // A null intentName throws here, so the call only logs.
                if (intentName.equals(Constants.NOTIFICATION_PLAY_INTENT)) {
                    if (myApp != null) {
                        myApp.isMediaPlayerPaused = false;
                        myApp.isCallInProgress = false;
                    }
                    // Once the item has finished, PLAY restarts the current item from its
                    // beginning; otherwise it resumes the paused player.
                    if (isAartiFinished) {
                        playNewAarti();
                    } else {
                        if (PlayActivity.mp != null)
                            PlayActivity.mp.start();
                    }
                    // Hiding play and showing pause makes the two buttons behave as one toggle.
                    notificationView.setViewVisibility(R.id.playButtonNotification, View.GONE);
                    notificationView.setViewVisibility(R.id.pauseButtonNotification, View.VISIBLE);
                } else if (intentName.equals(Constants.NOTIFICATION_PAUSE_INTENT)) {
                    if (myApp != null)
                        myApp.isMediaPlayerPaused = true;

                    if (PlayActivity.mp != null)
                        PlayActivity.mp.pause();

                    notificationView.setViewVisibility(R.id.playButtonNotification, View.VISIBLE);
                    notificationView.setViewVisibility(R.id.pauseButtonNotification, View.GONE);
                } else if (intentName.equals(Constants.NOTIFICATION_PREVIOUS_INTENT)) {
                    // The index is read only after checkAndDisablePrevious(null) returns. If it
                    // then equals NO_MORE_AARTI (-1), the list wraps to its last item: with 12
                    // items the index becomes 11, is saved, and that item starts.
                    Utilities.resetAllMantraRelatedVariables(myApp);
                    PlayActivity.checkAndDisablePrevious(null);
                    if (currentSelectedAartiIndex != Constants.NO_MORE_AARTI) {
                        notificationView.setViewVisibility(R.id.playButtonNotification, View.GONE);
                        notificationView.setViewVisibility(R.id.pauseButtonNotification, View.VISIBLE);
                        playNewAarti();
                    } else {
                        AppPreferences appPreferences = new AppPreferences(this);
                        currentSelectedAartiIndex = PlaylistScreenOptionConstants.allPlaylistScreenItems.size() - 1;
                        appPreferences.saveCurrentSelectedAartiIndex(currentSelectedAartiIndex);
                        playNewAarti();
                    }
                } else if (intentName.equals(Constants.NOTIFICATION_NEXT_INTENT)) {
                    // Same pattern as PREVIOUS, but on NO_MORE_AARTI the list wraps to index 0,
                    // which is saved and then played.
                    Utilities.resetAllMantraRelatedVariables(myApp);
                    PlayActivity.checkAndDisableNext(null);
                    if (currentSelectedAartiIndex != Constants.NO_MORE_AARTI) {
                        notificationView.setViewVisibility(R.id.playButtonNotification, View.GONE);
                        notificationView.setViewVisibility(R.id.pauseButtonNotification, View.VISIBLE);
                        playNewAarti();
                    } else {
                        AppPreferences appPreferences = new AppPreferences(this);
                        currentSelectedAartiIndex = 0;
                        appPreferences.saveCurrentSelectedAartiIndex(currentSelectedAartiIndex);
                        playNewAarti();
                    }
                }

                // CLOSE is tested apart from the chain above. It stops and releases the shared
                // player and nulls it, so that later code creates a fresh one. It then resets
                // mantra state and stops the service, and onDestroy unregisters the receiver.
                // Every other name reaches the notify in the else branch, which reposts the
                // changed layout.
                if (intentName.equals(Constants.NOTIFICATION_CLOSE_INTENT)) {
                    if (PlayActivity.mp != null) {
                        try {
                            PlayActivity.mp.stop();
                            PlayActivity.mp.release(); // release any resource
                            PlayActivity.mp = null;
                        } catch (Exception e) {
                            Logger.e(TAG, "updateNotification(): " + e.toString(), e);
                        }
                    }

                    Utilities.resetAllMantraRelatedVariables(myApp);
                    stopSelf();
                    // Cleared after stopSelf so static code no longer reaches this stopping
                    // instance.
                    audioPlayerService = null;
                } else
                    mNotificationManager.notify(Constants.NOTIFICATION_ID, notification);
            } else {
                // Without a custom layout there are no buttons to update, so any action just
                // pauses.
                if (PlayActivity.mp != null)
                    PlayActivity.mp.pause();
            }
        } catch (Exception e) {
            Logger.e(TAG, "updateNotification(): " + e.toString(), e);
        }
    }

    /**
     * Starts the item at currentSelectedAartiIndex from its beginning on the shared player, then
     * points the notification's title, icon and tap intent at that item. It does not post the
     * notification itself; updateNotification reposts after calling it.
     */
    protected void playNewAarti() {
        try {
            if (PlayActivity.mp != null) {
                // reset() returns an existing player to its idle state so that a new data source
                // can be set; a null player is replaced with a new one.
                PlayActivity.mp.reset();
            } else {
                PlayActivity.mp = new MediaPlayer();
            }

            PlaylistScreenOptionInfo playlistScreenOptionInfo = PlaylistScreenOptionConstants.allPlaylistScreenItems.get(currentSelectedAartiIndex);
            Uri audioUri;
            if (TextUtils.isEmpty(playlistScreenOptionInfo.mp3FilePath))
                audioUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + playlistScreenOptionInfo.audio);
            else
                audioUri = Uri.parse(playlistScreenOptionInfo.mp3FilePath);
            // The stream type has to be set before prepare(). prepare() is synchronous and blocks
            // until the source is ready. If any of these steps throws, the notification changes
            // below are skipped and the error is logged.
            PlayActivity.mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            PlayActivity.mp.setDataSource(this, audioUri);
            PlayActivity.mp.prepare();
            PlayActivity.mp.start();

            AppPreferences appPreferences = new AppPreferences(this);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                notificationView.setTextViewText(R.id.aartiTitleNotification, Html.fromHtml(playlistScreenOptionInfo.title, Html.FROM_HTML_MODE_LEGACY).toString());
            else
                notificationView.setTextViewText(R.id.aartiTitleNotification, Html.fromHtml(playlistScreenOptionInfo.title).toString());
            notificationView.setImageViewResource(R.id.aartiIconNotification, playlistScreenOptionInfo.icon);
            Intent notificationIntent = new Intent(this, PlayActivity.class); // on clicking the notification, open PlayActivity.
            notificationIntent.putExtra(Constants.AUDIO_POSITION_BUNDLE_TAG, currentSelectedAartiIndex);
            PendingIntent intent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            notification.contentIntent = intent;
            // Cleared only after a successful start, so the next PLAY resumes this item.
            isAartiFinished = false;

            // Mantra items start the bead timer through playActivity, using the application's
            // MyApp. Other items clear any mantra counters left over from a previous item.
            if (playlistScreenOptionInfo.isMantra) {
                if (playActivity == null)
                    playActivity = new PlayActivity();
                playActivity.myApp = (MyApp) getApplicationContext();
                playActivity.initiateBeadTimerAndCount(appPreferences);
            } else {
                Utilities.resetAllMantraRelatedVariables((MyApp) getApplicationContext());
            }
        } catch (Exception e) {
            Logger.e(TAG, "playNewAarti(): " + e.toString(), e);
        }
    }

    /**
     * Refreshes the title, icon and tap intent for the current index and reposts the notification
     * without touching the player. With no custom layout, it builds the plain notification
     * instead, which also enters the foreground state.
     */
    protected void onlyUpdateNotificationLayout() {
        try {
            if (notificationView != null) {
                PlaylistScreenOptionInfo playlistScreenOptionInfo = PlaylistScreenOptionConstants.allPlaylistScreenItems.get(currentSelectedAartiIndex);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    notificationView.setTextViewText(R.id.aartiTitleNotification, Html.fromHtml(playlistScreenOptionInfo.title, Html.FROM_HTML_MODE_LEGACY).toString());
                else
                    notificationView.setTextViewText(R.id.aartiTitleNotification, Html.fromHtml(playlistScreenOptionInfo.title).toString());
                notificationView.setImageViewResource(R.id.aartiIconNotification, playlistScreenOptionInfo.icon);
                Intent notificationIntent = new Intent(this, PlayActivity.class); // on clicking the notification, open PlayActivity.
                notificationIntent.putExtra(Constants.AUDIO_POSITION_BUNDLE_TAG, currentSelectedAartiIndex);
                PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                notification.contentIntent = intent;

                mNotificationManager.notify(Constants.NOTIFICATION_ID, notification);
            } else {
                setUpPlainNotification();
            }
        } catch (Exception e) {
            Logger.e(TAG, "onlyUpdateNotificationLayout(): " + e.toString(), e);
        }
    }
}
