/*
 * Shows a small video window as a system overlay that the user can drag around the screen. The
 * constructor builds the window parameters: an overlay type chosen by API level, non-focusable,
 * 250 dp wide at a 16:9 ratio, placed from the top-start corner at the given x and y. addToWindow
 * and removeFromWindow check attachment first, so repeated calls do nothing and return false.
 * Touch handling lets short taps reach the child views and takes over once the finger moves past
 * the touch slop. From then on, onTouchEvent moves the window with the finger.
 */
package com.sysazo.videoplayer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.util.DisplayUtil;

import com.sysazo.videoplayer.R;

/**
 * Created only in code with a start position; there is no AttributeSet constructor for XML
 * inflation.
 */
@SuppressLint("ViewConstructor")
public class FloatView extends FrameLayout {

    public WindowManager windowManager;

    public WindowManager.LayoutParams layoutParams;

    /**
     * Raw screen coordinates of the last ACTION_DOWN, used only for the slop test.
     */
    public int downRawX;

    public int downRawY;

    /**
     * These start as the initial window position. After the first touch down they hold the
     * finger's offset inside the view, and each move subtracts that offset so the window does not
     * jump.
     */
    public int offsetX;

    public int offsetY;

    public FloatView(@NonNull Context context, int x, int y) {
        super(context);
        this.offsetX = x;
        this.offsetY = y;
        setBackgroundResource(R.drawable.video_shape_float_window_background);
        int padding = DisplayUtil.dpToPx(getContext(), 1);
        setPadding(padding, padding, padding, padding);

        windowManager = DisplayUtil.getWindowManager(getContext().getApplicationContext());
        layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Non-focusable, so key input keeps going to the window underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.windowAnimations = R.style.FloatWindowAnimation;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        int windowWidth = DisplayUtil.dpToPx(getContext(), 250);
        layoutParams.width = windowWidth;
        // At density 2, 250 dp is 500 px wide, and 500 * 9 / 16 gives a height of 281 after
        // integer division.
        layoutParams.height = windowWidth * 9 / 16;
        layoutParams.x = offsetX;
        layoutParams.y = offsetY;
    }

    public boolean addToWindow() {
        // isAttachedToWindow exists only from API 19. Older devices always get false and no
        // change.
        if (windowManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!isAttachedToWindow()) {
                windowManager.addView(this, layoutParams);
                return true;
            }
        }
        return false;
    }

    public boolean removeFromWindow() {
        if (windowManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (isAttachedToWindow()) {
                // Removes the view synchronously rather than on a later pass.
                windowManager.removeViewImmediate(this);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                // getX is relative to this view, so it records where inside the window the finger
                // landed.
                offsetX = (int) event.getX();
                // 加上状态栏高度
                int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
                // Falls back to 0 when the platform dimen can't be found. Example: getY 40 with a
                // 72 px status bar gives offsetY 112, and a later raw y of 500 places the window
                // top at 388.
                int statusBarHeight = resourceId > 0 ? getContext().getResources().getDimensionPixelSize(resourceId) : 0;
                offsetY = (int) ((double) event.getY() + statusBarHeight);
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = Math.abs(event.getRawX() - downRawX);
                float moveY = Math.abs(event.getRawY() - downRawY);
                // Intercepts only when movement exceeds the slop on either axis. After that, the
                // rest of the gesture goes to onTouchEvent and the child views stop receiving it.
                intercept = moveX > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        || moveY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                break;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                layoutParams.x = x - offsetX;
                layoutParams.y = y - offsetY;
                // The window position is pushed to the window manager on every move event.
                windowManager.updateViewLayout(this, layoutParams);
                break;
        }
        return super.onTouchEvent(event);
    }
}
