/*
 * Facebook Audience Network interstitial helper. initialize starts the Facebook SDK. show, or its
 * alias showAd, creates a fresh interstitial, loads it and displays it as soon as loading
 * finishes.
 */
package hd.infinityteam.girlsnumberforwhats.ads;

import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class AdHelper {
    private static final String INTERSTITIAL_PLACEMENT_ID = "interstitial_placement";

    public static void initialize(Context context) {
        FacebookSdk.sdkInitialize(context);
    }

    public static void show(Context context) {
        // Each call makes a new ad object, and the listener reaches it through the final local so
        // it can show that same instance once it has loaded.
        final InterstitialAd ad = new InterstitialAd(context, INTERSTITIAL_PLACEMENT_ID);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad loaded) {
                ad.show();
            }

            @Override
            public void onError(Ad failed, AdError error) {
            }

            @Override
            public void onAdClicked(Ad clicked) {
            }

            @Override
            public void onLoggingImpression(Ad impression) {
            }
        });
        ad.loadAd();
    }

    public static void showAd(Context context) {
        show(context);
    }
}
