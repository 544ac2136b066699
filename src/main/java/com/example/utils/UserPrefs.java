/*
 * Wraps one private SharedPreferences file that holds login, premium, rating and interstitial
 * flags plus user-version and promo-app strings. Each setter writes through a single shared editor
 * and commits synchronously, so the value is stored by the time it returns. The getters fall back
 * to false or an empty string when a key is unset.
 */
package com.example.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPrefs {

    private Context context;
    private SharedPreferences pref;
    /**
     * Kept for the object's lifetime and reused by every setter; each commit applies whatever has
     * been put so far.
     */
    private SharedPreferences.Editor editor;

    public UserPrefs(Context context) {
        this.context = context;
        pref = context.getSharedPreferences("version_checker_preferences", Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.commit();
    }

    public void setLoggedIn(boolean loggedIn) {
        editor.putBoolean("is_login", loggedIn);
        editor.commit(); // commit changes
    }


    public String getUserVersion() {
        return pref.getString("user_version", "");
    }

    public void setUserVersion(String version) {
        editor.putString("user_version", version);
        editor.commit(); // commit changes
    }

    public String getPromoApps() {
        // The promo-apps string lives under the key "gender"; changing this key would leave
        // previously saved promo data unreadable.
        return pref.getString("gender", "");
    }

    public void setPromoApps(String promoApps) {
        editor.putString("gender", promoApps);
        editor.commit(); // commit changes
    }

    public boolean isLoggedIn() {
        return pref.getBoolean("is_login", false);
    }

    public boolean isPremiumUser() {
        return pref.getBoolean("isPremiumUserPref", false);
    }

    public boolean isRated() {
        return pref.getBoolean("is_rated", false);
    }

    public void setPremiumUser(boolean isPremiumUser) {
        editor.putBoolean("isPremiumUserPref", isPremiumUser);
        editor.commit(); // commit changes
    }

    public void setRated(boolean isRated) {
        editor.putBoolean("is_rated", isRated);
        editor.commit(); // commit changes
    }

    public boolean isInterstitialShown() {
        return pref.getBoolean("is_interstitial_shown", false);
    }

    public void setInterstitialShown(boolean isInterstitialShown) {
        editor.putBoolean("is_interstitial_shown", isInterstitialShown);
        editor.commit(); // commit changes
    }
}
