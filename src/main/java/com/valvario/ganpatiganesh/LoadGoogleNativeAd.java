/*
 * Puts a banner ad into a given layout when the network is available and hides the layout
 * otherwise. Each call destroys the previous AdView, builds a new one, and alternates between two
 * ad unit ids by reading and flipping a stored number in AppPreferences, so consecutive loads use
 * different units. The new view replaces whatever the layout held, and each impression is logged
 * as an analytics event.
 */
package com.valvario.ganpatiganesh;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class LoadGoogleNativeAd {
    private final String TAG = "LoadGoogleNativeAd";
    LinearLayout smallNativeAdLayout;
    /**
     * Replaced on every initializeSmallNativeAdView call, so code that destroys the current ad
     * must read this field, not the view it passed to the constructor.
     */
    AdView adView;
    AppCompatActivity currentActivity;
    AppPreferences appPreferences;

    LoadGoogleNativeAd(LinearLayout smallNativeAdLayout, AppCompatActivity currentActivity,
                       AdView adView, AppPreferences appPreferences) {
        this.smallNativeAdLayout = smallNativeAdLayout;
        this.currentActivity = currentActivity;
        this.adView = adView;
        this.appPreferences = appPreferences;
    }

    protected void initializeSmallNativeAdView() {
        try {
            // Check for the network availability.
            if (Utilities.isNetworkAvailable(currentActivity)) {
                if (adView != null) {
                    try {
                        // The old view is destroyed before the field is overwritten, because
                        // afterwards nothing here refers to it.
                        adView.destroy();
                    } catch (Exception e) {
                        Logger.e(TAG, "initializeSmallNativeAdView(): " + e.toString(), e);
                    }
                }

                adView = new AdView(currentActivity);
                adView.setAdSize(AdSize.SMART_BANNER);

                // Example: stored GOOGLE_NATIVE_AD_1 selects the first unit and stores
                // GOOGLE_NATIVE_AD_2; the next call reads AD_2, selects the second unit and stores
                // AD_1 again. A stored value matching neither sets no unit id and saves nothing.
                int lastAdNum = appPreferences.getGoogleSmallNativeAdNum();
                if (lastAdNum == Constants.GOOGLE_NATIVE_AD_1) {
                    adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                    appPreferences.saveGoogleSmallNativeAdNum(Constants.GOOGLE_NATIVE_AD_2);
                } else if (lastAdNum == Constants.GOOGLE_NATIVE_AD_2) {
                    adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                    appPreferences.saveGoogleSmallNativeAdNum(Constants.GOOGLE_NATIVE_AD_1);
                }

                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdImpression() {
                        // The same constant is passed for both event arguments, so every
                        // impression is logged under one name.
                        Utilities.logAnalyticClickEvent(Constants.GOOGLE_SMALL_NATIVE, Constants.GOOGLE_SMALL_NATIVE, currentActivity);
                    }
                });

                // Removing existing children first keeps repeated calls from stacking several
                // banners in the layout.
                smallNativeAdLayout.removeAllViews();
                smallNativeAdLayout.addView(adView);
                smallNativeAdLayout.setVisibility(View.VISIBLE);
            } else {
                // Without a network no view is created, and the layout is collapsed so it takes no
                // space.
                smallNativeAdLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.e(TAG, "initializeSmallNativeAdView(): " + e.toString(), e);
        }
    }
}
