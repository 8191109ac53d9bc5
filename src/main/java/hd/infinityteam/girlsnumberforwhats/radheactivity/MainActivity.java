/*
 * Shows a ViewPager of data pages, opened at the page index carried in the launching intent's "id"
 * extra, with a banner ad in the adViewbh container. onCreate reads that index, builds the pager
 * (which also registers a connectivity receiver) and then loads the banner. onDestroy unregisters
 * the receiver and destroys the banner. If the banner fails to load, its listener adds a StartApp
 * banner to the same container.
 */
package hd.infinityteam.girlsnumberforwhats.radheactivity;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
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
import hd.infinityteam.girlsnumberforwhats.adapter.DataPagerAdapter;

public class MainActivity extends AppCompatActivity {
    public static AdView adView;
    FragmentPagerAdapter pagerAdapter;
    ConnectivityReceiver connectivityReceiver;
    RelativeLayout tipLayout;
    private ViewPager pager;
    public static RelativeLayout adContainer;
    /**
     * Index of the page shown first. It is 0 when the extra is missing, and firstActivity sets it
     * to the tapped grid position, so tapping the third cell gives 2.
     */
    private int startPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.radhe_layout_main_activity);
        // This must be set before setupPager runs, because setupPager passes it to setCurrentItem.
        this.startPage = getIntent().getExtras().getInt("id", 0);
        setupPager();
        loadAd();
    }

    /**
     * Builds the banner and adds it to the container. onDestroy later finds the banner as that
     * container's first child, so it must be the first view added there.
     */
    public void loadAd() {
        adContainer = (RelativeLayout) findViewById(R.id.adViewbh);
        adView = new AdView(getApplicationContext(), AdConfig.bannerPlacementId, AdSize.BANNER_HEIGHT_50);
        // adView and adContainer are static: each new instance sets them, and onDestroy clears them.
        adContainer.addView(adView);
        adView.loadAd();
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded(Ad ad) {
            }

            // Show a StartApp banner in place of the failed ad.
            @Override
            public void onError(Ad ad, AdError error) {
                RelativeLayout bannerContainer = (RelativeLayout) MainActivity.this.findViewById(R.id.adViewbh);
                Banner startAppBanner = new Banner(MainActivity.this.getApplicationContext());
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
        // equals is case-sensitive, so only the exact string "true" runs AdHelper initialization;
        // "True" or any other value skips it.
        if (AppFlags.adsEnabled.equals("true")) {
            AdHelper.initialize(getApplicationContext());
        }
    }

    /**
     * Registers the connectivity receiver, which onDestroy unregisters, then attaches the adapter
     * and selects startPage.
     */
    public void setupPager() {
        this.connectivityReceiver = new ConnectivityReceiver();
        registerReceiver(this.connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        this.tipLayout = (RelativeLayout) findViewById(R.id.tip_layout);
        this.pager = (ViewPager) findViewById(R.id.dataPager);
        this.pagerAdapter = new DataPagerAdapter(getSupportFragmentManager());
        this.pager.setAdapter(this.pagerAdapter);
        // This has to come after setAdapter, because the ViewPager needs an adapter to know which
        // pages exist.
        this.pager.setCurrentItem(this.startPage);
        this.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onDestroy() {
        // Android throws if the receiver was never registered, so this relies on onCreate having
        // reached setupPager.
        unregisterReceiver(this.connectivityReceiver);
        // release this screen's banner (its container's first child) and the static references
        ((AdView) ((RelativeLayout) findViewById(R.id.adViewbh)).getChildAt(0)).destroy();
        adView = null;
        adContainer = null;
        super.onDestroy();
    }
}
