/*
 * Text span that applies a font loaded from the app's assets and a fixed color, both when text is
 * measured and when it is drawn. Loaded typefaces are shared across all instances through a static
 * cache keyed by font file name, so each font file is read from assets only on a cache miss.
 */
package com.example.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.collection.LruCache;

public class CustomTypefaceSpan extends MetricAffectingSpan {
    /**
     * Holds at most 12 typefaces; adding a thirteenth distinct font name evicts the least recently
     * used one.
     */
    private static LruCache<String, Typeface> typefaceCache = new LruCache<>(12);
    private int color;
    private Typeface typeface;

    public CustomTypefaceSpan(Context context, String font, int color) {
        this.typeface = typefaceCache.get(font);
        if (this.typeface == null) {
            // The name is resolved under the fonts folder, e.g. "p_regular.ttf" loads
            // fonts/p_regular.ttf.
            this.typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), String.format("fonts/%s", font));
            typefaceCache.put(font, this.typeface);
        }
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setTypeface(this.typeface);
        textPaint.setColor(color);
        textPaint.setFlags(textPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        // Setting the typeface during measurement too keeps the measured widths in line with how
        // the text is drawn.
        textPaint.setTypeface(this.typeface);
        textPaint.setColor(color);
        textPaint.setFlags(textPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
