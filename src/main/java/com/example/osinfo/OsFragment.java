/*
 * Shows the running device's Android build details and a release name with matching artwork, and
 * in detail mode may offer links to two store listings. onAttach must run first, because it
 * creates the preferences object, the analytics instance and the two installed-package flags that
 * onCreateView and the click handlers read. onCreate settles isDetail from the arguments or saved
 * state. onCreateView then binds the views, wires the two store links, fills the texts through
 * populateOsInfo and picks which sections are visible. populateOsInfo also stores the shown
 * release name in the preferences object.
 */
package com.example.osinfo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.utils.AppUtils;
import com.example.utils.UserPrefs;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.statussaverteam.osversionchecker.R;

import java.lang.reflect.Field;

public class OsFragment extends Fragment {
    /**
     * Set in onAttach from a package lookup; when either flag is true, the other-apps section
     * stays hidden.
     */
    boolean testMyDeviceInstalled;
    boolean khatagramInstalled;

    /**
     * Created in onAttach; populateOsInfo writes the release name to it and onCreateView asks it
     * whether the user is premium.
     */
    UserPrefs tracker;
    TextView versionCodeText, codeNameText, releaseText, sdkText, securityPatchText, osText, incrementalText;
    TextView versionNameText;
    ImageView versionImage;
    /**
     * Chooses between the home and detail layouts; it is false unless onCreate finds a value in
     * the arguments or the saved state.
     */
    boolean isDetail;
    View otherAppsView;
    View testMyDeviceView, statusSaverView;

    Context context;
    private FirebaseAnalytics analytics;

    public OsFragment() {
    }

    /**
     * Stores the mode in the arguments bundle rather than a field, so onCreate reads it back under
     * the same key, including when the framework recreates the fragment.
     */
    public static OsFragment newInstance(boolean isDetail) {
        Bundle args = new Bundle();
        OsFragment fragment = new OsFragment();
        args.putBoolean("is_detail", isDetail);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills each text view from Build, then maps SDK_INT to a release name and image through the
     * chain below. For example, SDK_INT 25 falls in the 24 or 25 branch and shows Nougat with the
     * nugat drawable. The shown name, trimmed, is saved in the preferences object on every path.
     */
    private void populateOsInfo() {
        // Shows the matching VERSION_CODES field name, or the release label when no field matches.
        osText.setText("" + getCodeName());
        versionCodeText.setText("" + android.os.Build.ID);

        codeNameText.setText("" + android.os.Build.VERSION.CODENAME);
        incrementalText.setText("" + android.os.Build.VERSION.INCREMENTAL);
        releaseText.setText("" + android.os.Build.VERSION.RELEASE);
        sdkText.setText("" + android.os.Build.VERSION.SDK_INT);
        securityPatchText.setText("" + Build.VERSION.SECURITY_PATCH);

        int res;
        if (Build.VERSION.SDK_INT == 1) {
            versionNameText.setText("Apple Pie");
            res = R.mipmap.ic_launcher;
        } else if (Build.VERSION.SDK_INT == 2) {
            versionNameText.setText("Banana Bread");
            res = R.mipmap.ic_launcher;
        } else if (Build.VERSION.SDK_INT == 3) {
            versionNameText.setText("Cup Cake");
            res = R.drawable.cupcake;
        } else if (Build.VERSION.SDK_INT == 4) {
            versionNameText.setText("Donut");
            res = R.drawable.donut;
        } else if (Build.VERSION.SDK_INT >= 5 && Build.VERSION.SDK_INT <= 7) {
            versionNameText.setText("Eclair");
            res = R.drawable.eclair;
        } else if (Build.VERSION.SDK_INT == 8) {
            versionNameText.setText("Froyo");
            res = R.drawable.froyo;
        } else if (Build.VERSION.SDK_INT == 9 || Build.VERSION.SDK_INT == 10) {
            versionNameText.setText("Ginger Bread");
            res = R.drawable.ginger_bread;
        } else if (Build.VERSION.SDK_INT == 11 || Build.VERSION.SDK_INT == 12 || Build.VERSION.SDK_INT == 13) {
            versionNameText.setText("Honeycomb");
            res = R.drawable.honeycomb;
        } else if (Build.VERSION.SDK_INT == 14 || Build.VERSION.SDK_INT == 15) {
            versionNameText.setText("Ice Cream Sandwich");
            res = R.drawable.ice_cream_sandwhich;
        } else if (Build.VERSION.SDK_INT == 17 || Build.VERSION.SDK_INT == 18 || Build.VERSION.SDK_INT == 16) {
            versionNameText.setText("Jelly Bean");
            res = R.drawable.jelly_bean;
        } else if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 20) {
            versionNameText.setText("KitKat");
            res = R.drawable.kitkat;
        } else if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) {
            versionNameText.setText("Lollipop");
            res = R.drawable.lollipop;
        } else if (Build.VERSION.SDK_INT == 23) {
            versionNameText.setText("Marshmallow");
            res = R.drawable.marshmallow;
        } else if (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25) {
            versionNameText.setText("Nougat");
            res = R.drawable.nugat;
        } else if (Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27) {
            versionNameText.setText("Oreo");
            res = R.drawable.oreo;
        } else if (Build.VERSION.SDK_INT == 28) {
            versionNameText.setText("Android Pie");
            res = R.drawable.android_p;
        } else if (Build.VERSION.SDK_INT == 29) {
            versionNameText.setText("Android 10");
            res = R.drawable.android_10;
        } else {
            // Above API 29 the name is built from the release and the launcher icon is shown.
            // Returning here skips the setImageResource below, since res has no value on this path.
            versionNameText.setText("Android " + Build.VERSION.RELEASE);
            versionImage.setImageResource(R.mipmap.ic_launcher);
            tracker.setUserVersion(versionNameText.getText().toString().trim());
            return;
        }

        versionImage.setImageResource(res);
        tracker.setUserVersion(versionNameText.getText().toString().trim());
    }

    /**
     * Scans the public fields of Build.VERSION_CODES and keeps the name of the last field whose
     * int value equals SDK_INT, replacing the default text built first. For example, on SDK_INT 26
     * the field O matches and the result is O. If no field matches, the result stays Android :
     * followed by the release string.
     */
    private String getCodeName() {
        StringBuilder versionCodeName = new StringBuilder();
        versionCodeName.append("Android : ").append(android.os.Build.VERSION.RELEASE);
        Field[] fields = Build.VERSION_CODES.class.getFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            int fieldValue = -1;

            try {
                // The fields are static, so the object passed is ignored; a field that cannot be
                // read as an int leaves fieldValue at -1, which cannot match a positive SDK_INT.
                fieldValue = field.getInt(new Object());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // Any later match rebuilds the builder again, so the last matching field in getFields
            // order wins.
            if (fieldValue == Build.VERSION.SDK_INT) {
                versionCodeName = new StringBuilder();
                versionCodeName.append(fieldName);
            }
        }

        return versionCodeName.toString();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_os_home, null);
        osText = v.findViewById(R.id.tvOs);
        codeNameText = v.findViewById(R.id.tvOsCodeName);
        releaseText = v.findViewById(R.id.tvOsRelease);
        sdkText = v.findViewById(R.id.tvOsSdkVersion);
        securityPatchText = v.findViewById(R.id.tvOsSecurityPatch);
        versionCodeText = v.findViewById(R.id.tvOsVersion);
        incrementalText = v.findViewById(R.id.tvOsIncremental);
        versionNameText = v.findViewById(R.id.tvVersion);
        versionImage = v.findViewById(R.id.ivVersion);
        otherAppsView = v.findViewById(R.id.viewOtherApps);
        testMyDeviceView = v.findViewById(R.id.tvAppTMD);
        // Opens the store listing for the hwprobe package. The analytics event is logged only
        // after startActivity returns, so on a device with no handler for market links
        // ActivityNotFoundException is thrown and nothing is logged.
        testMyDeviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.example.hwprobe"));
                    startActivity(intent);

                    Bundle bundle = new Bundle();
                    // Reads the labels that populateOsInfo set, so the event records the shown
                    // release name and Build.ID.
                    bundle.putString("os_version", versionNameText.getText().toString());
                    bundle.putString("os_version_code", versionCodeText.getText().toString());
                    bundle.putString("os_model", Build.MODEL);
                    bundle.putString("os_manufacturer", Build.MANUFACTURER);
                    analytics.logEvent("VI_TMD", bundle);

                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });
        statusSaverView = v.findViewById(R.id.tvAppStatusSaver);
        // Same flow as the other link, but for the ledgerapp package and under a different event
        // name.
        statusSaverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.example.ledgerapp"));
                    startActivity(intent);

                    Bundle bundle = new Bundle();
                    bundle.putString("os_version", versionNameText.getText().toString());
                    bundle.putString("os_version_code", versionCodeText.getText().toString());
                    bundle.putString("os_model", Build.MODEL);
                    bundle.putString("os_manufacturer", Build.MANUFACTURER);
                    analytics.logEvent("VI_KHATAGRAM", bundle);

                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // Runs after all text views are bound, since populateOsInfo writes to them without null
        // checks.
        populateOsInfo();
        View viewHome = v.findViewById(R.id.viewVersion);
        View viewDetail = v.findViewById(R.id.viewVersionDetail);
        if (isDetail) {
            viewHome.setVisibility(View.GONE);
            viewDetail.setVisibility(View.VISIBLE);
            // In detail mode the other-apps section appears only when neither package is installed
            // and the user is not premium; every other case hides it.
            if (!testMyDeviceInstalled && !khatagramInstalled) {
                if (tracker.isPremiumUser()) {
                    otherAppsView.setVisibility(View.GONE);
                } else
                    otherAppsView.setVisibility(View.VISIBLE);
            } else
                otherAppsView.setVisibility(View.GONE);
        } else {
            viewHome.setVisibility(View.VISIBLE);
            viewDetail.setVisibility(View.GONE);
            // Home mode never shows the other-apps section.
            otherAppsView.setVisibility(View.GONE);
        }


        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before onCreate and onCreateView in the fragment lifecycle, so the fields set here
        // are ready when the view is built.
        this.context = context;
        this.tracker = new UserPrefs(context);
        testMyDeviceInstalled = AppUtils.isPackageInstalled("com.example.hwprobe", this.context);
        khatagramInstalled = AppUtils.isPackageInstalled("com.example.ledgerapp", this.context);
        this.analytics = FirebaseAnalytics.getInstance(this.context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the mode that newInstance wrote under the same key.
        if (getArguments() != null) {
            this.isDetail = getArguments().getBoolean("is_detail", false);
        }

        // A saved "is_detail" value overrides the one from the arguments; a saved state without it
        // keeps the arguments' value. With neither present, isDetail stays false.
        if (savedInstanceState != null) {
            this.isDetail = savedInstanceState.getBoolean("is_detail", this.isDetail);
        }
    }


}
