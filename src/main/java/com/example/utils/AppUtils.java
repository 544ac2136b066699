/*
 * Static helpers that wrap a whole string in a span applying a bundled font and a color, and that
 * report whether another package is installed by asking the package manager for its info.
 */
package com.example.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.SpannableString;
import android.text.Spanned;

public class AppUtils {

    /**
     * Builds a spannable from a string with given font
     *
     * @return SpannableString
     */
    public static SpannableString buildFontSpannable(Context context, String string, int color) {
        SpannableString spannableString = new SpannableString(string);

        String font = "p_regular.ttf";
        CustomTypefaceSpan span = new CustomTypefaceSpan(context, font, color);
        // The span runs from index 0 to the full length, so every character gets the font and
        // color; exclusive-exclusive means text later inserted at either edge is not covered.
        spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
