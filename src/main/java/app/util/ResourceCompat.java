/*
 * Gives static access to resources, strings, colors, drawables, dimensions and layout inflation
 * through the context that ContextHolder holds.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import shared.core.ContextHolder;

/**
 * All lookups use the context held by ContextHolder, which must be set before any call.
 */
public class ResourceCompat {

    public static Context getContext() {
        return ContextHolder.getInstance().context;
    }

    public static View inflate(int id) {
        // Passing a null parent returns an unattached view whose root layout params from the XML
        // are not applied.
        return LayoutInflater.from(getContext()).inflate(id, null);
    }

    public static Resources getResources() {
        return ContextHolder.getInstance().context.getResources();
    }

    public static String getString(int strRes) {
        return getResources().getString(strRes);
    }

    public static int getColor(int colorRes) {
        // ContextCompat resolves the color against the context's theme where the platform supports
        // it, and falls back to a plain resource lookup elsewhere.
        return ContextCompat.getColor(getContext(), colorRes);
    }

    public static Drawable getDrawable(int drawableRes) {
        return ContextCompat.getDrawable(getContext(), drawableRes);
    }

    /**
     * Truncates to int, e.g. 10.7px gives 10, while getDimension keeps 10.7.
     */
    public static int getDimensionPixelOffset(int dimRes) {
        return getResources().getDimensionPixelOffset(dimRes);
    }

    /**
     * Returns the dimension converted to pixels for the current display metrics, without rounding.
     */
    public static float getDimension(int dimRes) {
        return getResources().getDimension(dimRes);
    }
}
