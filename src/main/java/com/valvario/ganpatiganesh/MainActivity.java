/*
 * Home screen: shows the option list as a grid, routes each tap to a screen or an outside action,
 * loads a banner ad, and offers the phone-state permission request. onCreate fills the static
 * option lists before attaching the grid, because the adapter reads
 * HomeScreenOptionConstants.allHomeScreenItems directly by position. Static fields expose the play
 * screen and the analytics instance to other classes, and IncomingCallStateReceiver reads
 * playActivity. A permission answer is recorded in AppPreferences, and showPermissionRequestPopup
 * checks a stored completion flag before showing the popup.
 */
package com.valvario.ganpatiganesh;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import static android.Manifest.permission.READ_PHONE_STATE;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private final String TAG = "MainActivity";
    GridView homeScreenGrid;
    LinearLayout smallNativeAdLayout;
    GridAdapter gridAdapter;
    AdView adView;
    LoadGoogleNativeAd loadGoogleNativeAd;
    AppPreferences appPreferences;
    /**
     * IncomingCallStateReceiver clicks this screen's pause button when a call rings; null means
     * there is no play screen to pause.
     */
    static PlayActivity playActivity = null;
    /**
     * Reassigned on every onCreate; static so it can be reached without a MainActivity reference.
     */
    static FirebaseAnalytics mFirebaseAnalytics;

    public MainActivity() {
    }

    //region Activity callbacks
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // The ads SDK is initialized here, before showAd builds any AdView.
            MobileAds.initialize(this);
            setContentView(R.layout.activity_main);

            HomeScreenOptionConstants homeScreenOptionConstants = new HomeScreenOptionConstants();
            // Must run before setAdapter below, because getCount and getView read the static list
            // this fills.
            homeScreenOptionConstants.initialize();

            appPreferences = new AppPreferences(MainActivity.this);
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);

            homeScreenGrid = findViewById(R.id.homeScreenGrid);
            smallNativeAdLayout = findViewById(R.id.smallNativeAdLayout);
            gridAdapter = new GridAdapter(this);

            homeScreenGrid.setAdapter(gridAdapter);
            homeScreenGrid.setOnItemClickListener(this);

            PlaylistScreenOptionConstants playlistScreenOptionConstants = new PlaylistScreenOptionConstants();
            // The playlist options are built here on the home screen, before the playlist option
            // can be tapped.
            playlistScreenOptionConstants.initialize();

            // showAd needs appPreferences and smallNativeAdLayout, so it has to follow their setup
            // above.
            showAd();
            showPermissionRequestPopup();
        } catch (Exception e) {
            Logger.e(TAG, "onCreate(): " + e, e);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // The helper's field is used because the helper replaces the AdView it was given; this
            // activity's own adView field is not updated by it.
            if (loadGoogleNativeAd != null && loadGoogleNativeAd.adView != null) {
                loadGoogleNativeAd.adView.destroy();
            }
            super.onDestroy();
        } catch (Exception e) {
            Logger.e(TAG, "onDestroy(): " + e, e);
        }
    }
    //endregion

    //region Adapters
    private class GridAdapter extends BaseAdapter {
        /**
         * Fetched once in the constructor; getView inflates every new cell with it.
         */
        LayoutInflater layoutInflater;

        GridAdapter(Context context) {
            try {
                layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            } catch (Exception e) {
                Logger.e(TAG, "GridAdapter(): " + e, e);
            }
        }

        public int getCount() {
            // One cell per static list entry, so the grid is empty if initialize() has not run or
            // stopped before adding anything.
            return HomeScreenOptionConstants.allHomeScreenItems.size();
        }

        public Object getItem(int position) {
            // onItemClick looks entries up in the static list by position, so neither this nor
            // getItemId is used for dispatch.
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        // Create or reuse the grid item view for each home screen option.
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view = convertView;

            try {
                // A null convertView means no recycled cell: a new one is inflated and its child
                // views are cached in a ViewHolder tag, so recycled cells skip findViewById.
                if (convertView == null) {
                    viewHolder = new ViewHolder();

                    // If it's not recycled, initialize some attributes
                    view = layoutInflater.inflate(R.layout.home_screen_grid_item_layout, null);

                    viewHolder.optionImage = view.findViewById(R.id.optionImage);
                    viewHolder.optionText = view.findViewById(R.id.optionText);

                    view.setTag(viewHolder);
                } else {
                    view = convertView;
                    viewHolder = (ViewHolder) view.getTag();
                }

                // Binding by position works because getCount reports this same list's size, so
                // position is always a valid index.
                HomeScreenOptionInfo homeScreenOptionInfo = HomeScreenOptionConstants.allHomeScreenItems.get(position);
                viewHolder.optionImage.setImageResource(homeScreenOptionInfo.imageResourceID);
                viewHolder.optionText.setText(homeScreenOptionInfo.textResourceID);
            } catch (Exception e) {
                Logger.e(TAG, "getView(): " + e, e);
            }
            // Returned even after an exception, so a failed bind still gives the grid a cell,
            // possibly with stale content.
            return view;
        }

        class ViewHolder {
            ImageView optionImage;
            TextView optionText;
        }
    }
    //endregion

    //region Events' callbacks
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        try {
            // The tapped position selects the same entry the adapter drew, so the order in
            // HomeScreenOptionConstants decides what each cell does.
            HomeScreenOptionInfo homeScreenOptionInfo = HomeScreenOptionConstants.allHomeScreenItems.get(position);

            // One branch per action type; the playlist and wallpaper options open screens, the
            // others hand off to Utilities helpers.
            if (homeScreenOptionInfo.actionType == HomeScreenOptionInfo.ACTION_TYPE.PLAY_LIST) {
                startPlaylistActivity();
            } else if (homeScreenOptionInfo.actionType == HomeScreenOptionInfo.ACTION_TYPE.WALLPAPER) {
                Intent wallpaperIntent = new Intent(MainActivity.this, WallpaperActivity.class);
                startActivity(wallpaperIntent);
            } else if (homeScreenOptionInfo.actionType == HomeScreenOptionInfo.ACTION_TYPE.SHARE_THIS_APP) {
                Utilities.shareOurApp(MainActivity.this);
            } else if (homeScreenOptionInfo.actionType == HomeScreenOptionInfo.ACTION_TYPE.RATE_THIS_APP) {
                Utilities.rateOurApp(MainActivity.this);
            } else if (homeScreenOptionInfo.actionType == HomeScreenOptionInfo.ACTION_TYPE.GET_MORE_APPS) {
                Utilities.getMoreFreeApps(MainActivity.this);
            } else if (homeScreenOptionInfo.actionType == HomeScreenOptionInfo.ACTION_TYPE.SUGGESTIONS) {
                Utilities.openEmailClient(MainActivity.this);
            }
        } catch (Exception e) {
            Logger.e(TAG, "onItemClick(): " + e, e);
        }
    }
    //endregion

    //region Methods
    private void startPlaylistActivity() {
        try {
            Intent playlistIntent = new Intent(MainActivity.this, PlaylistActivity.class);
            startActivity(playlistIntent);
        } catch (Exception e) {
            Logger.e(TAG, "startPlaylistActivity(): " + e, e);
        }
    }
    //endregion

    //region Google native ads
    private void showAd() {
        try {
            appPreferences.getAdType();
            // Show native ad.
            loadGoogleNativeAd = new LoadGoogleNativeAd(smallNativeAdLayout, MainActivity.this, adView, appPreferences);
            loadGoogleNativeAd.initializeSmallNativeAdView();
        } catch (Exception e) {
            Logger.e(TAG, "showAd(): " + e.toString(), e);
        }
    }
    //endregion

    //<editor-fold desc="Permission request methods">
    private void showPermissionRequestPopup() { // Show permission request popups when the app is installed first time.
        try {
            // Runtime permission checks apply from Android 6.0 (M); below that, permissions are
            // granted at install time, so nothing is asked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The permission READ_PHONE_STATE is used to request for call related permissions at the time of playback.
                if (ContextCompat.checkSelfPermission(MainActivity.this, READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    // The popup is shown only while the stored completion flag is false.
                    if (!appPreferences.isPermissionRequestCompleted()) {
                        PermissionRequestPopup permissionRequestPopup = new PermissionRequestPopup(MainActivity.this, Constants.PERMISSIONS_REQUEST_READ_PHONE_STATE);
                        permissionRequestPopup.show();
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "showPermissionRequestPopup(): " + e.toString(), e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (requestCode == Constants.PERMISSIONS_REQUEST_READ_PHONE_STATE) {
                if (grantResults.length > 0) {
                    // Granted and denied both count as answered, so the flag is saved either way;
                    // an empty result array saves nothing.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        appPreferences.savePhonePermissionRequestStatus(true);
                    }
                }
            } else {
                // Request codes other than phone state are left to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            Logger.e(TAG, "onRequestPermissionsResult(): " + e.toString(), e);
        }
    }
    //</editor-fold>
}
