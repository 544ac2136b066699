/*
 * Runs the main screen: a navigation drawer, premium purchase through BillingHelper, banner and
 * interstitial ads, and a rate prompt on exit. onCreate wires up the drawer and menu items and
 * then starts billing setup. The onPremiumChecked callback decides whether ads load and then shows
 * OsFragment. Premium status, rating and the interstitial-shown flag all live in UserPrefs, which
 * is read again before each ad or prompt decision. Back first closes the drawer, then lets the
 * user leave only once they have rated or declined the prompt.
 */
package com.example;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.billing.BillingHelper;
import com.example.billing.PurchaseListener;
import com.example.osinfo.OsFragment;
import com.example.utils.AppUtils;
import com.example.utils.DebugLog;
import com.example.utils.NetworkUtils;
import com.example.utils.UserPrefs;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.statussaverteam.osversionchecker.R;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, PurchaseListener {
    // Store managing premium status and other regular data
    private UserPrefs premiumStore;

    // Context variable
    private Context context;

    private Toolbar toolbar;

    // EXTRAS
    private boolean ratePromptDeclined;
    /**
     * Shared by showPremiumDialog and showRatePrompt; each reassigns it, and their button
     * listeners dismiss whatever dialog the field holds at click time.
     */
    private Dialog dialog; // Dialog used for many things
    // Admob related
    private AdView bannerAd;
    /**
     * Assigned only when loadBannerAd adds the banner. resetAdAndIcon later clears the banner out
     * of this container after a successful purchase.
     */
    private FrameLayout adLayout;
    private InterstitialAd interstitialAd;
    /**
     * Holds only the interstitial's request. loadBannerAd builds its own local request under the
     * same name.
     */
    private AdRequest adRequest;

    // Billing related
    private BillingHelper billingHelper;
    /**
     * Read from resources in onCreate and passed to billingHelper.startSetup.
     */
    private String licenseKey;

    /**
     * commitAllowingStateLoss lets the swap go through even after the activity state has been
     * saved. That matters because this is reached from the billing callback, and a plain commit()
     * would throw IllegalStateException at that point.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.llMain, fragment);
        transaction.commitAllowingStateLoss();
    }

    // Open page with my apps
    private void openDeveloperPage() {
        Intent openPage = new Intent(Intent.ACTION_VIEW);
        openPage.setData(Uri.parse("market://search?q=pub:SampleStudio"));
        startActivity(openPage);
    }

    // Rate app
    private void rateApp() {
        Intent rate = new Intent(Intent.ACTION_VIEW);
        rate.setData(Uri.parse("market://details?id=" + getPackageName()));
        startActivity(rate);

        // The user is marked as rated as soon as the store page is launched, whether or not they
        // actually rate. From then on onBackPressed lets them out without prompting.
        premiumStore.setRated(true);
    }

    // Share app
    private void shareApp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        // The shared text is a store link built from this app's package name.
        share.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id="
                + getPackageName());
        startActivity(share);
    }

    private void openWebsite() {
        Intent website = new Intent(Intent.ACTION_VIEW);
        website.setData(Uri.parse("https://studio.example"));
        startActivity(website);
    }

    /**
     * The message and button label are chosen from the premium status at the moment the dialog
     * opens. For a premium user the button reads "OKAY" and clicking it only dismisses.
     */
    private void showPremiumDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_premium);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // The window's current attributes are copied before width and height change, so every
        // other attribute is kept and the dialog spans the full screen width.
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        TextView textView = dialog.findViewById(R.id.tvDialogMessage);
        Button button = dialog.findViewById(R.id.btnPurchase);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Premium status is checked again at click time, so a user who became premium
                // while the dialog was open does not start a second purchase.
                if (!premiumStore.isPremiumUser()) {
                    // start purchasing process
                    billingHelper.purchasePremium();
                }
            }
        });

        if (!premiumStore.isPremiumUser()) {
            textView.setText("Upgrade to premium and enable following features and much more in the future."
                    + "\n1. Remove all Ads permanently."
                    + "\n2. All the upcoming new features in future.");
            button.setText("UPGRADE NOW");
        } else {
            textView.setText("You have already upgraded to premium. Enjoy the ad free app with exciting new upcoming features. Thank you for upgrading.");
            button.setText("OKAY");
        }

        dialog.show();
    }

    /**
     * Called from onPurchaseResult on success. It removes every view in adLayout, which removes
     * the banner, and switches the drawer icon to premium.
     */
    private void resetAdAndIcon() {
        adLayout.removeAllViews();
        purchaseItem.setIcon(getResources().getDrawable(R.drawable.ic_user_premium));
    }

    /**
     * onPremiumChecked already checked the connection before calling this, and the check is
     * repeated here along with the premium check. The interstitial is only prepared on this path.
     */
    private void loadBannerAd() {
        if (!premiumStore.isPremiumUser()) {
            // If internet connected
            if (NetworkUtils.isConnected(context)) {
                bannerAd = new AdView(this);
                bannerAd.setAdSize(AdSize.SMART_BANNER);
                bannerAd.setAdUnitId("YOUR_MAIN_BANNER_AD_UNIT_ID");

                bannerAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        DebugLog.log("AD", "OnClose");
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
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
                adLayout.addView(bannerAd);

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
                bannerAd.loadAd(adRequest);

                // The interstitial is preloaded right after the banner is set up, so showDetail
                // can show it at once when the detail button is tapped.
                loadInterstitial();
            }
        }
    }

    /**
     * Every branch ends by opening ActivityDetail with the stored version. Only one path delays
     * that. Example: a non-premium user with the flag unset, a loaded interstitial and a
     * connection sees the ad, the flag becomes true, and the detail opens when the ad closes. The
     * next tap finds the flag set and opens the detail directly. SplashActivity clears the flag on
     * each launch through it.
     */
    private void showDetail() {
        if (!premiumStore.isPremiumUser() && !premiumStore.isInterstitialShown()) {
            // The interstitial only exists once the banner ad has been set up
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                if (NetworkUtils.isConnected(context)) {
                    interstitialAd.show();

                    // The flag is set as soon as the ad is shown, so later taps skip straight to
                    // the detail screen even if this ad is still open.
                    premiumStore.setInterstitialShown(true);

                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // Navigation happens in onAdClosed, so the user comes back from the ad
                            // straight into the detail screen.
                            Intent intent = new Intent(context, ActivityDetail.class);
                            intent.putExtra("version", premiumStore.getUserVersion());
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            // Failure also opens the detail screen, so a tap is never lost when
                            // the ad cannot be served.
                            Intent intent = new Intent(context, ActivityDetail.class);
                            intent.putExtra("version", premiumStore.getUserVersion());
                            startActivity(intent);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                    });
                } else {
                    Intent intent = new Intent(context, ActivityDetail.class);
                    intent.putExtra("version", premiumStore.getUserVersion());
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(context, ActivityDetail.class);
                intent.putExtra("version", premiumStore.getUserVersion());
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(context, ActivityDetail.class);
            intent.putExtra("version", premiumStore.getUserVersion());
            startActivity(intent);
        }
    }

    /**
     * All the menu items are looked up from the navigation menu in onCreate. Titles are rebuilt
     * through AppUtils.buildFontSpannable with an explicit colour.
     */
    private MenuItem ccItem;
    private MenuItem homeItem;
    private MenuItem wthItem;
    private MenuItem bfhItem;
    private MenuItem helpItem;
    private MenuItem moreItem;
    private MenuItem purchaseItem;
    private MenuItem secondaryItem;
    private MenuItem shareItem;
    private MenuItem rateItem;

    /**
     * Repaints six titles in black, which removes the colorPrimary highlight from whichever of
     * them was selected before. moreItem, shareItem, rateItem and secondaryItem are styled once in
     * onCreate and are not touched here.
     */
    private void resetMenuTitles() {
        homeItem.setTitle(AppUtils.buildFontSpannable(context, homeItem.getTitle().toString(), Color.BLACK));
        purchaseItem.setTitle(AppUtils.buildFontSpannable(context, purchaseItem.getTitle().toString(), Color.BLACK));
        bfhItem.setTitle(AppUtils.buildFontSpannable(context, bfhItem.getTitle().toString(), Color.BLACK));
        wthItem.setTitle(AppUtils.buildFontSpannable(context, wthItem.getTitle().toString(), Color.BLACK));
        ccItem.setTitle(AppUtils.buildFontSpannable(context, ccItem.getTitle().toString(), Color.BLACK));
        helpItem.setTitle(AppUtils.buildFontSpannable(context, helpItem.getTitle().toString(), Color.BLACK));
    }

    /**
     * Each of the three buttons calls onBackPressed again after recording its outcome. That second
     * call always passes: Yes and Already make isRated true, and No sets ratePromptDeclined, so
     * the activity exits instead of prompting again.
     */
    private void showRatePrompt() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_c_picker);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        Button btnClearYes = dialog.findViewById(R.id.btnClearYes);
        Button btnClearNo = dialog.findViewById(R.id.btnClearNo);
        Button btnClearAlready = dialog.findViewById(R.id.btnClearAlready);

        btnClearYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // rateApp stores rated=true before onBackPressed runs, which is what lets this
                // back press exit.
                rateApp();

                onBackPressed();
            }
        });

        btnClearNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Stored as not rated, so the prompt comes back on the next launch; only
                // ratePromptDeclined lets this back press through.
                premiumStore.setRated(false);

                ratePromptDeclined = true;
                onBackPressed();
            }
        });

        btnClearAlready.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Treated the same as rating, so the prompt does not return on later launches.
                premiumStore.setRated(true);

                onBackPressed();
            }

        });

        dialog.show();
    }

    /**
     * On success the banner is cleared and the drawer item shows "Premium". Otherwise it reverts
     * to "Buy Premium" with the normal icon.
     */
    @Override
    public void onPurchaseResult(boolean success, String message) {
        // Change icon
        // Show premium title

        if (success) {
            resetAdAndIcon();
        }

        if (success) {
            purchaseItem.setTitle(AppUtils.buildFontSpannable(context, "Premium", Color.BLACK));
            purchaseItem.setIcon(getResources().getDrawable(R.drawable.ic_user_premium));
        } else {
            purchaseItem.setTitle(AppUtils.buildFontSpannable(context, "Buy Premium", Color.BLACK));
            purchaseItem.setIcon(getResources().getDrawable(R.drawable.ic_user_normal));
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_home || id == R.id.nav_wth || id == R.id.nav_bfh) {
            // The toolbar title takes the chosen item's title. The menu is reset first and the
            // chosen item highlighted afterwards; in the reverse order the reset would erase the
            // highlight.
            getSupportActionBar().setTitle(AppUtils.buildFontSpannable(context, item.getTitle().toString(), Color.WHITE));

            resetMenuTitles();

            item.setTitle(AppUtils.buildFontSpannable(context, item.getTitle().toString(),
                    getResources().getColor(R.color.colorPrimary)));
        } else if (id == R.id.nav_cc) {
            // homeItem is checked so the drawer's selection stays on home, because the website
            // opens in another app.
            resetMenuTitles();

            // Set check item
            homeItem.setChecked(true);

            // Open my website
            openWebsite();
        } else if (id == R.id.nav_help) {
            // Help updates the toolbar title and clears any highlight, but does not highlight
            // itself.
            getSupportActionBar().setTitle(AppUtils.buildFontSpannable(context, item.getTitle().toString(), Color.WHITE));

            resetMenuTitles();
        } else if (id == R.id.nav_more) {
            openDeveloperPage();
        } else if (id == R.id.nav_share) {
            shareApp();
        } else if (id == R.id.nav_rate) {
            rateApp();
        } else if (id == R.id.nav_purchase) {
            // The menu titles are reset before the dialog opens; whether a purchase starts is
            // decided inside showPremiumDialog.
            resetMenuTitles();
            showPremiumDialog();
        }

        // The drawer closes after every item. Returning true shows the tapped item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Both branches end by showing OsFragment, so the main content appears only once the billing
     * check reports back. Ads are requested only in the non-premium branch, and only when a
     * connection is reported.
     */
    @Override
    public void onPremiumChecked(boolean premium, String message) {
        if (premium) {
            // Premium title
            purchaseItem.setTitle(AppUtils.buildFontSpannable(context, "Premium", Color.BLACK));
            purchaseItem.setIcon(getResources().getDrawable(R.drawable.ic_user_premium));
        } else {
            // No premium title
            purchaseItem.setTitle(AppUtils.buildFontSpannable(context, "Buy Premium", Color.BLACK));
            purchaseItem.setIcon(getResources().getDrawable(R.drawable.ic_user_normal));

            // Show ads here
            if (NetworkUtils.isConnected(context)) {
                loadBannerAd();
            }
        }

        // newInstance(false) here, whereas ActivityDetail shows
        // OsVersionFragment.newInstance(true).
        showFragment(OsFragment.newInstance(false));
    }

    /**
     * Each call replaces interstitialAd with a new instance and starts loading it. showDetail then
     * tests isLoaded before showing it.
     */
    public void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        adRequest = new AdRequest.Builder().build();

        // Load
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Starts things when user comes from purchase activity
        billingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes priority: back only closes it, and neither the rate check nor exit
        // happens.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // ratePromptDeclined lives only in memory, so a declined prompt lets back exit until
            // this activity is recreated.
            if (premiumStore.isRated() || ratePromptDeclined) {
                // The user leaves the activity.
                super.onBackPressed();
            } else {
                // This is reached while the stored state says "not rated" and the user has not
                // declined in this instance.
                showRatePrompt();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order here matters. premiumStore and billingHelper are created before anything reads
        // them, and purchaseItem is already assigned when startSetup runs, since both billing
        // callbacks write to it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        context = MainActivity.this;

        premiumStore = new UserPrefs(this);

        // Initialize admob
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));

        // Initialize other things
        licenseKey = getResources().getString(R.string.license_key);

        // Initialize billing related things
        billingHelper = new BillingHelper(this);



        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The floating button shows only a placeholder snackbar and triggers no other
                // action.
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState aligns the toolbar's drawer icon with the drawer's current open or closed
        // state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        homeItem = navigationView.getMenu().findItem(R.id.nav_home);
        bfhItem = navigationView.getMenu().findItem(R.id.nav_bfh);
        wthItem = navigationView.getMenu().findItem(R.id.nav_wth);
        ccItem = navigationView.getMenu().findItem(R.id.nav_cc);

        moreItem = navigationView.getMenu().findItem(R.id.nav_more);
        moreItem.setTitle(AppUtils.buildFontSpannable(context, moreItem.getTitle().toString(), Color.BLACK));

        purchaseItem = navigationView.getMenu().findItem(R.id.nav_purchase);
        purchaseItem.setTitle(AppUtils.buildFontSpannable(context, purchaseItem.getTitle().toString(), Color.BLACK));

        shareItem = navigationView.getMenu().findItem(R.id.nav_share);
        shareItem.setTitle(AppUtils.buildFontSpannable(context, shareItem.getTitle().toString(), Color.BLACK));

        rateItem = navigationView.getMenu().findItem(R.id.nav_rate);
        rateItem.setTitle(AppUtils.buildFontSpannable(context, rateItem.getTitle().toString(), Color.BLACK));

        helpItem = navigationView.getMenu().findItem(R.id.nav_help);
        helpItem.setTitle(AppUtils.buildFontSpannable(context, helpItem.getTitle().toString(), Color.BLACK));

        secondaryItem = navigationView.getMenu().findItem(R.id.menuSecondary);
        secondaryItem.setTitle(AppUtils.buildFontSpannable(context, secondaryItem.getTitle().toString(), Color.BLACK));

        // Set active title color
        getSupportActionBar().setTitle(AppUtils.buildFontSpannable(context, homeItem.getTitle().toString(), Color.WHITE));
        // This produces the same state a nav_home selection would: all titles black, then home
        // highlighted in colorPrimary.
        resetMenuTitles();
        homeItem.setTitle(AppUtils.buildFontSpannable(context, homeItem.getTitle().toString(),
                getResources().getColor(R.color.colorPrimary)));

        // Billing setup starts only after the drawer and menu are fully prepared, and the listener
        // is attached right after.
        billingHelper.startSetup(licenseKey);
        billingHelper.setPurchaseListener(this);

        // The detail button always goes through showDetail, which may show the interstitial first.
        Button button = findViewById(R.id.btnShowDetail);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetail();
            }
        });
    }

    @Override
    public void onDestroy() {
        // bannerAd exists only if loadBannerAd ran for a non-premium, connected user.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without doing anything.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }
}
