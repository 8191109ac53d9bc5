package hd.infinityteam.girlsnumberforwhats.ads;

import android.content.Context;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.a_2;
import com.facebook.ads.c_2;
import com.facebook.ads.d_2;

public class AdHelper {
    private static final String INTERSTITIAL_PLACEMENT_ID = "interstitial_placement";

    public static void initialize(Context context) {
        com.facebook.j.a(context);
    }

    public static void show(Context context) {
        final InterstitialAd ad = new InterstitialAd(context, INTERSTITIAL_PLACEMENT_ID);
        ad.setAdListener(new d_2() {
            @Override
            public void a(a_2 loaded) {
                ad.show();
            }

            @Override
            public void a(a_2 failed, c_2 error) {
            }

            @Override
            public void b(a_2 clicked) {
            }

            @Override
            public void c(a_2 impression) {
            }
        });
        ad.loadAd();
    }

    public static void showAd(Context context) {
        show(context);
    }
}
