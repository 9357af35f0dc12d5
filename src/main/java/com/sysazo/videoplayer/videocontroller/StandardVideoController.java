/*
 * Builds its views in the constructor but gets a player only through setMediaPlayer, which must
 * come before any tap on the overlay or any progress update, since those paths use controlListener
 * unchecked. The player side drives it through setPlayState, which records the state, forwards it
 * to the VodControlView and decides which of the loading view, the message and the title bar stay
 * up. Whether the bars are up lives in the showing flag, which show and hide test first so
 * repeated calls do nothing. The fadeOut and showProgress runnables are posted on this view's own
 * queue, so removeCallbacks here cancels them. The progressRunning flag keeps startProgress from
 * queueing a second showProgress chain while one is pending.
 */
package com.sysazo.videoplayer.videocontroller;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.player.controls.VideoControlListener;
import app.util.DisplayUtil;

import com.peldador.downloader.utils.CommonUtil;
import com.sysazo.videoplayer.R;
import com.sysazo.videoplayer.player.VideoView;
import com.sysazo.videoplayer.videocontroller.component.VodControlView;
import com.sysazo.videoplayer.widget.VideoMoreView;

/**
 * Laid over the VideoView: title bar with back and more buttons, loading and message views, the
 * VodControlView and the VideoMoreView panel. A tap shows or hides the bars, which fade out after
 * four seconds; while playing it feeds the control views the position once a second.
 */
public class StandardVideoController extends FrameLayout implements View.OnClickListener {

    /**
     * Milliseconds between a show and the automatic hide; startFadeOut restarts the count on every
     * show.
     */
    public static final int FADE_OUT_DELAY = 4000;

    /**
     * Null until setMediaPlayer runs.
     */
    public VideoControlListener controlListener;

    public final View titleBar;

    public final TextView titleView;

    public final View loadingView;

    public final TextView messageView;

    public final VodControlView vodControlView;

    public final VideoMoreView moreView;

    /**
     * True between show and hide; the finished and error states also clear it, without an
     * animation.
     */
    public boolean showing;

    public boolean progressRunning;

    /**
     * Last state handed to setPlayState; onClick reads it so a tap after completion replays
     * instead of showing the bars.
     */
    public int playState = VideoView.STATE_IDLE;

    /**
     * Posted by startFadeOut and cancelled by stopFadeOut; when it runs after the bars are already
     * hidden, hide returns at once.
     */
    public final Runnable fadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public final Runnable showProgress = new Runnable() {
        @Override
        public void run() {
            int position = updateProgress();
            // Only a playing player keeps the chain going. Example: position 3250 at speed 2.0
            // gives (1000 - 250) / 2 = 375 ms of wall time until position 4000.
            if (controlListener.isPlaying()) {
                // The next update lands on the next whole second of the video.
                postDelayed(this, (long) ((1000 - position % 1000) / controlListener.player.getSpeed()));
            } else {
                // Cleared so that a later startProgress is not turned away by its guard.
                progressRunning = false;
            }
        }
    };

    public StandardVideoController(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Needs the activity's VideoView to carry id 1000 already: the VideoMoreView finds it so.
     */
    public StandardVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attached to this frame, so the findViewById calls below search the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.video_layout_standard_controller, this, true);
        titleBar = findViewById(R.id.video_title_bar);
        titleView = findViewById(R.id.video_title);
        loadingView = findViewById(R.id.video_loading);
        messageView = findViewById(R.id.video_message);
        findViewById(R.id.video_back).setOnClickListener(this);
        findViewById(R.id.video_more).setOnClickListener(this);
        // A tap on the frame itself arrives in onClick with this view's id and falls to its last
        // two branches.
        setOnClickListener(this);
        vodControlView = new VodControlView(context);
        // Added after the inflated views, so the FrameLayout draws it above them; moreView, added
        // last, draws on top of everything.
        addView(vodControlView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        moreView = new VideoMoreView(context);
        addView(moreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The panel starts closed and opens only from the more button.
        moreView.hide();
    }

    public void setMediaPlayer(VideoView videoView) {
        // The same listener is handed to the VodControlView, so both controllers act on one
        // player.
        controlListener = new VideoControlListener(videoView, this);
        vodControlView.setControlListener(controlListener);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void onClick(View view) {
        // The back and more buttons have their own ids; any other id is a tap on the overlay.
        int id = view.getId();
        if (id == R.id.video_back) {
            // When no activity is found for the context, the back button does nothing.
            Activity activity = DisplayUtil.getActivity(getContext());
            if (activity != null) {
                activity.onBackPressed();
            }
        } else if (id == R.id.video_more) {
            // The bars go first, which also cancels their pending fade-out, then the panel opens.
            hide();
            moreView.show();
        } else if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            controlListener.togglePlay();
        } else if (controlListener.player.isInPlaybackState()) {
            if (showing) {
                hide();
            } else {
                show();
            }
        }
    }

    public void setPlayState(int state) {
        playState = state;
        vodControlView.setPlayState(state);
        // Loading shows only while preparing or buffering; every other state hides it.
        loadingView.setVisibility(state == VideoView.STATE_PREPARING || state == VideoView.STATE_BUFFERING
                ? VISIBLE : GONE);
        // Hidden on every state change; only the three finishing cases below show it again.
        messageView.setVisibility(GONE);
        switch (state) {
            case VideoView.STATE_IDLE:
                // Idle hides the bars and ends the progress chain, so nothing keeps posting.
                hide();
                stopProgress();
                break;
            case VideoView.STATE_PREPARED:
                // Showing the bars also starts the fade-out countdown.
                show();
                break;
            case VideoView.STATE_PLAYING:
                // After a replay the title bar left up by the finished state goes with the bars.
                titleBar.setVisibility(showing ? VISIBLE : GONE);
                break;
            // Completion, error and an aborted start share one path: no progress, no fade-out, the
            // title bar kept up with a message, which reads as replay only for completion.
            case VideoView.STATE_PLAYBACK_COMPLETED:
            case VideoView.STATE_ERROR:
            case VideoView.STATE_START_ABORT:
                stopProgress();
                stopFadeOut();
                // Cleared directly rather than through hide, so the title bar is not animated
                // away; after a replay the playing case removes it because showing is false.
                showing = false;
                titleBar.setVisibility(VISIBLE);
                messageView.setText(state == VideoView.STATE_PLAYBACK_COMPLETED
                        ? R.string.video_replay : R.string.video_play_error);
                messageView.setVisibility(VISIBLE);
                break;
        }
    }

    public void setPlayerState(int state) {
        vodControlView.setPlayerType(state);
    }

    public void show() {
        if (showing) {
            return;
        }
        titleBar.setVisibility(VISIBLE);
        titleBar.startAnimation(fade(0f, 1f));
        vodControlView.setVisibleAnimated(true, fade(0f, 1f));
        showing = true;
        // Each show starts a fresh countdown, so the bars leave FADE_OUT_DELAY ms after the latest
        // show.
        startFadeOut();
    }

    public void hide() {
        if (!showing) {
            return;
        }
        // Cancelled so that a fadeOut queued for this showing cannot fire after a later show.
        stopFadeOut();
        titleBar.setVisibility(GONE);
        titleBar.startAnimation(fade(1f, 0f));
        vodControlView.setVisibleAnimated(false, fade(1f, 0f));
        showing = false;
    }

    /** Each bar runs its own animation: one animation started on two views is drawn on one only. */
    private static Animation fade(float from, float to) {
        Animation animation = new AlphaAnimation(from, to);
        // Both fades last 300 ms.
        animation.setDuration(300);
        return animation;
    }

    public boolean isShowing() {
        return showing;
    }

    public void startFadeOut() {
        // Removing first means repeated calls restart the countdown instead of queueing two hides.
        stopFadeOut();
        postDelayed(fadeOut, FADE_OUT_DELAY);
    }

    public void stopFadeOut() {
        removeCallbacks(fadeOut);
    }

    public void startProgress() {
        if (progressRunning) {
            return;
        }
        // The first update runs from the queue; after that showProgress schedules itself until
        // playback stops.
        post(showProgress);
        progressRunning = true;
    }

    public void stopProgress() {
        if (!progressRunning) {
            return;
        }
        removeCallbacks(showProgress);
        progressRunning = false;
    }

    /**
     * Hands duration and position to the control views; returns the position.
     */
    public int updateProgress() {
        // Both values are narrowed to int milliseconds before they reach the control view.
        int duration = (int) controlListener.getDuration();
        int position = (int) controlListener.player.getCurrentPosition();
        vodControlView.setSize(duration, position);
        return position;
    }

    public boolean hasCutout() {
        Activity activity = DisplayUtil.getActivity(getContext());
        // False when no activity can be found for the context.
        return activity != null && CommonUtil.isNotchScreen(activity);
    }

    /**
     * The cutout is as tall as the status bar.
     */
    public int getCutoutHeight() {
        // The framework dimension is looked up by name; a missing one gives identifier 0, and the
        // method then returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
