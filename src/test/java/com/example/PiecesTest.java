/*
 * Checks under Robolectric that two text views, a dialog button and a drawer menu title use
 * typefaces loaded from the app's font assets. It also checks that SkuDetails reads its product id
 * from JSON and keeps the raw string.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextPaint;
import android.widget.TextView;

import com.example.billing.SkuDetails;
import com.example.utils.CustomTypefaceSpan;
import com.google.android.material.navigation.NavigationView;
import com.statussaverteam.osversionchecker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;

@RunWith(RobolectricTestRunner.class)
public class PiecesTest {

    /**
     * Reads the family name that Robolectric's legacy typeface shadow records. For a typeface
     * built from an asset, the assertions compare this name against the asset path.
     */
    private static String font(Typeface typeface) {
        return ((ShadowLegacyTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
    }

    @Test
    public void viewsAndMenuTitlesDrawWithAssetFonts() {
        MainActivity main = MainActivityTest.startMain();
        assertEquals("fonts/p_bold.ttf", font(((TextView) main.findViewById(R.id.btnShowDetail)).getTypeface()));
        assertEquals("fonts/p_regular.ttf", font(((TextView) main.findViewById(R.id.tvVersion)).getTypeface()));
        // Back press on the main screen is expected to show a dialog, and its Yes button is read
        // from the latest dialog shown.
        main.onBackPressed();
        assertEquals("fonts/p_semibold.ttf",
                font(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btnClearYes)).getTypeface()));

        CharSequence title = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_share).getTitle();
        // The title is a SpannableString carrying a CustomTypefaceSpan. Applying that span to a
        // blank paint copies its typeface there, so the paint shows which font the span draws
        // with.
        TextPaint paint = new TextPaint();
        ((SpannableString) title).getSpans(0, title.length(), CustomTypefaceSpan.class)[0].updateDrawState(paint);
        assertEquals("fonts/p_regular.ttf", font(paint.getTypeface()));
    }

    @Test
    public void skuDetailsReadsProductIdAndKeepsJson() throws Exception {
        String json = "{\"productId\":\"premium\",\"type\":\"inapp\",\"price\":\"$1\"}";
        SkuDetails details = new SkuDetails("inapp", json);
        assertEquals("premium", details.getProductId());
        // toString is expected to be the fixed prefix followed by the unchanged JSON.
        assertEquals("SkuDetails:" + json, details.toString());
    }
}
