/*
 * Opening grid screen. On first launch it stores the current date in preferences, then fills the
 * shared static profile list, shows a grid, and opens MainActivity at the tapped position. Two
 * banner ads are created, one in each of two containers, and each adds a StartApp banner to its
 * own container if it fails to load. Both banner methods write the same static adView and
 * adContainer fields, so after onCreate these refer to the second banner, in the ads container. A
 * connectivity receiver is registered in setupGrid and released in onDestroy, which also destroys
 * both banners; leaving the app takes two back presses within two seconds.
 */
package hd.infinityteam.girlsnumberforwhats.radheactivity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

import hd.infinityteam.girlsnumberforwhats.R;
import hd.infinityteam.girlsnumberforwhats.AppFlags;
import hd.infinityteam.girlsnumberforwhats.ads.AdConfig;
import hd.infinityteam.girlsnumberforwhats.ads.AdHelper;
import hd.infinityteam.girlsnumberforwhats.receiver.ConnectivityReceiver;
import hd.infinityteam.girlsnumberforwhats.adapter.GridAdapter;
import hd.infinityteam.girlsnumberforwhats.prefs.PrefsHelper;
import hd.infinityteam.girlsnumberforwhats.model.Profile;
import hd.infinityteam.girlsnumberforwhats.util.Utils;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Calendar;

public class firstActivity extends AppCompatActivity {
    /**
     * The list is static, so it outlives any single instance. addProfiles empties and refills it
     * on each onCreate, so it holds nine entries instead of growing with every launch.
     */
    public static ArrayList<Profile> profiles = new ArrayList<>();
    public static AdView adView;
    public static RelativeLayout adContainer;
    ConnectivityReceiver connectivityReceiver;
    /**
     * True for two seconds after a first back press, and cleared again by the delayed runnable in
     * onBackPressed.
     */
    private boolean exitRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.radhe_activity_first);
        // On first run, store the formatted current date and clear the flag.
        if (PrefsHelper.isFirstRun(this)) {
            // The current time comes from Calendar, is wrapped in a Joda DateTime, and is turned
            // back into a java.util.Date for Utils.formatDate.
            PrefsHelper.saveDate(this, Utils.formatDate(new DateTime(Calendar.getInstance().getTimeInMillis()).toDate()));
            PrefsHelper.setFirstRun(this, false);
        }
        // Order matters here: loadAdsBanner runs last, so the static adView and adContainer end up
        // holding the ads-container banner, not the adViewbh one.
        setupGrid();
        loadAdViewBanner();
        loadAdsBanner();
    }

    /**
     * Fills the ads container. Unlike loadAdViewBanner, this method does not initialize AdHelper.
     * It must stay the only view added to that container first, because onDestroy destroys the
     * container's child at index 0.
     */
    public void loadAdsBanner() {
        adContainer = (RelativeLayout) findViewById(R.id.ads);
        adView = new AdView(getApplicationContext(), AdConfig.bannerPlacementId, AdSize.BANNER_HEIGHT_50);
        adContainer.addView(adView);
        adView.loadAd();
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded(Ad ad) {
            }

            // Show a StartApp banner in place of the failed ad.
            @Override
            public void onError(Ad ad, AdError error) {
                RelativeLayout bannerContainer = (RelativeLayout) firstActivity.this.findViewById(R.id.ads);
                Banner startAppBanner = new Banner(firstActivity.this.getApplicationContext());
                RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
                bannerContainer.addView(startAppBanner, bannerParameters);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    /**
     * Fills the adViewbh container and, when the flag allows, initializes AdHelper. The banner
     * becomes that container's first child, which is the child onDestroy destroys.
     */
    public void loadAdViewBanner() {
        adContainer = (RelativeLayout) findViewById(R.id.adViewbh);
        adView = new AdView(getApplicationContext(), AdConfig.bannerPlacementId, AdSize.BANNER_HEIGHT_50);
        adContainer.addView(adView);
        adView.loadAd();
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded(Ad ad) {
            }

            // Show a StartApp banner in place of the failed ad.
            @Override
            public void onError(Ad ad, AdError error) {
                RelativeLayout bannerContainer = (RelativeLayout) firstActivity.this.findViewById(R.id.adViewbh);
                Banner startAppBanner = new Banner(firstActivity.this.getApplicationContext());
                RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
                bannerContainer.addView(startAppBanner, bannerParameters);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // Only the exact, case-sensitive string "true" enables initialization.
        if (AppFlags.adsEnabled.equals("true")) {
            AdHelper.initialize(getApplicationContext());
        }
    }

    public void setupGrid() {
        this.connectivityReceiver = new ConnectivityReceiver();
        registerReceiver(this.connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The profile list is filled before the grid adapter is created.
        addProfiles();
        GridView gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setAdapter(new GridAdapter(this));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The grid position becomes MainActivity's "id" extra, which MainActivity uses as
                // the starting pager page: cell 0 opens page 0 and cell 4 opens page 4.
                Intent intent = new Intent(firstActivity.this, MainActivity.class);
                intent.putExtra("id", position);
                firstActivity.this.startActivity(intent);
            }
        });
    }

    public void addProfiles() {
        // The list is static, so drop entries left from an earlier instance of this activity.
        profiles.clear();
        profiles.add(new Profile("asha", "5550100001", "mumbai", R.drawable.ind1, "20", "Online Dating"));
        profiles.add(new Profile("bela", "5550100002", "delhi", R.drawable.ind2, "21", "Friendship"));
        profiles.add(new Profile("chandni", "5550100003", "surat", R.drawable.ind4, "24", "Dating partner"));
        profiles.add(new Profile("diya", "5550100004", "mumbai", R.drawable.ind5, "22", "Online Dating"));
        profiles.add(new Profile("Grace", "1 555 010 0005", "new york", R.drawable.ind8, "20", "Whatsapp friend"));
        profiles.add(new Profile("kiran", "number removed", "channai", R.drawable.ind7, "19", "Pay and online fun"));
        profiles.add(new Profile("lata", "5550100001", "delhi", R.drawable.ind6, "21", "Whatsapp friend"));
        profiles.add(new Profile("Sophie", "1 555 010 0006", "london", R.drawable.ind9, "22", "Dating fun"));
        profiles.add(new Profile("nisha", "number removed", "mumbai", R.drawable.ind10, "20", "Online friend"));
    }

    // A second back press within two seconds closes the app.
    @Override
    public void onBackPressed() {
        // A second press inside the window calls finishAffinity, which finishes this activity and
        // the activities below it in the task that share its affinity.
        if (this.exitRequested) {
            finishAffinity();
            return;
        }
        // On a first press, open the window and show the exit hint.
        this.exitRequested = true;
        Utils.showToast(this, getResources().getString(R.string.msg_click_to_exit));
        // After 2000 ms the window closes. For example, presses at 0 s and 1.5 s exit the app,
        // while presses at 0 s and 2.5 s just show the toast twice.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                firstActivity.this.exitRequested = false;
            }
        }, 2000);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in setupGrid; Android throws if the receiver was never
        // registered.
        unregisterReceiver(this.connectivityReceiver);
        // release both banners (each is its container's first child) and the static references
        for (int id : new int[]{R.id.adViewbh, R.id.ads}) {
            ((AdView) ((RelativeLayout) findViewById(id)).getChildAt(0)).destroy();
        }
        // These fields hold whichever banner was assigned last, so clearing them here stops them
        // from pointing at destroyed views.
        adView = null;
        adContainer = null;
        super.onDestroy();
    }
}
