/*
 * Shows a web page's full-screen video view inside a holder added to the window's decor view.
 * While it is shown, the page view is hidden, landscape and full-screen flags are forced, and
 * event 4031 posts true; onHideCustomView undoes all of this and posts false. The page's callback
 * object is told the view is hidden through reflection on its onCustomViewHidden method. The
 * holder turns vertical drags into window brightness on the left half and music volume on the
 * right half, showing an indicator bar that hides 1.5 s after the finger lifts.
 */
package com.peldador.downloader.widget.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.Method;

import app.util.DisplayUtil;
import app.util.AppLog;
import app.settings.AppSettings;

import com.peldador.downloader.R;
import com.peldador.downloader.utils.EventUtil;
import com.peldador.downloader.webcore.MixedWebView;

public class CustomViewController {

    public final Activity activity;
    // Non-null while a custom view is shown in full screen.
    public View customView;
    /**
     * The page view hidden while in full screen. FullscreenHolder also reads it to decide whether
     * to handle gestures.
     */
    public View contentView;

    public FullscreenHolder fullscreenHolder;


    /**
     * Held as Object and invoked by reflection, so any object with a public no-argument
     * onCustomViewHidden method works.
     */
    public Object customViewCallback;
    /**
     * The brightness setting as it was before the first show, restored on hide.
     */
    public boolean previousBrightnessEnabled = false;

    public CustomViewController(final Activity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("JavaReflectionMemberAccess")
    public void onHideCustomView() {
        try {
            // Runs before the null check, so the saved value is written back even when no view is
            // shown; that value starts as false.
            AppSettings.setBrightness(previousBrightnessEnabled);
            if (customView == null)
                return;

            // Hide the custom view.
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
                contentView = null;
            }

            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            // Removing the holder also detaches the custom view inside it.
            decor.removeView(fullscreenHolder);
            fullscreenHolder = null;

            customView = null;
            activity.invalidateOptionsMenu();

            // getMethod finds public methods only. Any reflection failure jumps to the catch
            // below, which skips the orientation, flag, brightness and event steps.
            final Method method = customViewCallback.getClass().getMethod("onCustomViewHidden");
            // the web view's callback is an anonymous class, whose method is not reachable otherwise
            method.setAccessible(true);
            method.invoke(customViewCallback);

            // Lets the system choose the orientation again, undoing the forced landscape.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The window goes back to the system brightness that a gesture may have overridden.
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            activity.getWindow().setAttributes(lp);
            // Notify listeners that full screen mode ended.
            EventUtil.post(4031, false);
        } catch (final Exception e) {
            AppLog.logError(e);
        }
    }

    /**
     * If a custom view is already shown, the new callback is told at once that its view is hidden
     * and nothing else changes. The contentView field is still overwritten first; the brightness
     * setting saved by the first call is kept.
     */
    public void onShowCustomView(View contentView, View view, Object callback) {
        try {
            this.contentView = contentView;
            if (customView == null) {
                // Saved only on the first show, so a repeated call cannot store the true that the
                // first call set.
                previousBrightnessEnabled = AppSettings.isBrightnessEnabled();
            }
            // Brightness is forced on before the already-shown check, so a repeated call also sets
            // it.
            AppSettings.setBrightness(true);
            if (customView != null) {
                try {
                    // Failures here are only printed, and the early return still happens.
                    final Method method = callback.getClass().getMethod("onCustomViewHidden");
                    method.setAccessible(true);
                    method.invoke(callback);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            // A new holder is created for each show; hide drops the reference.
            fullscreenHolder = new FullscreenHolder(activity);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            // The holder covers the whole decor view, which is the window's root.
            decor.addView(fullscreenHolder, lp);

            fullscreenHolder.addVideoView(view);
            this.customView = view;
            this.customViewCallback = callback;

            activity.invalidateOptionsMenu();

            // contentView must be non-null here, or the exception is caught after the holder has
            // already been added.
            contentView.setVisibility(View.GONE);

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Notify listeners that full screen mode started.
            EventUtil.post(4031, true);
        } catch (final Exception e) {
            AppLog.logError(e);
        }

    }


    /**
     * Inner, non-static class, so it reaches the outer activity and contentView.
     */
    public class FullscreenHolder extends FrameLayout implements GestureDetector.OnGestureListener {

        /**
         * Gesture behaviors; currentBehavior is -1 while a gesture's behavior is undecided.
         */
        public static final int FINGER_BEHAVIOR_PROGRESS = 1;

        public static final int FINGER_BEHAVIOR_VOLUME = 2;

        public static final int FINGER_BEHAVIOR_BRIGHTNESS = 3;

        public FrameLayout videoContainer;

        public LinearLayout controllerLayout;

        public final TextView behaviorText;

        public final ImageView behaviorIcon;

        public final ProgressBar progressBar;

        public final GestureDetector gestureDetector;

        public AudioManager audioManager;

        /**
         * Read once at construction.
         */
        public final int maxVolume;

        public float startVolume;

        /**
         * Matches the 0–255 range of Settings.System.SCREEN_BRIGHTNESS, which seeds
         * startBrightness.
         */
        public final int maxBrightness;

        /**
         * A negative value means it has not been read yet. After the first read, the value is
         * carried between gestures rather than re-read.
         */
        public float startBrightness = -1;

        public int currentBehavior;

        /**
         * Holds only the most recently posted hide runnable.
         */
        public Runnable hideTask;

        /**
         * Gestures must start at least this far from the edges; which edges get which margin
         * depends on orientation.
         */
        public final int horizontalMargin;

        public final int verticalMargin;

        @SuppressLint("InflateParams")
        public FullscreenHolder(final Context ctx) {
            super(ctx);
            inflate(ctx, R.layout.video_player, this);
            videoContainer = findViewById(R.id.video_container);
            controllerLayout = findViewById(R.id.video_controller);
            behaviorText = findViewById(R.id.video_behavior_text);
            behaviorIcon = findViewById(R.id.video_behavior_icon);
            progressBar = findViewById(R.id.video_progress_bar);

            gestureDetector = new GestureDetector(ctx, this);
            audioManager = (AudioManager) ctx.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            maxBrightness = 255;

            horizontalMargin = DisplayUtil.dpToPx(0.0F);
            verticalMargin = DisplayUtil.dpToPx(50.0F);
        }

        public void addVideoView(final View view) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            videoContainer.addView(view, lp);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // For a MixedWebView, gestures are handled only when its URL contains youtube.com;
            // every other kind of contentView always gets them.
            if (contentView instanceof MixedWebView) {
                final String url = ((MixedWebView) contentView).getUrl();
                if (TextUtils.isEmpty(url) || !url.contains("youtube.com")) {
                    return super.dispatchTouchEvent(ev);
                }
            }
            // The detector sees each event before the children do. Its result is ignored, so the
            // children still receive everything.
            gestureDetector.onTouchEvent(ev);
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                if (controllerLayout.getVisibility() == View.VISIBLE) {
                    // Each up or cancel while the indicator is visible posts a new hide after 1500
                    // ms, and hideTask keeps only the latest one.
                    controllerLayout.postDelayed(hideTask = new Runnable() {
                        @Override
                        public void run() {
                            if (DisplayUtil.isShowing(controllerLayout)) {
                                controllerLayout.setVisibility(View.GONE);
                            }
                        }
                    }, 1500);
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            if (controllerLayout != null) {
                // Cancels the pending hide task, and nothing else that was posted.
                controllerLayout.removeCallbacks(hideTask);
            }
            // Reset so that the first scroll of each gesture chooses the behavior.
            currentBehavior = -1;
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            try {
                if (startBrightness < 0) {
                    startBrightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            int width = getWidth();
            int height = getHeight();
            // In landscape the sides get horizontalMargin (0 dp) and the top and bottom get 50 dp;
            // portrait swaps them. At 3× density on a 1920×1080 screen, drags starting above y=150
            // or below y=930 are ignored.
            int horizontal = (width > height) ? horizontalMargin : verticalMargin;
            int vertical = (width > height) ? verticalMargin : horizontalMargin;
            // Checks the gesture's starting point, not the current finger position.
            if (width <= 0 || height <= 0 || e1.getX() < horizontal || e1.getX() > width - horizontal || e1.getY() < vertical || e1.getY() > height - vertical) {
                return false;
            }
            // Decided once per gesture from the first scroll. Mostly horizontal means progress,
            // which the switch below ignores. Otherwise the left half means brightness and the
            // right half means volume: starting at x=400 of 1920 with dx=10 and dy=-60 chooses
            // brightness.
            if (currentBehavior < 0) {
                float dX = e2.getX() - e1.getX();
                float dY = e2.getY() - e1.getY();
                if (Math.abs(dX) >= Math.abs(dY)) {
                    currentBehavior = FINGER_BEHAVIOR_PROGRESS;
                } else if (e1.getX() <= (width / 2)) {
                    currentBehavior = FINGER_BEHAVIOR_BRIGHTNESS;
                } else {
                    currentBehavior = FINGER_BEHAVIOR_VOLUME;
                }
            }
            switch (currentBehavior) {
                case FINGER_BEHAVIOR_BRIGHTNESS:
                    try {
                        // distanceY is the previous y minus the current y, so dragging up is
                        // positive. A drag across the full height covers the full range: 108 px up
                        // on a 1080 px view adds 25.5.
                        float newBrightness = startBrightness + (distanceY / height) * maxBrightness;
                        if (newBrightness <= 0) {
                            newBrightness = 0;
                        }
                        if (newBrightness >= maxBrightness) {
                            newBrightness = maxBrightness;
                        }
                        final Window window = activity.getWindow();
                        WindowManager.LayoutParams lp = window.getAttributes();
                        // Overrides this window only, as a 0–1 fraction; the system setting is
                        // left unchanged.
                        lp.screenBrightness = newBrightness / maxBrightness;
                        window.setAttributes(lp);
                        updateControllerUi(maxBrightness, Math.round(newBrightness));
                        // Keeps the unrounded value so that small steps accumulate instead of
                        // being lost to rounding.
                        startBrightness = newBrightness;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case FINGER_BEHAVIOR_VOLUME:
                    // With maxVolume 15 and a height of 1080, dragging up 72 px adds one step.
                    float newVolume = startVolume + (distanceY / height) * maxVolume;
                    if (newVolume <= 0) {
                        newVolume = 0;
                    }
                    if (newVolume >= maxVolume) {
                        newVolume = maxVolume;
                    }
                    // Flags of 0 mean no system volume UI is shown.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(newVolume), 0);
                    updateControllerUi(maxVolume, Math.round(newVolume));
                    startVolume = newVolume;
                    break;
                default:
                    break;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        /**
         * The label and icon follow currentBehavior, and the bar shows value out of max. Once
         * shown, the indicator stays visible until a hide task runs.
         */
        public void updateControllerUi(int max, int value) {
            if (currentBehavior == FINGER_BEHAVIOR_BRIGHTNESS) {
                behaviorText.setText(R.string.screen_brightness);
                behaviorIcon.setImageResource(R.drawable.video_seek_brightness_icon);
            } else if (currentBehavior == FINGER_BEHAVIOR_VOLUME) {
                behaviorText.setText(R.string.media_volume);
                behaviorIcon.setImageResource(R.drawable.video_seek_volume_icon);
            }
            progressBar.setMax(max);
            progressBar.setProgress(value);
            controllerLayout.setVisibility(View.VISIBLE);
        }

    }
}
