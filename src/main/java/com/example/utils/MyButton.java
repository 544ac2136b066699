/*
 * Button that loads one of four bundled asset fonts, chosen by an integer style from the Font
 * styleable, and applies it during construction.
 */
package com.example.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.example.Styleable;

public class MyButton extends AppCompatButton {
    private int fontStyle;

    /**
     * Built without attributes, fontStyle keeps its default 0, so the button uses p_bold.
     */
    public MyButton(Context context) {
        super(context);
        applyFont();
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleable.Font, 0, 0);
        try {
            // Index 0 of Styleable.Font holds the style, and an absent attribute yields 0, the
            // bold font. Recycling in finally releases the TypedArray even if reading fails.
            fontStyle = a.getInteger(0, 0);
        } finally {
            a.recycle();
        }
        applyFont();
    }

    public MyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleable.Font, 0, 0);
        try {
            fontStyle = a.getInteger(0, 0);
        } finally {
            a.recycle();
        }
        applyFont();
    }

    /**
     * Maps 0 to 3 to the bold, reg, regular and semibold assets; any other value leaves typeface
     * null and passes that to setTypeface. Each call loads the font from assets again.
     */
    public void applyFont() {
        Typeface typeface = null;
        if (fontStyle == 0) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/p_bold.ttf");
        } else if (fontStyle == 1) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/p_reg.ttf");
        } else if (fontStyle == 2) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/p_regular.ttf");
        } else if (fontStyle == 3) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/p_semibold.ttf");
        }
        setTypeface(typeface);
    }
}
