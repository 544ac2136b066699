package com.example;

import com.statussaverteam.osversionchecker.R;

/**
 * Attribute arrays read by the custom views.
 */
public final class Styleable {
    /**
     * Index 0 is the font style, an integer from 0 to 3.
     */
    public static final int[] Font = R.styleable.Font;
}
