/*
 * Shows the detail screen for the version passed in the "version" extra. onCreate sets the toolbar
 * title from that extra, puts an OsVersionFragment into the main container and then calls loadAd.
 * loadAd adds a banner only for non-premium users who are online. adView is the one piece of state
 * the lifecycle methods share: they pause, resume and destroy it alongside the activity.
 */
package com.example;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.example.osinfo.OsVersionFragment;
import com.example.utils.AppUtils;
import com.example.utils.DebugLog;
import com.example.utils.NetworkUtils;
import com.example.utils.UserPrefs;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.statussaverteam.osversionchecker.R;

public class ActivityDetail extends AppCompatActivity {
    private FrameLayout adLayout;
    private Context context;
    private AdView adView;

    private Toolbar toolbar;
    /**
     * Read only by loadAd, to decide whether any ad is built.
     */
    private UserPrefs premiumStore;

    /**
     * Both checks must pass before anything is built. If the user is premium or offline, nothing
     * is added to layoutAd and the method returns without a trace.
     */
    private void loadAd() {
        if (!premiumStore.isPremiumUser()) {
            // If internet connected
            if (NetworkUtils.isConnected(context)) {
                adView = new AdView(this);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId("YOUR_DETAIL_BANNER_AD_UNIT_ID");

                // Every callback here only logs under the "AD" tag. None of them changes the
                // layout, so a banner that fails to load stays in layoutAd as an empty view.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                        DebugLog.log("AD", "OnClose");
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // i is the SDK's error code, logged unchanged so a failed load can be
                        // identified from the log.
                        super.onAdFailedToLoad(i);

                        DebugLog.log("AD", "OnFailed: " + i);
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();

                        DebugLog.log("AD", "OnImpression");
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();

                        DebugLog.log("AD", "OnLeftApp");
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();

                        DebugLog.log("AD", "OnLoaded");
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        DebugLog.log("AD", "OnOpened");
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        DebugLog.log("AD", "OnClick");
                    }
                });

                // Add to layout
                adLayout = findViewById(R.id.layoutAd);
                // The banner goes into the layout before loadAd is called, so it fills its slot
                // whenever the request completes.
                adLayout.addView(adView);

                Bundle extras = new Bundle();
                extras.putString("color_bg", "00995e");
                extras.putString("color_bg_top", "00995e");
                extras.putString("color_border", "00995e");
                extras.putString("color_link", "ffffff");
                extras.putString("color_text", "ffffff");
                extras.putString("color_url", "ffffff");

                // Build ad request
                AdRequest adRequest = new AdRequest.Builder()
                        .build();

                // Load
                adView.loadAd(adRequest);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // Kept separately because NetworkUtils.isConnected takes a Context; it refers to this same
        // activity.
        context = ActivityDetail.this;

        // Must exist before loadAd runs at the end of onCreate, since loadAd reads the premium
        // flag from it.
        premiumStore = new UserPrefs(this);

        // Initialize admob
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));

        // MainActivity's showDetail fills this extra from premiumStore.getUserVersion(), and it
        // becomes the toolbar title below.
        String ver = getIntent().getStringExtra("version");

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enables the up arrow, whose clicks reach onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(AppUtils.buildFontSpannable(this, ver, getResources().getColor(R.color.colorWhite)));

        // Show dynamic fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out whatever currently occupies llMain, so the container only ever holds
        // this one fragment.
        transaction.replace(R.id.llMain, OsVersionFragment.newInstance(true));
        transaction.commit();

        // Runs last, after setContentView, so findViewById(R.id.layoutAd) inside loadAd can find
        // the container.
        loadAd();
    }

    @Override
    public void onDestroy() {
        // adView stays null for premium or offline users, hence the same guard in onPause and
        // onResume.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // The banner is paused before super.onPause, so ad work stops while the activity is
            // still fully alive.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            // Resumed after super.onResume, mirroring the order used in onPause.
            adView.resume();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up is routed to onBackPressed so it behaves exactly like the back key, then the
            // superclass result is still returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
