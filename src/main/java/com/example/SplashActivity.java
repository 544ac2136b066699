/*
 * Decides at startup whether to offer an app update. It initialises Firebase and Remote Config,
 * fetches and activates the remote values, then compares the remote version with currentVersion.
 * If the remote value is higher, an update dialog appears, optional or forced depending on a
 * second key. Otherwise, or when either key is empty, MainActivity opens and the splash finishes.
 * onCreate also clears the interstitial-shown flag so MainActivity can show that ad once per
 * launch through here.
 */
package com.example;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.utils.DebugLog;
import com.example.utils.UserPrefs;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.statussaverteam.osversionchecker.R;

public class SplashActivity extends AppCompatActivity {
    // Context variable
    private Context context;

    // Dialog used for update message
    private Dialog updateDialog;

    // Premium store
    private UserPrefs premiumStore;

    // Remote config
    private FirebaseRemoteConfig remoteConfig;

    private int currentVersion;

    /**
     * Example: message "Bug fixes" with forceful=false gives "...update it?.<br>Bug fixes", which
     * Html.fromHtml renders as a line break. The message "test", in any letter case, adds nothing.
     */
    private void showUpdateDialog(String message, boolean forceful) {
        updateDialog = new Dialog(context);
        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateDialog.setContentView(R.layout.dialog_update);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = updateDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        TextView tvDialogTitle = updateDialog.findViewById(R.id.tvDialogTitle);
        TextView tvDialogMessage = updateDialog.findViewById(R.id.tvDialogMessage);
        Button btnYes = updateDialog.findViewById(R.id.btnYes);
        Button btnNo = updateDialog.findViewById(R.id.btnNo);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                openPlayStore();
                // finish closes the splash without opening MainActivity, so updating ends this run
                // of the app.
                finish();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                // Declining an optional update continues into the app as if no update existed.
                openMain();
            }

        });

        tvDialogTitle.setText("Update");
        // Back presses and outside taps cannot close the dialog. In forced mode the No button is
        // also hidden, so Yes is the only way out.
        updateDialog.setCancelable(false);


        if (forceful) {
            btnNo.setVisibility(View.GONE);
            btnYes.setText("OK, TAKE ME TO GOOGLE PLAY");

            tvDialogMessage.setText(Html.fromHtml("We've released a new version of the app. Please update to continue." + (message.equalsIgnoreCase("test") ? "" : "<br>" + message)));
        } else {
            btnNo.setVisibility(View.VISIBLE);
            btnYes.setText("YES, SURE");

            tvDialogMessage.setText(Html.fromHtml("We've released a new version of the app. Do you want to update it?." + (message.equalsIgnoreCase("test") ? "" : "<br>" + message)));
        }

        updateDialog.show();
    }

    private void checkVersion() {
        // Four keys are read from the activated values: the version, the forced flag, the message
        // and the ads value.
        String current = remoteConfig.getString("os_info_android_version") + "";
        String forceful = remoteConfig.getString("os_info_android_version_forceful") + "";
        String messageVersion = remoteConfig.getString("os_info_android_version_info") + "";
        String adsVersion = remoteConfig.getString("os_info_android_version_ads") + "";

        DebugLog.log("DATA", current + " ADS " + forceful);
        DebugLog.log("DATA", messageVersion + " ADS " + adsVersion);

        // The ads value is stored whatever the version check decides.
        premiumStore.setPromoApps(adsVersion);

        DebugLog.log("Config", current + "  --  " + forceful + " -- " + currentVersion);

        DebugLog.log("ConfigCurrent", "" + currentVersion);

        // Both the version and the forced flag must be non-empty; otherwise the check is skipped
        // and the main screen opens.
        if (current.length() > 0 && forceful.length() > 0) {
            DebugLog.log("ConfigCurrentCompare", (double) currentVersion + " VS " + Double.valueOf(current));
            DebugLog.log("ConfigCurrentCompared", (currentVersion < Double.parseDouble(current)) + "");

            // The comparison is done as doubles. Remote "10" or "9.5" is above 9 and shows the
            // dialog; "9" or "8" opens main. The dialog is forced only when the flag is exactly
            // "1", ignoring case.
            if (currentVersion < Double.parseDouble(current)) {
                showUpdateDialog(messageVersion, forceful.equalsIgnoreCase("1"));
            } else {
                openMain();
            }
        } else {
            openMain();
        }
    }

    private void fetchConfig() {
        // The listener is scoped to this activity, and checkVersion runs whether or not the fetch
        // succeeded, using whatever values are active at that point.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, task -> {
            DebugLog.log("Config", task.isSuccessful() ? "Success" : "False");

            checkVersion();
        });
    }

    // Open google play with package name
    private void openPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        startActivity(intent);
    }

    private void setupRemoteConfig() {
        // Shorter fetch interval while debug logging is enabled
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        // Example: 30 seconds between fetches when debug logging is on, 600 seconds otherwise.
        configSettings.setMinimumFetchIntervalInSeconds((DebugLog.enabled) ? 30L : 600L);
        FirebaseRemoteConfigSettings remoteConfigSettings = configSettings.build();
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings);
    }

    private void openMain() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        // finish removes the splash from the back stack, so back from MainActivity does not return
        // here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = SplashActivity.this;

        setContentView(R.layout.activity_splash);

        // Firebase is initialised before the instance-id and Remote Config calls below use it.
        FirebaseApp.initializeApp(context);

        // Initialize premium store
        premiumStore = new UserPrefs(context);

        // Clearing this flag on every launch lets MainActivity's showDetail show its interstitial
        // once more.
        premiumStore.setInterstitialShown(false);

        // This is the value compared against the remote version in checkVersion.
        currentVersion = 9;

        // The token is only logged; nothing else depends on this result.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                DebugLog.log("Token",
                        !task.isSuccessful()
                                ? "getInstanceId failed"
                                + task.getException().getMessage()
                                : task.getResult().getToken());
            }
        });

        setupRemoteConfig();
        fetchConfig();
    }
}
