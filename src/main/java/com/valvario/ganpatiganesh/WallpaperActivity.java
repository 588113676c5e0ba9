/*
 * Shows the wallpaper images from Constants.WALLPAPER_IMAGES in a swipeable pager and sets the one
 * on screen as the device wallpaper when the user confirms. Tapping setWallpaperOption reads the
 * pager's current index, and showAlertDialog asks for confirmation with that image's resource id.
 * On yes, setWallpaper starts a SetWallpaper task. The task decodes the image at screen size off
 * the main thread, then hands it to WallpaperManager, with a progress dialog shown around the
 * work. The pager adapter and the task both index the same resource array, so a page position is
 * also a valid index into it.
 */
package com.valvario.ganpatiganesh;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.InputStream;

public class WallpaperActivity extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = "WallpaperActivity";
    ViewPager wallpaperPager;
    WallpaperPagerAdapter wallpaperPagerAdapter;
    LinearLayout setWallpaperOption;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_wallpaper);
            wallpaperPager = findViewById(R.id.wallpaperPager);
            setWallpaperOption = findViewById(R.id.setWallpaperOption);
            setWallpaperOption.setOnClickListener(this);
            // Keeps two pages on each side of the current one alive, so up to five decoded preview
            // bitmaps can be held at once.
            wallpaperPager.setOffscreenPageLimit(2);
            wallpaperPager.setCurrentItem(0);
            wallpaperPagerAdapter = new WallpaperPagerAdapter(this);
            wallpaperPager.setAdapter(wallpaperPagerAdapter);
        } catch (Exception e) {
            Logger.e(TAG, "onCreate(): " + e, e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            switch (id)
            {
                case R.id.setWallpaperOption:
                    // The pager has as many pages as WALLPAPER_IMAGES has entries, because
                    // getCount returns that length, so this index always falls inside the array.
                    int currentPage = wallpaperPager.getCurrentItem();
                    showAlertDialog(Constants.WALLPAPER_IMAGES[currentPage]);
                    break;
                default:
                    // nothing to do
                    break;
            }
        } catch (Exception e) {
            Logger.e(TAG, "onClick(): " + e, e);
        }
    }

    class WallpaperPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;

        public WallpaperPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return Constants.WALLPAPER_IMAGES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated layout itself as the page key, so a plain
            // reference comparison is enough to match a page to its view. The cast expects the
            // item layout's root to be a LinearLayout.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View layout = null;
            try {
                layout = mLayoutInflater.inflate(R.layout.wallpaper_pager_item, container, false);
                ImageView wallpaperImage = layout.findViewById(R.id.wallpaperImage);
                // Previews are decoded through a helper with an argument of 2. The full-screen
                // decode happens only when the wallpaper is actually set.
                Bitmap bitmap = Utilities.getScaledBitmapProportionallyFromInputStream(getResources().openRawResource(Constants.WALLPAPER_IMAGES[position]), 2);
                wallpaperImage.setImageBitmap(bitmap);
                // The page has to be added to the container here, because destroyItem removes it
                // again using the same object that is returned below.
                container.addView(layout);
            } catch (Exception e) {
                Logger.e(TAG, "instantiateItem(): " + e, e);
            }
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }

    /**
     * The resource id is fixed when the button is tapped, so the yes handler sets the image that
     * was on screen at that moment.
     */
    private void showAlertDialog(final int currentResourceID) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.set_wallpaper_alert_title)
                .setMessage(R.string.set_wallpaper_alert_message)
                .setPositiveButton(R.string.yes_button_label, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (dialog != null) {
                            dialog.dismiss();
                            // The confirmation dialog is dismissed before the task starts, so it
                            // is gone before the progress dialog from onPreExecute appears.
                            setWallpaper(currentResourceID);
                        }
                    }
                })
                .setNegativeButton(R.string.no_button_label, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            Logger.e(TAG, "showAlertDialog(): " + e, e);
        }
    }

    private void setWallpaper(int resourceID) {
        try {
            // A new task is created for each request because an AsyncTask instance can be executed
            // only once. THREAD_POOL_EXECUTOR lets it run alongside other tasks instead of waiting
            // in the default serial queue.
            SetWallpaper setWallpaper = new SetWallpaper();
            setWallpaper.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resourceID);
        } catch (Exception e) {
            try {
                Logger.e(TAG, "setWallpaper(): " + e, e);
            } catch (Exception ee) {
                Logger.e(TAG, "setWallpaper(): " + ee, ee);
            }
        }
    }

    private class SetWallpaper extends AsyncTask<Integer, Void, Bitmap> {
        ProgressDialog progressDialog;
        /**
         * Kept from doInBackground so that onPostExecute can fall back to the raw resource if
         * decoding produced no bitmap.
         */
        int resourceID;

        @Override
        protected Bitmap doInBackground(Integer... resourceIDs) {
            Bitmap bitmap = null;
            InputStream inputStream = null;
            try {
                resourceID = resourceIDs[0];
                inputStream = getResources().openRawResource(resourceID);
                // Stretches the image to exactly the screen width and height without keeping its
                // aspect ratio. If this throws, bitmap stays null and onPostExecute takes the
                // setResource path.
                bitmap = Utilities.getScaledBitmapWithoutProportionallyFromInputStream(inputStream, Utilities.getScreenWidth(WallpaperActivity.this), Utilities.getScreenHeight(WallpaperActivity.this));
            } catch (Exception e) {
                Logger.e(TAG, "doInBackground(): " + e, e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        // do not log this error, just ignore it
                    }
                }
            }
            return bitmap;
        }

        /**
         * Runs on the UI thread before doInBackground, so the progress dialog is already showing
         * while the image decodes.
         */
        protected void onPreExecute() {
            progressDialog = Utilities.showProgressDialog(WallpaperActivity.this, getText(R.string.setting_wallpaper_progress_title).toString(), getText(R.string.please_wait_message).toString());
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                WallpaperManager wm = WallpaperManager.getInstance(getApplicationContext());
                // If decoding failed and returned null, the wallpaper is set from the original
                // resource instead. Either path reports success, while an exception from either
                // one shows the error toast.
                if (bitmap != null) {
                    wm.setBitmap(bitmap);
                } else {
                    wm.setResource(resourceID);
                }
                Utilities.showToastMessage(R.string.set_wallpaper_success_message, WallpaperActivity.this);
            } catch (Exception e) {
                Logger.e(TAG, "onPostExecute(): " + e, e);
                Utilities.showToastMessage(R.string.set_wallpaper_error_message, WallpaperActivity.this);
            } finally {
                // Dismissed either way. A screen recreated meanwhile has lost the dialog's window,
                // and dismissing it then only logs.
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "onPostExecute(): " + e, e);
                }
            }
        }
    }

}
