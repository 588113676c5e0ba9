package com.valvario.ganpatiganesh;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs 1 to 10: the start, the home grid and its six tiles, the phone prompt, ads and analytics. */
public class HomeScreenTest extends AppDriver {

    @Test
    public void splashShowsForOneSecondThenOpensHome() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launch);
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertNotNull(((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0));
        // Nothing has been started before the looper moves, so the hand-over to home waits on
        // posted time rather than happening during setup.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // One second of main-looper time is what the splash waits; the next assertion reads the
        // intent it fired then.
        idle(1000);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeGridShowsSixTilesWithIconAndLabel() {
        MainActivity main = startApp();
        GridView grid = main.findViewById(R.id.homeScreenGrid);
        int[] labels = {R.string.playlist_name, R.string.wallpaper, R.string.share_this_app,
                R.string.rate_this_app, R.string.get_more_apps, R.string.give_suggestions};
        int[] icons = {R.drawable.ic_playlist, R.drawable.ic_wallpaper, R.drawable.ic_share,
                R.drawable.ic_star, R.drawable.ic_more, R.drawable.ic_contact_support};
        // Lets the grid lay out its children so that getChildAt returns the six tiles.
        idle(0);
        assertEquals(6, grid.getChildCount());
        for (int i = 0; i < 6; i++) {
            View tile = grid.getChildAt(i);
            // Tile order is fixed by position: 0 playlist, 1 wallpaper, 2 share, 3 rate, 4 more
            // apps, 5 suggestions, which clickTile in the later tests relies on.
            assertEquals(main.getString(labels[i]), ((TextView) tile.findViewById(R.id.optionText)).getText().toString());
            ImageView icon = tile.findViewById(R.id.optionImage);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void playlistTileOpensTheFourRows() {
        MainActivity main = startApp();
        clickTile(main, 0);
        Activity playlist = next(main);
        assertTrue(playlist instanceof PlaylistActivity);
        for (int id : new int[]{R.id.hindiAartiLayout, R.id.marathiAartiLayout, R.id.chalisaLayout, R.id.mantraLayout}) {
            assertTrue(playlist.findViewById(id).hasOnClickListeners());
        }
    }

    @Test
    public void wallpaperTileOpensWallpapers() {
        MainActivity main = startApp();
        clickTile(main, 1);
        assertTrue(next(main) instanceof WallpaperActivity);
    }

    @Test
    public void shareTileOffersTheMessageAndStoreLink() {
        MainActivity main = startApp();
        clickTile(main, 2);
        // The share tile goes through a chooser, so the SEND intent is the chooser's EXTRA_INTENT
        // and not the started intent itself.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(main.getString(R.string.share_message)));
        // The text must both begin with the share message and carry the store link built from the
        // package name.
        assertTrue(text.contains("details?id=" + app.getPackageName()));
    }

    @Test
    public void rateTileOpensTheStoreOrItsWebPage() {
        MainActivity main = startApp();
        clickTile(main, 3);
        // With activity checking still off, the shadow records the market intent even though
        // nothing handles it.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadowOf(main).getNextStartedActivity().getData());

        // From here on, starting an intent that no activity resolves throws, so the market start
        // fails and the tile must fall back; only the web URI gets a handler below.
        shadowOf(app).checkActivities(true);
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName());
        handle(new Intent(Intent.ACTION_VIEW, web));
        clickTile(main, 3);
        // On the second tap the market start fails and the tile opens the web store page instead.
        assertEquals(web, shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void moreAppsTileSearchesTheStoreOrItsWebPage() {
        MainActivity main = startApp();
        clickTile(main, 4);
        // The search is matched as the exact string the tile builds, spaces included.
        assertEquals("market://search?q=pub:Sample Apps Studio", shadowOf(main).getNextStartedActivity().getData().toString());

        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Sample Apps Studio"));
        handle(web);
        clickTile(main, 4);
        // Same fallback as the rate tile: the web search URL is started once the market one cannot
        // be.
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void suggestionsTileWritesAMailOrSaysThereIsNoMailApp() throws Exception {
        MainActivity main = startApp();
        clickTile(main, 5);
        Uri mail = shadowOf(main).getNextStartedActivity().getData();
        // The subject ends with the installed versionName, so the expected mailto is built from
        // the package info rather than written out.
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals("mailto:" + main.getString(R.string.suggestions_email_address) + "?subject="
                + main.getString(R.string.app_name) + " - " + main.getString(R.string.suggestions_subject)
                + " - v" + version, mail.toString());

        // No handler is registered for mailto, so the start fails and the tile shows the error
        // toast instead.
        shadowOf(app).checkActivities(true);
        clickTile(main, 5);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.email_client_error_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phonePromptAsksOnceAndSavesTheAnswer() {
        MainActivity main = startApp();
        // The prompt shows on the first start because the permission is neither granted nor marked
        // as asked.
        PermissionRequestPopup popup = (PermissionRequestPopup) latestDialog();
        assertTrue(popup.isShowing());
        assertEquals(main.getString(R.string.phone_permission_request_text), popup.permissionRequestInfo.getText().toString());

        popup.permissionRequestProceedButton.performClick();
        assertFalse(popup.isShowing());
        assertEquals(READ_PHONE_STATE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The request code the prompt uses; onRequestPermissionsResult is then called with the
        // same code to reach the app's handler.
        assertEquals(111, shadowOf(main).getLastRequestedPermission().requestCode);
        AppPreferences preferences = new AppPreferences(app);
        // An empty result array, as when the request is cancelled, leaves the prompt pending; a
        // real result, even a denial, saves it as done.
        main.onRequestPermissionsResult(111, new String[]{READ_PHONE_STATE}, new int[0]);
        assertFalse(preferences.isPermissionRequestCompleted());
        main.onRequestPermissionsResult(111, new String[]{READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(preferences.isPermissionRequestCompleted());

        // Clears the dialog record so that a null latest dialog after the restart means that no
        // new prompt was shown.
        ShadowDialog.reset();
        startApp();
        assertNull(latestDialog());
    }

    @Test
    public void phonePromptNoSavesAndAGrantedPermissionNeedsNoPrompt() {
        // Tapping No marks the request as completed, just as an answered request does.
        startApp();
        ((PermissionRequestPopup) latestDialog()).permissionRequestNoButton.performClick();
        assertTrue(new AppPreferences(app).isPermissionRequestCompleted());

        // Unmarked again, the prompt would be due, but a granted READ_PHONE_STATE is enough on its
        // own to keep it from showing.
        new AppPreferences(app).savePhonePermissionRequestStatus(false);
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        ShadowDialog.reset();
        startApp();
        assertNull(latestDialog());
    }

    @Test
    public void aPromptOpenedFromAFragmentAsksAndSavesThroughItsActivity() {
        MainActivity main = startApp();
        dismissDialogs();
        // A bare fragment with no view is enough, since the popup only needs a fragment attached
        // to MainActivity.
        Fragment fragment = new Fragment();
        main.getSupportFragmentManager().beginTransaction().add(fragment, "prompt").commitNow();
        // Built from the fragment, the popup still requests through the host activity, so the
        // shadow of main records code 111.
        PermissionRequestPopup popup = new PermissionRequestPopup(fragment, 111);
        popup.show();
        popup.permissionRequestProceedButton.performClick();
        assertEquals(111, shadowOf(main).getLastRequestedPermission().requestCode);

        popup = new PermissionRequestPopup(fragment, 111);
        popup.show();
        popup.permissionRequestNoButton.performClick();
        assertTrue(new AppPreferences(app).isPermissionRequestCompleted());
    }

    @Test
    public void bannerAdsAlternateUnitsAndLogImpressions() {
        MainActivity main = startApp();
        LinearLayout adLayout = main.findViewById(R.id.smallNativeAdLayout);
        assertEquals(View.VISIBLE, adLayout.getVisibility());
        assertTrue(adLayout.getChildAt(0) instanceof AdView);
        AppPreferences preferences = new AppPreferences(app);
        // Opening home leaves the saved ad number at 2, and opening the playlist sets it to 1: the
        // two screens alternate the banner units through this preference.
        assertEquals(2, preferences.getGoogleSmallNativeAdNum());
        // The impression is logged once the ad's callbacks run on the main looper, so the looper
        // is drained before the last event is read.
        idle(0);
        List<Pair<String, Bundle>> events = MainActivity.mFirebaseAnalytics.getLoggedEvents();
        Pair<String, Bundle> impression = events.get(events.size() - 1);
        assertEquals(FirebaseAnalytics.Event.SELECT_CONTENT, impression.first);
        assertEquals("Google Native", impression.second.getString(FirebaseAnalytics.Param.ITEM_NAME));
        assertEquals("Google Native", impression.second.getString(FirebaseAnalytics.Param.CONTENT_TYPE));

        clickTile(main, 0);
        Activity playlist = next(main);
        assertTrue(((LinearLayout) playlist.findViewById(R.id.smallNativeAdLayoutPlaylist)).getChildAt(0) instanceof AdView);
        assertEquals(1, preferences.getGoogleSmallNativeAdNum());

        // With no active network the playlist hides its ad layout, and the saved number stays at
        // 1, so an offline open does not move the alternation on.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        clickTile(main, 0);
        playlist = next(main);
        assertEquals(View.GONE, playlist.findViewById(R.id.smallNativeAdLayoutPlaylist).getVisibility());
        assertEquals(1, preferences.getGoogleSmallNativeAdNum());
    }

    /** Installs an activity that handles the intent, as a browser would. */
    private void handle(Intent intent) {
        // Robolectric resolves the intent through this ResolveInfo, and with activity checking on,
        // the matching component must also be present for the start to go through.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("browser", "Browser"));
    }
}
