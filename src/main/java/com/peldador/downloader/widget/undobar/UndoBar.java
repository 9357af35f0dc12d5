/*
 * Shows a short-lived message bar in the activity's content view. The Builder sets fields that
 * show reads when it runs. show adds the bar, animates it in and schedules hideTask after duration
 * milliseconds. hide, reached from the timer or the button, cancels the timer and fades the bar
 * out over 250 ms. onHide then removes the view and calls listener.onHide. The showing flag makes
 * hide and onHide do nothing once the bar has gone, so the listener hears onHide at most once per
 * show.
 */
package com.peldador.downloader.widget.undobar;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peldador.downloader.R;

/**
 * A bar with a message and one button at the bottom of an activity's content; it hides itself after
 * its duration, and the button reports onUndo before hiding.
 */
public class UndoBar {

    public enum Style {
        HOLO
    }

    public interface Listener {
        void onHide();

        void onUndo(Parcelable token);
    }

    public final Activity activity;
    /**
     * Bound to the main looper, so the delayed hide runs on the UI thread whichever thread called
     * show.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public View barView;
    public ViewCompat viewCompat;
    public String message;
    public String button;
    public Style style = Style.HOLO;
    /**
     * 0 keeps the layout's own button color, because show sets the color only when it is nonzero.
     */
    public int undoColor;
    public boolean alignParentBottom;
    /**
     * In milliseconds; it is used both as the length of the scale-in animation and as the delay
     * before the bar hides (5000 is 5 s).
     */
    public int duration = 5000;
    public Listener listener;
    /**
     * Set to true by show and to false by onHide; hide and onHide check it and return early when
     * it is false.
     */
    public boolean showing;

    /**
     * Kept in a field so that hide and onHide can cancel this same Runnable with removeCallbacks.
     */
    public final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public UndoBar(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Inflated without being attached; it is added below with layout params chosen by
        // alignParentBottom.
        barView = LayoutInflater.from(activity).inflate(R.layout.undobar, content, false);
        ((TextView) barView.findViewById(R.id.undobar_message)).setText(message);
        TextView buttonView = barView.findViewById(R.id.undobar_button);
        buttonView.setText(button);
        if (undoColor != 0) {
            buttonView.setTextColor(undoColor);
        }
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The token handed to onUndo is always null.
                    listener.onUndo(null);
                }
                hide();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // true puts the bar at the bottom, centred horizontally; false centres it in the content.
        params.gravity = alignParentBottom ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
                : Gravity.CENTER;
        content.addView(barView, params);
        showing = true;
        viewCompat = new ViewCompatImpl(barView);
        viewCompat.animateScaleIn(duration);
        handler.postDelayed(hideTask, duration);
    }

    /**
     * Fades the bar out, then removes it and calls onHide.
     */
    public void hide() {
        if (!showing) {
            return;
        }
        handler.removeCallbacks(hideTask);
        // showing stays true until the fade ends, so a removal is left to onHide, whose own check
        // stops it from running twice.
        viewCompat.animateFadeOut(250, new ViewCompat.AnimatorListener() {
            @Override
            public void onAnimationEnd() {
                onHide();
            }
        });
    }

    /**
     * Removes the bar at once and tells the listener.
     */
    public void onHide() {
        if (!showing) {
            return;
        }
        showing = false;
        handler.removeCallbacks(hideTask);
        // The bar is removed from whatever parent it has at that moment; a view with no parent is
        // left as it is.
        if (barView.getParent() instanceof ViewGroup) {
            ((ViewGroup) barView.getParent()).removeView(barView);
        }
        if (listener != null) {
            listener.onHide();
        }
    }

    public static class Builder {
        public final UndoBar undoBar;

        public Builder(Activity activity) {
            undoBar = new UndoBar(activity);
        }

        public Builder setMessage(String message) {
            undoBar.message = message;
            return this;
        }

        public Builder setStyle(Style style) {
            undoBar.style = style;
            return this;
        }

        public Builder setUndoColor(int color) {
            undoBar.undoColor = color;
            return this;
        }

        public Builder setButton(String button) {
            undoBar.button = button;
            return this;
        }

        public Builder setAlignParentBottom(boolean alignParentBottom) {
            undoBar.alignParentBottom = alignParentBottom;
            return this;
        }

        public Builder setDuration(int duration) {
            undoBar.duration = duration;
            return this;
        }

        public Builder setListener(Listener listener) {
            undoBar.listener = listener;
            return this;
        }

        /**
         * Returns the same UndoBar each time, so a Builder setter called after create still
         * changes it if that happens before show.
         */
        public UndoBar create() {
            return undoBar;
        }
    }
}
