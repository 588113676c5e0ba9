/*
 * Drives the set-as-ringtone flow of PlayActivity under Robolectric: the question, the
 * storage-permission popup and runtime request, the write-settings screen, and the app-details
 * screen that follows a denial. askToSetRingtone refuses the write-settings op, opens a recitation
 * and taps the option, so each test starts with the question showing. Only the first test
 * registers MediaStoreHost, so media-store inserts and deletes land in its in-memory rows; the
 * second test runs with no such provider. AppDriver supplies the screen, dialog and looper helpers
 * these tests call.
 */
package com.valvario.ganpatiganesh;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Job 15: set as ringtone, with its storage and write-settings permissions. */
public class RingtoneTest extends AppDriver {

    /** The system's "modify system settings" switch for this app. */
    private void allowWriteSettings(boolean allowed) {
        // Maps true to MODE_ALLOWED and false to MODE_ERRORED for this app's own uid and package,
        // so the app's own check of the write-settings op sees the chosen state.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private PlayActivity askToSetRingtone() {
        // Refused before the screen opens; tests that need it allowed turn it on later, after the
        // permission steps.
        allowWriteSettings(false);
        PlayActivity play = openRecitation(1);
        play.setAsRingtoneOption.performClick();
        // Lets the click's queued work run so that the question dialog exists before the caller
        // answers it.
        idle(0);
        return play;
    }

    @Test
    public void grantedAndAllowedCopiesTheAudioAndMakesItTheRingtone() throws Exception {
        // Bound to MediaStore.AUTHORITY, so the app's resolver calls on media URIs reach the rows
        // list of this instance.
        MediaStoreHost media = Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
        String name = app.getString(R.string.app_name);
        // The path the app is expected to copy to: a folder named after the app under external
        // storage, holding the app name plus ".mp3".
        File copy = new File(Environment.getExternalStorageDirectory(), name + File.separator + name + ".mp3");
        ContentValues stale = new ContentValues();
        stale.put(MediaStore.MediaColumns.DATA, copy.getAbsolutePath());
        // A row already naming that path, so the final count of one proves the app deleted the old
        // entry before inserting its own.
        media.rows.add(stale);
        PlayActivity play = askToSetRingtone();
        // Storage is not granted yet, so YES leads to the permission popup rather than straight to
        // the copy.
        answer(YES);
        PermissionRequestPopup popup = (PermissionRequestPopup) latestDialog();
        assertEquals(play.getString(R.string.storage_permission_request_text), popup.permissionRequestInfo.getText().toString());
        popup.permissionRequestProceedButton.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(play).getLastRequestedPermission();
        // The activity's request code for storage; the same 112 is fed back to
        // onRequestPermissionsResult below.
        assertEquals(112, request.requestCode);
        assertEquals(WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // Granted on the shadow before the callback, so any permission check made after the result
        // also sees it granted.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        play.onRequestPermissionsResult(112, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(0);
        assertTrue(new AppPreferences(app).isStoragePermissionRequestCompleted());
        // This YES answers the next dialog, which sends the app to the system's
        // manage-write-settings screen for this package.
        answer(YES);
        ShadowActivity.IntentForResult writeSettings = shadowOf(play).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, writeSettings.intent.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), writeSettings.intent.getData());

        allowWriteSettings(true);
        // The op is allowed before returning, so the activity's check on return passes and the
        // copy goes ahead.
        shadowOf(play).receiveResult(writeSettings.intent, Activity.RESULT_OK, null);
        // The toast comes after the result callback returns, so the test polls for it instead of
        // asserting at once.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(play.getString(R.string.set_ringtone_success_message), ShadowToast.getTextOfLatestToast());

        try (InputStream raw = app.getResources().openRawResource(R.raw.aarti_marathi)) {
            // The copy must match the raw aarti_marathi resource byte for byte.
            assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        assertEquals(1, media.rows.size());
        assertEquals(copy.getAbsolutePath(), media.rows.get(0).getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(media.rows.get(0).getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        // The stale row was deleted first, so insert saw a size of 1 and handed out id 1; had it
        // stayed, the id would be 2 and this URI would not match.
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(copy.getAbsolutePath()), 1),
                RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    /** The system's media store, which the host lacks: its rows kept in memory. */
    public static class MediaStoreHost extends ContentProvider {
        /**
         * A row's id is its position plus one, as insert hands it out and getType reads it back.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            int before = rows.size();
            // Ignores the URI and the where clause and matches only args[0] against the DATA
            // column, so args must be non-null with the path first.
            rows.removeIf(row -> args[0].equals(row.getAsString(MediaStore.MediaColumns.DATA)));
            // The count removed, e.g. 1 when the stale row goes.
            return before - rows.size();
        }

        @Override
        public String getType(Uri uri) {
            // Turns the id back into an index, e.g. id 1 reads rows.get(0), and returns the MIME
            // type that the inserted values carried, or null if they had none.
            return rows.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.MediaColumns.MIME_TYPE);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
            // Queries see no rows and updates change nothing; the flow tested here passes with
            // that.
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    @Test
    public void withoutAMediaStoreTheErrorIsShown() {
        // Both permissions are in place beforehand, so YES goes straight to the media-store step,
        // which has no provider here and ends in the error toast.
        allowWriteSettings(true);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        PlayActivity play = openRecitation(0);
        play.setAsRingtoneOption.performClick();
        idle(0);
        answer(YES);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(play.getString(R.string.set_ringtone_error_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noClosesTheQuestionAndThePromptsNoIsSaved() {
        PlayActivity play = askToSetRingtone();
        Dialog question = latestDialog();
        answer(NO);
        assertFalse(question.isShowing());
        // NO closes the question without any permission request being made.
        assertNull(shadowOf(play).getLastRequestedPermission());

        play.setAsRingtoneOption.performClick();
        idle(0);
        // YES now shows the storage popup, whose No button is tapped next.
        answer(YES);
        ((PermissionRequestPopup) latestDialog()).permissionRequestNoButton.performClick();
        // Declining in the popup still marks the storage request completed, and still no system
        // request is made.
        assertTrue(new AppPreferences(app).isStoragePermissionRequestCompleted());
        assertNull(shadowOf(play).getLastRequestedPermission());
    }

    @Test
    public void deniedPointsToTheAppSettingsAndChecksAgainOnReturn() {
        PlayActivity play = askToSetRingtone();
        answer(YES);
        ((PermissionRequestPopup) latestDialog()).permissionRequestProceedButton.performClick();
        play.onRequestPermissionsResult(112, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        idle(0);
        PermissionHelpPopup help = (PermissionHelpPopup) latestDialog();
        help.openSystemSettings.performClick();
        // The help popup closes itself and starts the app-details screen for result 1238.
        assertFalse(help.isShowing());
        ShadowActivity.IntentForResult details = shadowOf(play).getNextStartedActivityForResult();
        assertEquals(1238, details.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.intent.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), details.intent.getData());

        // RESULT_CANCELED while still denied: the activity checks the permission again and shows a
        // fresh help popup, a new instance rather than the old one.
        shadowOf(play).receiveResult(details.intent, Activity.RESULT_CANCELED, null);
        idle(0);
        assertTrue(latestDialog() instanceof PermissionHelpPopup);
        assertTrue(latestDialog() != help);

        // Same cancelled result, now granted: the recheck depends on the permission, not on the
        // result code, and moves on to the write-settings alert, since that op is still refused.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        shadowOf(play).receiveResult(details.intent, Activity.RESULT_CANCELED, null);
        idle(0);
        TextView message = latestDialog().findViewById(android.R.id.message);
        assertEquals(play.getString(R.string.change_system_settings_alert_message), message.getText().toString());
    }
}
