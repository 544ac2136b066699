// Stand-in for the AdMob SDK, which no registry here serves.
package com.google.android.gms.ads;

public final class AdSize {
    /** Full width, height of the content. */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }
}
