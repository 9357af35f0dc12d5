/*
 * Drives an on-demand playback control bar in both directions. User actions such as play,
 * fullscreen and seek-bar drags go out through the VideoControlListener. Player updates come back
 * in through setSize for position and buffering, and through setPlayState for state changes. The
 * tracking flag is shared between the seek-bar callbacks and setSize, so periodic updates pause
 * while the user drags. setControlListener must be called before any click, drag or state change,
 * because those paths use the listener without a null check.
 */
package com.sysazo.videoplayer.videocontroller.component;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.DisplayUtil;
import app.player.controls.ControlView;
import app.player.controls.VideoControlListener;

import com.peldador.downloader.analyze.AnalyticsUtil;
import com.sysazo.videoplayer.R;
import com.sysazo.videoplayer.player.VideoView;

/**
 * Control bar for on-demand playback: a seek bar, play and fullscreen buttons and time labels,
 * plus a thin bottom progress strip that is shown while the bar is hidden. It starts GONE and
 * becomes visible only in the playing state.
 */
public class VodControlView extends FrameLayout implements ControlView,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * True from onStartTrackingTouch until onStopTrackingTouch. While it is set, setSize returns
     * at once, so position updates don't pull the thumb away from the user's finger.
     */
    public boolean tracking;

    /**
     * Set by setControlListener. The click, seek, player-type and play-state paths dereference it
     * directly.
     */
    public VideoControlListener playerControl;

    public final ImageView fullscreenButton;

    public final ImageView playButton;

    public final SeekBar seekBar;

    public final LinearLayout bottomContainer;

    public final ProgressBar bottomProgress;

    /**
     * When false, the thin strip is never shown or hidden by setVisibleAnimated or setPlayState.
     * In the playing state the container is hidden as well.
     */
    public boolean bottomProgressEnabled = true;

    public final TextView totalTimeView;

    public final TextView currentTimeView;

    public VodControlView(@NonNull Context context) {
        this(context, null);
    }

    public VodControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VodControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        // Inflated into this view, so the lookups below find the children. Any layout returned by
        // getLayoutId needs every id looked up here, because each result is dereferenced or kept
        // in a final field.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        fullscreenButton = findViewById(R.id.fullscreen);
        fullscreenButton.setOnClickListener(this);
        bottomContainer = findViewById(R.id.bottom_container);
        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        totalTimeView = findViewById(R.id.total_time);
        currentTimeView = findViewById(R.id.curr_time);
        playButton = findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);
        bottomProgress = findViewById(R.id.bottom_progress);
        if (Build.VERSION.SDK_INT <= 22) { //5.1及以下系统上进度条高度设为wrap_content
            seekBar.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Overridable layout resource. A replacement must contain the same view ids the constructor
     * looks up.
     */
    public int getLayoutId() {
        return R.layout.video_layout_vod_control_view;
    }

    @Override
    public void setControlListener(@NonNull VideoControlListener controlListener) {
        this.playerControl = controlListener;
    }

    @Override
    public void setVisible(boolean isVisible) {
        // Swaps the full bar and the thin strip without a caller animation.
        setVisibleAnimated(isVisible, null);
    }

    @Override
    public void setPlayerType(int playerType) {
        // Normal clears the fullscreen button's selection and full screen sets it. Other values
        // leave it unchanged.
        switch (playerType) {
            case VideoView.PLAYER_NORMAL:
                fullscreenButton.setSelected(false);
                break;
            case VideoView.PLAYER_FULL_SCREEN:
                fullscreenButton.setSelected(true);
                break;
        }

        // 有刘海时根据屏幕方向设置 bottomContainer 和 bottomProgress 的 padding
        final Activity activity = DisplayUtil.getActivity(getContext());
        // Padding changes only when an activity is found and the listener reports a cutout. Any
        // other requested orientation, such as unspecified or sensor, keeps the previous padding.
        if (activity != null && playerControl.hasCutout()) {
            int orientation = activity.getRequestedOrientation();
            int statusBarHeight = playerControl.getCutoutHeight();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                bottomContainer.setPadding(0, 0, 0, 0);
                bottomProgress.setPadding(0, 0, 0, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                // With a cutout height of 80 px in landscape, both views get an 80 px left inset.
                // Reverse landscape below insets both the left and right sides.
                bottomContainer.setPadding(statusBarHeight, 0, 0, 0);
                bottomProgress.setPadding(statusBarHeight, 0, 0, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                bottomContainer.setPadding(statusBarHeight, 0, statusBarHeight, 0);
                bottomProgress.setPadding(statusBarHeight, 0, statusBarHeight, 0);
            }
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fullscreen) {
            Activity activity = DisplayUtil.getActivity(getContext());
            // The requested orientation is read after the toggle, so the direction event records
            // whatever orientation the toggle left requested. Other orientations log only the
            // switch event.
            playerControl.toggleFullScreen(activity); // 切换横竖屏
            AnalyticsUtil.logEvent("video_switch_direction");
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                AnalyticsUtil.logEvent("video_direction_portrait");
            } else if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                AnalyticsUtil.logEvent("video_direction_landscape");
            }
        } else if (id == R.id.iv_play) {
            playerControl.togglePlay();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress calls from setSize arrive with fromUser false and are ignored. Only drags
        // update the time label, and the real seek waits for release.
        if (!fromUser) {
            return;
        }
        long duration = playerControl.getDuration();
        // duration is a long, so the product can't overflow int. Example: duration 120000,
        // progress 250, max 1000 gives 30000.
        long newPosition = (duration * progress) / this.seekBar.getMax();
        if (currentTimeView != null) {
            currentTimeView.setText(DisplayUtil.formatTime((int) newPosition));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
        // Stops both progress updates and auto-hide, so the bar stays still and visible while the
        // user drags.
        playerControl.stopProgress();
        playerControl.stopFadeOut();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        long duration = playerControl.getDuration();
        long newPosition = (duration * seekBar.getProgress()) / this.seekBar.getMax();
        // Uses the same mapping as onProgressChanged. This is the only place a drag actually seeks
        // the player.
        playerControl.player.seekTo((int) newPosition);
        // Cleared before progress updates restart, so the next setSize is not skipped.
        tracking = false;
        playerControl.controller.startProgress();
        playerControl.startFadeOut();
    }

    @Override
    public void setSize(int duration, int position) {
        if (tracking) {
            return;
        }
        if (seekBar != null) {
            // A duration of 0 or less disables the seek bar and leaves both bars' progress as it
            // was. Buffering and labels still update below.
            if (duration > 0) {
                seekBar.setEnabled(true);
                // Computed in double, so position times max can't overflow int. Example: position
                // 30000, duration 120000, max 1000 gives 250. The strip gets the same value, so
                // its scale is expected to match the seek bar's.
                int pos = (int) ((double) position * 1.0 / duration * seekBar.getMax());
                seekBar.setProgress(pos);
                bottomProgress.setProgress(pos);
            } else {
                seekBar.setEnabled(false);
            }
            int percent = playerControl.getBufferedPercentage();
            if (percent >= 95) { //缓冲达到95%及以上时显示为满
                seekBar.setSecondaryProgress(seekBar.getMax());
                bottomProgress.setSecondaryProgress(bottomProgress.getMax());
            } else {
                // Multiplying by 10 maps a 0–100 percentage onto a 0–1000 scale. For example, 40
                // becomes 400.
                seekBar.setSecondaryProgress(percent * 10);
                bottomProgress.setSecondaryProgress(percent * 10);
            }
        }

        if (totalTimeView != null) {
            // The labels update even when the duration is unknown or 0.
            totalTimeView.setText(DisplayUtil.formatTime(duration));
        }
        if (currentTimeView != null) {
            currentTimeView.setText(DisplayUtil.formatTime(position));
        }
    }

    @Override
    public void setVisibleAnimated(boolean visible, @Nullable Animation animation) {
        // Showing reveals the container and hides the strip. Hiding does the reverse and fades the
        // strip in over 300 ms. A caller-supplied animation is applied only to the container, in
        // either direction.
        if (visible) {
            bottomContainer.setVisibility(VISIBLE);
            if (animation != null) {
                bottomContainer.startAnimation(animation);
            }
            if (bottomProgressEnabled) {
                bottomProgress.setVisibility(GONE);
            }
        } else {
            bottomContainer.setVisibility(GONE);
            if (animation != null) {
                bottomContainer.startAnimation(animation);
            }
            if (bottomProgressEnabled) {
                bottomProgress.setVisibility(VISIBLE);
                AlphaAnimation fadeAnim = new AlphaAnimation(0, 1);
                fadeAnim.setDuration(300);
                bottomProgress.startAnimation(fadeAnim);
            }
        }
    }

    @Override
    public void setPlayState(int playState) {
        // Unlisted states change nothing. Idle and completed also zero both bars so the next
        // playback starts empty.
        switch (playState) {
            case VideoView.STATE_ERROR:
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_START_ABORT:
                setVisibility(GONE);
                break;
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PLAYBACK_COMPLETED:
                setVisibility(GONE);
                bottomProgress.setProgress(0);
                bottomProgress.setSecondaryProgress(0);
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
                break;
            case VideoView.STATE_PLAYING:
                // A selected play button marks the playing state. Paused clears it below.
                playButton.setSelected(true);
                if (bottomProgressEnabled) {
                    // isShowing picks which of the two views appears when playback starts.
                    if (playerControl.isShowing()) {
                        bottomProgress.setVisibility(GONE);
                        bottomContainer.setVisibility(VISIBLE);
                    } else {
                        bottomContainer.setVisibility(GONE);
                        bottomProgress.setVisibility(VISIBLE);
                    }
                } else {
                    bottomContainer.setVisibility(GONE);
                }
                setVisibility(VISIBLE);
                // Restarts the controller's progress updates each time playback enters the playing
                // state.
                playerControl.controller.startProgress();
                break;
            case VideoView.STATE_PAUSED:
                playButton.setSelected(false);
                break;
            case VideoView.STATE_BUFFERING:
            case VideoView.STATE_BUFFERED:
                // During buffering, the button follows the player's actual playing flag instead of
                // a fixed state.
                playButton.setSelected(playerControl.isPlaying());
                break;
        }
    }
}
