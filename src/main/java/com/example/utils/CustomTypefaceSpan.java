package com.example.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.collection.LruCache;

public class CustomTypefaceSpan extends MetricAffectingSpan {
    /**
     * Static and keyed by font file name, so spans reuse a loaded typeface instead of reading the
     * asset again.
     */
    private static LruCache<String, Typeface> typefaceCache = new LruCache<>(12);
    private int color;
    private Typeface typeface;

    public CustomTypefaceSpan(Context context, String str, int color) {
        this.typeface = typefaceCache.get(str);
        if (this.typeface == null) {
            // A file missing under fonts/ makes the constructor throw.
            this.typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), String.format("fonts/%s", str));
            typefaceCache.put(str, this.typeface);
        }
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setTypeface(this.typeface);
        textPaint.setColor(color);
        textPaint.setFlags(textPaint.getFlags() | 128);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        // Measuring with the same typeface as drawing keeps measured widths in line with rendered
        // text.
        textPaint.setTypeface(this.typeface);
        textPaint.setColor(color);
        textPaint.setColor(color);
        textPaint.setFlags(textPaint.getFlags() | 128);
    }
}
