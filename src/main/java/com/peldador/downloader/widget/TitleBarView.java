/*
 * Builds a header bar from a layout that holds a left image button, a centre title and a right
 * image button, and init reads the starting title and images from XML attributes. All three views
 * send their clicks to onClick, which passes them on to an optional OnTitleBarClickListener. The
 * left button finishes the hosting Activity unless that listener reports the click as handled. The
 * other setters restyle the inflated views after construction, and onNightMode applies a fixed set
 * of night colours and the back icon.
 */
package com.peldador.downloader.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ResourceCompat;

import peldador.downloader.sing.downloader.forsmule.R;

public class TitleBarView extends LinearLayout implements View.OnClickListener {
    public String title;

    /**
     * -1 means no image was given: getResourceId returns it when the attribute is absent, and init
     * then leaves that button's layout image unchanged.
     */
    public int leftImageRes = -1;
    public int rightImageRes = -1;

    public ImageView leftButton;
    public ImageView rightButton;
    public TextView titleView;

    public OnTitleBarClickListener clickListener;

    public TitleBarView(Context context) {
        super(context);
        init(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Runs once per instance from each constructor and fills the three view fields that every
     * other method dereferences.
     */
    public final void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);

        // Attaches the layout's children directly under this vertical LinearLayout, which lets the
        // findViewById calls below reach them.
        LayoutInflater.from(context).inflate(R.layout.widget_common_header_titlebar, this, true);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.TitleBarView, 0, 0);
            if (a != null) {
                // An exception while reading leaves the remaining fields at their defaults, and
                // recycle in finally releases the TypedArray in every case.
                try {
                    title = a.getString(R.styleable.TitleBarView_headerTitle);
                    leftImageRes = a.getResourceId(R.styleable.TitleBarView_leftImage, -1);
                    rightImageRes = a.getResourceId(R.styleable.TitleBarView_rightImage, -1);
                } catch (Exception e) {
                } finally {
                    a.recycle();
                }
            }
        }

        titleView = findViewById(R.id.header_bar_title);
        leftButton = findViewById(R.id.header_bar_left);
        rightButton = findViewById(R.id.header_bar_right);

        leftButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // An empty or missing headerTitle keeps whatever text the layout sets.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (leftImageRes != -1) {
            leftButton.setImageResource(leftImageRes);
        }
        // Only this branch sets the right button VISIBLE, and only when a rightImage attribute was
        // given; setRightImage changes the image but never its visibility.
        if (rightImageRes != -1) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setImageResource(rightImageRes);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        findViewById(R.id.topbar_container).setBackgroundColor(color);
    }

    public void setHeaderTitle(String title) {
        titleView.setText(title);
    }

    public void setHeaderTitle(int resid) {
        titleView.setText(resid);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * type is a Typeface style constant such as Typeface.BOLD, and the title then uses the default
     * typeface in that style.
     */
    public void setTitleTypeFace(int type) {
        titleView.setTypeface(Typeface.defaultFromStyle(type));
    }

    public void setLeftImage(int resId) {
        leftButton.setImageResource(resId);
    }

    public void setRightImage(int resId) {
        rightButton.setImageResource(resId);
    }

    public void setHeaderLineVisible(int visible) {
        findViewById(R.id.header_line_bar).setVisibility(visible);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_bar_left:
                // A true return from onLeftClick suppresses the default action. With no listener
                // or a false return, a hosting Activity is finished; any other Context does
                // nothing.
                if (clickListener == null || !clickListener.onLeftClick()) {
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                }
                break;

            case R.id.header_bar_title:
                if (clickListener != null) {
                    clickListener.onTitleClick();
                }
                break;

            case R.id.header_bar_right:
                if (clickListener != null) {
                    clickListener.onRightClick();
                }
                break;

            default:
                break;
        }
    }

    public void onNightMode(){
        findViewById(R.id.topbar_container).setBackgroundColor(getResources().getColor(R.color.night_title_bar_background));
        leftButton.setImageResource(R.drawable.icon_back);
        titleView.setTextColor(getResources().getColor(R.color.night_title_text));

        findViewById(R.id.header_line_bar).setBackgroundColor(ResourceCompat.getColor(R.color.night_title_bar_divider));
    }

    public void setCommonClickListener(OnTitleBarClickListener click) {
        this.clickListener = click;
    }

    public void setRightBtnEnable(boolean isEnable){
        rightButton.setEnabled(isEnable);
    }

    public void setRightBtnPadding(int padding) {
        rightButton.setPadding(padding, padding, padding, padding);
    }

    /**
     * onLeftClick returns whether the click was consumed; the title and right callbacks have no
     * default behaviour.
     */
    public interface OnTitleBarClickListener {
        public boolean onLeftClick();
        public void onTitleClick();
        public void onRightClick();
    }
}
