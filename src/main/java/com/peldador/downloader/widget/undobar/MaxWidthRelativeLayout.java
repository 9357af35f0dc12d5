/*
 * Caps the width this RelativeLayout measures to at a maxWidth read from the XML android:maxWidth
 * attribute. Each constructor that takes an attribute set reads the cap once. onMeasure then
 * shrinks the incoming width spec before the normal RelativeLayout measurement runs.
 */
package com.peldador.downloader.widget.undobar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MaxWidthRelativeLayout extends RelativeLayout {

    /**
     * Width cap in pixels. Any value of zero or less means no cap; the one-argument constructor
     * leaves it at 0.
     */
    public int maxWidth;

    public MaxWidthRelativeLayout(Context context) {
        super(context);
        readMaxWidth(null);
    }

    /**
     * Does nothing for a null attribute set. Otherwise it overwrites maxWidth, which becomes -1
     * when the attribute is absent.
     */
    public final void readMaxWidth(AttributeSet aAttributeSet) {
        if (aAttributeSet != null) {
            final Context context = getContext();
            final TypedArray attrs = context.obtainStyledAttributes(
                    aAttributeSet,
                    new int[]{android.R.attr.maxWidth});
            // The index 0 refers to the single attribute in the array passed just above.
            maxWidth = attrs.getDimensionPixelSize(0, -1);
            attrs.recycle();
        }
    }

    @Override
    public void onMeasure(int aWidthMeasureSpec, int aHeightMeasureSpec) {
        int width = MeasureSpec.getSize(aWidthMeasureSpec);
        // The cap applies only when it is tighter than the offered size. For example, AT_MOST 1080
        // with maxWidth 600 becomes AT_MOST 600, while maxWidth 1200 leaves the spec unchanged.
        if (maxWidth > 0 && maxWidth < width) {
            // The mode is kept so that EXACTLY and AT_MOST parents keep their meaning; only the
            // size changes.
            int mode = MeasureSpec.getMode(aWidthMeasureSpec);
            aWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, mode);
        }
        super.onMeasure(aWidthMeasureSpec, aHeightMeasureSpec);
    }

    public MaxWidthRelativeLayout(Context aContext, AttributeSet aAttributeSet) {
        super(aContext, aAttributeSet);
        readMaxWidth(aAttributeSet);
    }

    public MaxWidthRelativeLayout(Context aContext, AttributeSet aAttributeSet, int aDefStyle) {
        super(aContext, aAttributeSet, aDefStyle);
        readMaxWidth(aAttributeSet);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MaxWidthRelativeLayout(Context context, AttributeSet aAttributeSet, int aDefStyle, int aDefStyleRes) {
        super(context, aAttributeSet, aDefStyle, aDefStyleRes);
        readMaxWidth(aAttributeSet);
    }
}
