/*
 * Tests WallpaperActivity's pager of wallpaper images and its set-wallpaper flow. The @Config
 * shadow replaces WallpaperManager.setBitmap with WallpaperServiceHost, whose static fields record
 * the last bitmap given and whether to refuse. openWallpapers resets those fields before each
 * test, since static state outlives a single test. NATIVE graphics mode decodes bitmaps with real
 * sizes and pixels, which the width and pixel checks depend on.
 */
package com.valvario.ganpatiganesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** Job 21: the wallpaper pager and setting a wallpaper. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WallpaperTest.WallpaperServiceHost.class)
public class WallpaperTest extends AppDriver {

    private WallpaperActivity openWallpapers() {
        // Cleared so that neither a bitmap nor a refusal from an earlier test carries over.
        WallpaperServiceHost.wallpaper = null;
        WallpaperServiceHost.refusing = false;
        MainActivity main = startApp();
        dismissDialogs();
        // Tile 1 on the main screen opens the wallpapers after the start-up dialogs are dismissed.
        clickTile(main, 1);
        return (WallpaperActivity) next(main);
    }

    /**
     * The system's wallpaper service. Robolectric's own shadow of WallpaperManager cannot load on
     * SDK 35 (it needs a class of SDK 36), so the host's part is played here: the wallpaper it was
     * given is kept, and a refusing service throws as the real one does.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperServiceHost {
        static Bitmap wallpaper;
        static boolean refusing;

        @Implementation
        protected void setBitmap(Bitmap bitmap) throws IOException {
            // Throws the IOException that setBitmap declares, which the app must turn into its
            // error toast.
            if (refusing) {
                throw new IOException("refused");
            }
            wallpaper = bitmap;
        }
    }

    @Test
    public void thePagerShowsTheTwelveImagesAndSetsTheOneOnScreen() {
        WallpaperActivity wallpapers = openWallpapers();
        ViewPager pager = wallpapers.wallpaperPager;
        assertEquals(12, pager.getAdapter().getCount());
        // Jumps to index 4 without animation; after idle, five page views are attached, each with
        // an image 180 px wide.
        pager.setCurrentItem(4, false);
        idle(0);
        assertEquals(5, pager.getChildCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView page = pager.getChildAt(i).findViewById(R.id.wallpaperImage);
            assertEquals(180, ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());
        }

        wallpapers.setWallpaperOption.performClick();
        idle(0);
        TextView question = latestDialog().findViewById(android.R.id.message);
        assertEquals(wallpapers.getString(R.string.set_wallpaper_alert_message), question.getText().toString());
        answer(YES);
        // A progress dialog shows while the wallpaper is set and is gone by the time the success
        // toast appears.
        Dialog progress = latestDialog();
        assertTrue(progress instanceof ProgressDialog);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(progress.isShowing());
        assertEquals(wallpapers.getString(R.string.set_wallpaper_success_message), ShadowToast.getTextOfLatestToast());
        Bitmap set = WallpaperServiceHost.wallpaper;
        // The bitmap handed over is sized to the screen's width and height.
        assertEquals(Utilities.getScreenWidth(wallpapers), set.getWidth());
        assertEquals(Utilities.getScreenHeight(wallpapers), set.getHeight());
        Bitmap fifth = BitmapFactory.decodeResource(wallpapers.getResources(), Constants.WALLPAPER_IMAGES[4]);
        assertEquals(fifth.getPixel(0, 0), set.getPixel(0, 0));
        // The set image's corner pixel matches the fifth image's and differs from the first's, so
        // it was the page on screen that was used, not image 0.
        assertTrue(fifth.getPixel(0, 0) != BitmapFactory.decodeResource(wallpapers.getResources(), Constants.WALLPAPER_IMAGES[0]).getPixel(0, 0));
    }

    @Test
    public void noKeepsTheWallpaperAndAnErrorIsSaid() {
        WallpaperActivity wallpapers = openWallpapers();
        wallpapers.setWallpaperOption.performClick();
        idle(0);
        answer(NO);
        // NO sets no wallpaper.
        assertNull(WallpaperServiceHost.wallpaper);

        // With refusal on, YES reaches setBitmap, which throws, and the error toast is expected.
        WallpaperServiceHost.refusing = true;
        wallpapers.setWallpaperOption.performClick();
        idle(0);
        answer(YES);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(wallpapers.getString(R.string.set_wallpaper_error_message), ShadowToast.getTextOfLatestToast());
    }
}
