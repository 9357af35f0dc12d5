/*
 * A GridView that takes the full height of all its rows instead of a fixed height.
 */
package com.peldador.downloader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class AtMostGridView extends GridView{

    public AtMostGridView(Context context) {
        super(context);
    }
    public AtMostGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public AtMostGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 is the largest size a MeasureSpec's 30-bit size field can hold, so with
        // AT_MOST the grid may grow to whatever height its content needs.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
