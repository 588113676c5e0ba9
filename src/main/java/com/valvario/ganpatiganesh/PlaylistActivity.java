/*
 * Shows four tappable layouts that each open PlayActivity with a fixed audio position from 0 to 3,
 * plus a small native ad loaded through LoadGoogleNativeAd. onCreate wires the views and click
 * listeners, then calls showAd. onClick clears myApp.isCallInProgress and sends the tapped view's
 * id to startPlayActivity. That method stops and releases the shared static PlayActivity.mp only
 * when the chosen position differs from AudioPlayerService.currentSelectedAartiIndex, so choosing
 * the same track leaves its player running. onDestroy destroys the ad view held by the loader.
 */
package com.valvario.ganpatiganesh;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;

public class PlaylistActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = "PlaylistActivity";


    LinearLayout hindiAartiLayout,marathiAartiLayout,chalisaLayout,mantraLayout;

    AdView adView;
    LoadGoogleNativeAd loadGoogleNativeAd;
    LinearLayout smallNativeAdLayoutPlaylist;
    AppPreferences appPreferences;

    MyApp myApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_playlist);
            appPreferences=new AppPreferences(this);
            try {
                // If the cast fails, myApp stays null; onClick checks for null before writing to
                // it.
                myApp = (MyApp) getApplicationContext();
            } catch (Exception e) {
            }

            hindiAartiLayout = findViewById(R.id.hindiAartiLayout);
            marathiAartiLayout = findViewById(R.id.marathiAartiLayout);
            chalisaLayout = findViewById(R.id.chalisaLayout);
            mantraLayout = findViewById(R.id.mantraLayout);
            smallNativeAdLayoutPlaylist = findViewById(R.id.smallNativeAdLayoutPlaylist);


            hindiAartiLayout.setOnClickListener(this);
            marathiAartiLayout.setOnClickListener(this);
            chalisaLayout.setOnClickListener(this);
            mantraLayout.setOnClickListener(this);

            showAd();

        } catch (Exception e) {
            Log.e(TAG, "onCreate(): " + e, e);
        }
    }

    private void showAd() {
        try {
            // The loader is kept in a field so that onDestroy can reach its adView and destroy it.
            loadGoogleNativeAd = new LoadGoogleNativeAd(this.smallNativeAdLayoutPlaylist, this, adView,appPreferences);
            loadGoogleNativeAd.initializeSmallNativeAdView();
        } catch (Exception e) {
            Logger.e(TAG, "showAd(): " + e.toString(), e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (myApp != null) {
                // This flag is cleared on every tap, even when the tap matches none of the four
                // layouts.
                myApp.isCallInProgress = false;
            }
            if (id == R.id.hindiAartiLayout) {
                startPlayActivity(0);
            } else if (id == R.id.marathiAartiLayout) {
                startPlayActivity(1);
            } else if (id == R.id.chalisaLayout) {
                startPlayActivity(2);
            } else if (id == R.id.mantraLayout) {
                startPlayActivity(3);
            }
        } catch (Exception e) {
            Log.e(TAG, "onClick(): " + e, e);
        }
    }

    private void startPlayActivity(int audioPosition) {
        try {
            // Example: if track 1 is current and track 2 is tapped, the old player is stopped,
            // released and cleared before PlayActivity opens. Tapping track 1 again skips this
            // block, so playback carries on.
            if (audioPosition != AudioPlayerService.currentSelectedAartiIndex) {
                if (PlayActivity.mp != null) {
                    try {
                        PlayActivity.mp.stop();
                        PlayActivity.mp.release();
                        PlayActivity.mp = null;
                        // The reset runs only after the player has been released, and any failure
                        // in this block is ignored, so the launch still goes ahead.
                        Utilities.resetAllMantraRelatedVariables(myApp);
                    } catch (Exception e) {
                    }
                }
            }
            myApp.resetAllUIViews();
            Intent intent = new Intent(this, PlayActivity.class);
            // PlayActivity reads this extra to learn which of the four entries to play.
            intent.putExtra(Constants.AUDIO_POSITION_BUNDLE_TAG, audioPosition);
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "startPlayActivity(): " + e, e);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Both the loader and its adView are checked, because showAd may have failed before
            // the loader was created.
            if (loadGoogleNativeAd != null && loadGoogleNativeAd.adView != null) {
                loadGoogleNativeAd.adView.destroy();
            }
            super.onDestroy();
        } catch (Exception e) {
            Logger.e(TAG, "onDestroy(): " + e, e);
        }
    }

}
