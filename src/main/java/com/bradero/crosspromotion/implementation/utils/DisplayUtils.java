/*
 * Returns the screen size in pixels, from the context's resource display metrics, as a Point of
 * width and height.
 */
package com.bradero.crosspromotion.implementation.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class DisplayUtils {

    public static Point getDisplaySize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
