/*
 * Plain holder for clipping data: a path and a region that are set from outside, plus a color
 * defaulting to black, a bitmap and a stroke width that are exposed through getters.
 */
package com.example.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Region;

public class ClipMask {
    private Path path;
    private Region region;
    private int color = Color.BLACK;
    private Bitmap bitmap;
    private float strokeWidth;

    public int getColor() { return color; }

    public void setPath(Path path) { this.path = path; }

    public void setRegion(Region region) { this.region = region; }

    public Bitmap getBitmap() { return bitmap; }

    public Path getPath() { return path; }

    public Region getRegion() { return region; }

    public float getStrokeWidth() { return strokeWidth; }
}
