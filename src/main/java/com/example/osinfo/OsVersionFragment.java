/*
 * Shows details of the running Android build and, in detail mode, a pager of promoted apps.
 * newInstance stores the is_detail flag in the arguments; onAttach creates the prefs and analytics
 * objects, onCreate reads the flag, and onCreateView binds the views, fills them from Build
 * through populateOsInfo and, only in detail mode, calls loadAds. loadAds parses a promo JSON list
 * from UserPrefs on a background thread and hands the result back to the UI thread. Tapping a
 * promo logs an analytics event and opens its store page, and populateOsInfo saves the shown
 * version name back into UserPrefs.
 */
package com.example.osinfo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.utils.AppUtils;
import com.example.utils.MyPagerAutoScroll;
import com.example.utils.PromoItem;
import com.example.utils.PromoPagerAdapter;
import com.example.utils.UserPrefs;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.statussaverteam.osversionchecker.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;

public class OsVersionFragment extends Fragment {


    TextView tvFullVersion;
    TextView tvCodename;
    TextView tvRelease;
    TextView tvSdkVersion;
    TextView tvSecurityPatch;
    TextView tvBuildId;
    TextView tvIncremental;
    TextView tvVersionName;
    ImageView ivVersionLogo;
    Context context;
    /**
     * True when the fragment shows the detail layout with promos; onCreate sets it from the
     * arguments or the saved state.
     */
    boolean isDetail;
    /**
     * Created in onAttach; populateOsInfo and loadAds both read it, so onCreateView relies on
     * onAttach having run first.
     */
    UserPrefs prefs;

    /**
     * Holds the promo pager; it is hidden whenever there is nothing to show or the fragment is not
     * in detail mode.
     */
    View adsContainer;

    PromoPagerAdapter adapter;
    MyPagerAutoScroll pagerHome;
    private FirebaseAnalytics analytics;

    /**
     * The flag goes into the arguments Bundle under is_detail, the same key onCreate reads back,
     * so the mode is restored when the framework recreates the fragment.
     */
    public static OsVersionFragment newInstance(boolean isDetail) {
        Bundle args = new Bundle();
        OsVersionFragment fragment = new OsVersionFragment();
        args.putBoolean("is_detail", isDetail);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies Build fields into the text views and maps the SDK level to a dessert name and logo;
     * the "" + prefix turns the int SDK_INT into text, and a null string field shows as the text
     * null.
     */
    private void populateOsInfo() {
        tvFullVersion.setText("" + buildVersionString());
        tvBuildId.setText("" + Build.ID);
        tvCodename.setText("" + Build.VERSION.CODENAME);
        tvIncremental.setText("" + Build.VERSION.INCREMENTAL);
        tvRelease.setText("" + Build.VERSION.RELEASE);
        tvSdkVersion.setText("" + Build.VERSION.SDK_INT);
        tvSecurityPatch.setText("" + Build.VERSION.SECURITY_PATCH);

        // Several SDK levels share one name, e.g. 24 and 25 both fall through to Nougat; levels 1
        // and 2 use the launcher icon instead of a dessert logo.
        switch (Build.VERSION.SDK_INT) {
            case 1:
                tvVersionName.setText("Apple Pie");
                ivVersionLogo.setImageResource(R.mipmap.ic_launcher);
                break;
            case 2:
                tvVersionName.setText("Banana Bread");
                ivVersionLogo.setImageResource(R.mipmap.ic_launcher);
                break;
            case 3:
                tvVersionName.setText("Cup Cake");
                ivVersionLogo.setImageResource(R.drawable.cupcake);
                break;
            case 4:
                tvVersionName.setText("Donut");
                ivVersionLogo.setImageResource(R.drawable.donut);
                break;
            case 5:
            case 6:
            case 7:
                tvVersionName.setText("Eclair");
                ivVersionLogo.setImageResource(R.drawable.eclair);
                break;
            case 8:
                tvVersionName.setText("Froyo");
                ivVersionLogo.setImageResource(R.drawable.froyo);
                break;
            case 9:
            case 10:
                tvVersionName.setText("Ginger Bread");
                ivVersionLogo.setImageResource(R.drawable.ginger_bread);
                break;
            case 11:
            case 12:
            case 13:
                tvVersionName.setText("Honeycomb");
                ivVersionLogo.setImageResource(R.drawable.honeycomb);
                break;
            case 14:
            case 15:
                tvVersionName.setText("Ice Cream Sandwich");
                ivVersionLogo.setImageResource(R.drawable.ice_cream_sandwhich);
                break;
            case 16:
            case 17:
            case 18:
                tvVersionName.setText("Jelly Bean");
                ivVersionLogo.setImageResource(R.drawable.jelly_bean);
                break;
            case 19:
            case 20:
                tvVersionName.setText("KitKat");
                ivVersionLogo.setImageResource(R.drawable.kitkat);
                break;
            case 21:
            case 22:
                tvVersionName.setText("Lollipop");
                ivVersionLogo.setImageResource(R.drawable.lollipop);
                break;
            case 23:
                tvVersionName.setText("Marshmallow");
                ivVersionLogo.setImageResource(R.drawable.marshmallow);
                break;
            case 24:
            case 25:
                tvVersionName.setText("Nougat");
                ivVersionLogo.setImageResource(R.drawable.nugat);
                break;
            case 26:
            case 27:
                tvVersionName.setText("Oreo");
                ivVersionLogo.setImageResource(R.drawable.oreo);
                break;
            case 28:
                tvVersionName.setText("Android Pie");
                ivVersionLogo.setImageResource(R.drawable.android_p);
                break;
            case 29:
                tvVersionName.setText("Android 10");
                ivVersionLogo.setImageResource(R.drawable.android_10);
                break;
            // Any level above 29, or below 1, builds the name from RELEASE, e.g. a release string
            // of 11 gives Android 11; the name is saved here because the return skips the save
            // after the switch.
            default:
                tvVersionName.setText("Android " + Build.VERSION.RELEASE);
                ivVersionLogo.setImageResource(R.mipmap.ic_launcher);
                prefs.setUserVersion(tvVersionName.getText().toString().trim());
                return;
        }
        // Reached only through a break; stores the trimmed name now shown, e.g. Oreo on SDK 27.
        prefs.setUserVersion(tvVersionName.getText().toString().trim());
    }

    /**
     * Promos appear only for non-premium users with a non-empty stored promo list; otherwise the
     * container is hidden at once and no thread is started.
     */
    private void loadAds() {
        if (!prefs.isPremiumUser() && prefs.getPromoApps().length() > 0) {
            // JSON parsing and the per-package install checks run off the UI thread; only the view
            // changes are sent back to it.
            Thread promoLoader = new Thread(new Runnable() {
                public void run() {
                    try {
                        String result = prefs.getPromoApps();
                        JSONArray response = new JSONArray(result);

                        ArrayList<PromoItem> items = new ArrayList<>();
                        // Each entry needs the keys id, name, description, about, color and logo;
                        // a missing key or an unparseable color throws and sends control to the
                        // catch, which hides all promos rather than skipping just that entry.
                        for (int i = 0; i < response.length(); i++) {
                            // Apps already installed on the device are left out, so the list can
                            // end up empty even when the stored JSON has entries.
                            if (!AppUtils.isPackageInstalled(response.getJSONObject(i).getString("id"), context)) {
                                PromoItem item = new PromoItem();
                                item.setSelector(response.getJSONObject(i).getString("id"));
                                item.setName(response.getJSONObject(i).getString("name"));
                                item.setDescription(response.getJSONObject(i).getString("description"));
                                item.setAbout(response.getJSONObject(i).getString("about"));
                                item.setBackgroundColor(Color.parseColor(response.getJSONObject(i).getString("color")));
                                item.setImageUrl(response.getJSONObject(i).getString("logo"));
                                items.add(item);
                            }
                        }
                        ((Activity) context).runOnUiThread(new Runnable() {
                            public void run() {

                                // An empty list after filtering hides the container; otherwise a
                                // new adapter replaces any earlier one and the container is shown.
                                if (items != null && items.size() > 0) {
                                    adapter = new PromoPagerAdapter(context, items, onAppClickListener);
                                    pagerHome.setAdapter(adapter);
                                    adsContainer.setVisibility(View.VISIBLE);
                                } else {
                                    adsContainer.setVisibility(View.GONE);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // views may only be changed on the UI thread
                        adsContainer.post(new Runnable() {
                            public void run() {
                                adsContainer.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });
            promoLoader.start();
        } else {
            adsContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Each promo page carries its PromoItem as a tag under the R.string.app_name key; the click
     * logs an event named VI_ plus the item name, with the shown version name, build id, model and
     * manufacturer, then opens the store page.
     */
    private View.OnClickListener onAppClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PromoItem item = (PromoItem) v.getTag(R.string.app_name);
            Bundle bundle = new Bundle();
            bundle.putString("os_version", tvVersionName.getText().toString());
            bundle.putString("os_version_code", tvBuildId.getText().toString());
            bundle.putString("os_model", Build.MODEL);
            bundle.putString("os_manufacturer", Build.MANUFACTURER);
            analytics.logEvent("VI_" + item.getName(), bundle);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + item.getSelector()));
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Starts with Android : plus RELEASE, e.g. Android : 10, and replaces that text with the name
     * of the VERSION_CODES constant whose value equals SDK_INT, e.g. Q on level 29.
     */
    private String buildVersionString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Android : ").append(Build.VERSION.RELEASE);

        // when a VERSION_CODES constant matches the running SDK, its name replaces the text
        Field[] fields = Build.VERSION_CODES.class.getFields();
        // Every public field is checked; if more than one matches, the last one examined wins,
        // because each match starts a fresh builder.
        for (Field field : fields) {
            String fieldName = field.getName();
            // Stays -1 when the read fails, and SDK_INT is never -1, so such a field is simply
            // ignored.
            int fieldValue = -1;

            try {
                // The constants are static, so getInt ignores the object passed to it.
                fieldValue = field.getInt(new Object());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            if (fieldValue == Build.VERSION.SDK_INT) {
                builder = new StringBuilder();
                builder.append(fieldName);
            }
        }

        return builder.toString();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_os, null);

        tvFullVersion = v.findViewById(R.id.tvOs);
        tvCodename = v.findViewById(R.id.tvOsCodeName);
        tvRelease = v.findViewById(R.id.tvOsRelease);
        tvSdkVersion = v.findViewById(R.id.tvOsSdkVersion);
        tvSecurityPatch = v.findViewById(R.id.tvOsSecurityPatch);
        tvBuildId = v.findViewById(R.id.tvOsVersion);

        tvIncremental = v.findViewById(R.id.tvOsIncremental);
        tvVersionName = v.findViewById(R.id.tvVersion);

        ivVersionLogo = v.findViewById(R.id.ivVersion);

        pagerHome = v.findViewById(R.id.pagerHome);
        // With 48 pixels of padding on each side and clipping off, the neighbouring promo pages
        // show at the edges of the pager.
        pagerHome.setClipToPadding(false);
        pagerHome.setPadding(48, 0, 48, 0);

        pagerHome.setOffscreenPageLimit(3);

        adsContainer = v.findViewById(R.id.viewAds);

        // Runs before the mode check, so both modes fill the version views; prefs must already
        // exist from onAttach.
        populateOsInfo();

        View viewVersion = v.findViewById(R.id.viewVersion);

        View viewVersionDetail = v.findViewById(R.id.viewVersionDetail);

        // Detail mode leaves the two version sections at their layout visibility and lets loadAds
        // decide about the promo container; summary mode shows only the short version section and
        // hides the promos.
        if (isDetail) {
            loadAds();
        } else {
            viewVersion.setVisibility(View.VISIBLE);
            viewVersionDetail.setVisibility(View.GONE);
            adsContainer.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onAttach(Context context) {
        // Runs before onCreate and onCreateView, so context, prefs and analytics are ready by the
        // time the views are filled.
        super.onAttach(context);
        this.context = context;
        prefs = new UserPrefs(context);
        analytics = FirebaseAnalytics.getInstance(this.context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument sets the mode first; a value in savedInstanceState then overrides it, with
        // the argument value as the fallback.
        if (getArguments() != null) {
            isDetail = getArguments().getBoolean("is_detail", false);
        }
        if (savedInstanceState != null) {
            isDetail = savedInstanceState.getBoolean("is_detail", isDetail);
        }
    }
}
