/*
 * Shows one native ad from the AppLovin SDK inside a supplied layout, and falls back to the
 * activity's small Google native ad when anything fails. startLoadingAppLovinAd requests a single
 * ad and stores it in appLovinNativeAd. initializeAppLovinAdData then builds the ad view on the UI
 * thread, fires the impression postback and schedules the caller's reload runnable. Every load
 * failure or caught exception goes through hideAppLovinAdAndShowGoogleNative. The sdk field is set
 * during loading and reused for the postback, so loading must come first.
 */
package com.valvario.ganpatiganesh;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinPostbackListener;
import com.applovin.sdk.AppLovinSdk;

import java.io.InputStream;
import java.util.List;

public class LoadAppLovinNativeAd {

    /**
     * appLovinAdLayout receives the inflated ad view; smallNativeAdLayout is hidden while this ad
     * is requested.
     */
    LinearLayout appLovinAdLayout, smallNativeAdLayout;
    ImageView adImage;
    RatingBar adRating;
    Button adButton;
    TextView adTitle, adDescription;
    /**
     * Pixel sizes read from dimension resources on each display and used to scale the ad icon.
     */
    int appLovinNativeAdImageWidth, appLovinNativeAdImageHeight;
    /**
     * Null until a load succeeds; read when building the view and again on every click.
     */
    AppLovinNativeAd appLovinNativeAd;
    AppCompatActivity currentActivity;
    private final String TAG = "LoadAppLovinNativeAd";
    /**
     * Supplied by the caller and posted after each successful display; what it does is up to the
     * caller.
     */
    Runnable appLovinAdReloadRunnable;
    AppLovinSdk sdk;
    AppPreferences appPreferences;

    /**
     * Only stores references; nothing loads until startLoadingAppLovinAd is called.
     */
    LoadAppLovinNativeAd(LinearLayout appLovinAdLayout, LinearLayout smallNativeAdLayout,
                         AppCompatActivity currentActivity, Runnable appLovinAdReloadRunnable,
                         AppPreferences appPreferences) {
        this.appLovinAdLayout = appLovinAdLayout;
        this.smallNativeAdLayout = smallNativeAdLayout;
        this.currentActivity = currentActivity;
        this.appLovinAdReloadRunnable = appLovinAdReloadRunnable;
        this.appPreferences = appPreferences;
    }

    /**
     * Without a network only the AppLovin layout is hidden and the fallback is not called, so the
     * small layout keeps its current visibility.
     */
    protected void startLoadingAppLovinAd() {
        try {
            if (Utilities.isNetworkAvailable(currentActivity)) {
                // The AppLovin layout is shown and the small one hidden before the request, so the
                // area stays on this layout while the ad loads.
                appLovinAdLayout.setVisibility(View.VISIBLE);
                smallNativeAdLayout.setVisibility(View.GONE);
                appPreferences.saveAdType(1);

                Logger.d(TAG, "Loading App Lovin ad");

                int numAdsToLoad = 1;
                sdk = AppLovinSdk.getInstance(currentActivity.getApplicationContext());
                sdk.getNativeAdService().loadNativeAds(numAdsToLoad, new AppLovinNativeAdLoadListener() {
                    @Override
                    public void onNativeAdsLoaded(List nativeAdsfromSuper) {

                        List<AppLovinNativeAd> nativeAds = nativeAdsfromSuper;

                        try {
                            // An empty list makes get(0) throw, which is caught below and triggers
                            // the fallback.
                            appLovinNativeAd = nativeAds.get(0);

                            // The view work is posted to the UI thread because it touches views.
                            currentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initializeAppLovinAdData();
                                }
                            });
                        } catch (Exception e) {
                            Logger.e(TAG, "onNativeAdsLoaded(): " + e, e);
                            hideAppLovinAdAndShowGoogleNative();
                        }
                    }

                    @Override
                    public void onNativeAdsFailedToLoad(int errorCode) {
                        Logger.d(TAG, "Load error: " + errorCode);
                        hideAppLovinAdAndShowGoogleNative();
                    }
                });
            } else {
                appLovinAdLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Catches synchronous failures, such as getting the SDK or starting the request, and
            // falls back the same way.
            Logger.e(TAG, "startLoadingAppLovinAd(): " + e, e);
            hideAppLovinAdAndShowGoogleNative();
        }
    }

    /**
     * Hides the AppLovin layout, then asks the activity to show its small Google native ad; for
     * any activity other than MainActivity or PlaylistActivity the layout is only hidden.
     */
    private void hideAppLovinAdAndShowGoogleNative() {
        try {
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Clearing the views keeps a previous ad from staying behind the fallback.
                        appLovinAdLayout.removeAllViews();
                        appLovinAdLayout.setVisibility(View.GONE);

                        currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (currentActivity instanceof MainActivity) {
                                    ((MainActivity) currentActivity).loadGoogleNativeAd.initializeSmallNativeAdView();
                                } else if (currentActivity instanceof PlaylistActivity) {
                                    ((PlaylistActivity) currentActivity).loadGoogleNativeAd.initializeSmallNativeAdView();
                                }
                            }
                        });

                    } catch (Exception e) {
                        Logger.e(TAG, "hideAppLovinAdAndShowGoogleNative(): run(): " + e, e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, "hideAppLovinAdAndShowGoogleNative(): " + e, e);
        }
    }

    /**
     * Runs on the UI thread. An exception here hides the layout and falls back to the Google ad,
     * as a failed load does.
     */
    private void initializeAppLovinAdData() {
        try {

            //Image Width and Height
            Resources resources = currentActivity.getResources();
            appLovinNativeAdImageWidth = resources.getDimensionPixelSize(R.dimen.app_lovin_ad_image_width);
            appLovinNativeAdImageHeight = resources.getDimensionPixelSize(R.dimen.app_lovin_ad_image_height);

            LayoutInflater inflater = (LayoutInflater) currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the root's own layout parameters are not applied; it takes the
            // defaults of appLovinAdLayout when it is added.
            View appLovinAdView = inflater.inflate(R.layout.app_lovin_native_ad_design, null);

            adTitle = (TextView) appLovinAdView.findViewById(R.id.adTitle);
            adDescription = (TextView) appLovinAdView.findViewById(R.id.adDescription);
            adRating = (RatingBar) appLovinAdView.findViewById(R.id.adRating);
            adImage = (ImageView) appLovinAdView.findViewById(R.id.adImage);
            adButton = (Button) appLovinAdView.findViewById(R.id.adButton);

            adTitle.setText(appLovinNativeAd.getTitle());
            adDescription.setText(appLovinNativeAd.getDescriptionText());
            // If opening or decoding the icon throws, nothing is added and the fallback runs.
            InputStream image_stream = currentActivity.getContentResolver().openInputStream(Uri.parse(appLovinNativeAd.getIconUrl()));
            // The icon is decoded and scaled to the width and height read above.
            Bitmap bitmap = Utilities.getScaledBitmapFromInputStream(image_stream, appLovinNativeAdImageWidth, appLovinNativeAdImageHeight);
            adImage.setImageBitmap(bitmap);
            if (image_stream != null) {
                image_stream.close();
            }

            adRating.setRating(appLovinNativeAd.getStarRating());
            adButton.setText(appLovinNativeAd.getCtaText());
            // The button and the whole view share one handler, so a tap on either opens the ad's
            // target.
            adButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleNativeAdClick();

                }
            });

            appLovinAdView.setClickable(true);
            appLovinAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleNativeAdClick();
                }
            });

            String impressionUrl = appLovinNativeAd.getImpressionTrackingUrl();
            // One impression postback is sent per displayed ad, asynchronously; the analytics
            // event is logged only when the postback succeeds.
            sdk.getPostbackService().dispatchPostbackAsync(impressionUrl, new AppLovinPostbackListener() {
                @Override
                public void onPostbackSuccess(String url) {
                    Utilities.logAnalyticClickEvent("App Lovin Impr", "App Lovin Impr", currentActivity);
                }

                @Override
                public void onPostbackFailure(String url, int errorCode) {
                    Logger.d(TAG, "Impression post error: " + errorCode);
                }
            });

            // Clearing first means repeated reloads replace the previous ad instead of stacking
            // views.
            try {
                appLovinAdLayout.removeAllViews();
            } catch (Exception ne) {
                //Failure here is ignored
            }
            appLovinAdLayout.addView(appLovinAdView);

            //Post a delayed handler for sending code to load another ad after 45 seconds
            Handler appLovinAdReloadHandler = new Handler();
            // The Handler is created on the UI thread, so the reload runnable runs there; each
            // successful display schedules one reload.
            appLovinAdReloadHandler.postDelayed(appLovinAdReloadRunnable, Constants.APP_LOVIN_AD_RELOAD_TIME);
        } catch (Exception e) {
            Logger.e(TAG, "initializeAppLovinAdData(): " + e, e);
            hideAppLovinAdAndShowGoogleNative();
        }
    }


    /**
     * Failures here are only logged and do not trigger the fallback, since the ad is already on
     * screen.
     */
    private void handleNativeAdClick() {
        try {
            appLovinNativeAd.launchClickTarget(currentActivity);
            Utilities.logAnalyticClickEvent("AppLovin Native", "AppLovin Native", currentActivity);
        } catch (Exception ex) {
            Logger.e(TAG, "initializeAppLovinAdData() onClick(): " + ex, ex);
        }
    }
}
