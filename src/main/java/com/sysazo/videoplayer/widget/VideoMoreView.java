package com.sysazo.videoplayer.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.DisplayUtil;
import app.video.ui.BrightnessSeekListener;
import app.video.ui.VolumeSeekListener;

import com.peldador.downloader.analyze.AnalyticsUtil;
import com.sysazo.utils.SPUtils;
import com.sysazo.videoplayer.R;
import com.sysazo.videoplayer.player.VideoView;

/**
 * Speed, volume and brightness panel laid over the player.
 */
public class VideoMoreView extends FrameLayout implements View.OnClickListener {

    /**
     * Stays null when there is no activity or no view with that id. selectSpeed then does nothing.
     */
    public VideoView videoView;

    public LinearLayout moreContainer;

    public TextView speed075View, speed1View, speed125View, speed15View, speed2View;

    public SeekBar volumeSeekBar, brightnessSeekBar;

    public float currentVolume, currentBrightness;

    /**
     * Assigned only in show, and setVolume dereferences it, so show must run before any volume
     * change.
     */
    public AudioManager audioManager;

    /**
     * Index 1 to 5 maps to speeds 0.75, 1, 1.25, 1.5 and 2. Index 2 and any unlisted value mean
     * normal speed.
     */
    public int speedIndex = 2;


    public VideoMoreView(@NonNull Context context) {
        this(context, null);
    }

    public VideoMoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.video_layout_control_more_view, this);
        Activity activity = DisplayUtil.getActivity(getContext());
        if (activity != null) {
            videoView = activity.findViewById(1000);
        }
        findViewById(R.id.control_more_view).setOnClickListener(this);
        moreContainer = findViewById(R.id.ll_video_control_more_view);
        moreContainer.setOnClickListener(this);
        speed075View = findViewById(R.id.tv_speed_1);
        speed1View = findViewById(R.id.tv_speed_2);
        speed125View = findViewById(R.id.tv_speed_3);
        speed15View = findViewById(R.id.tv_speed_4);
        speed2View = findViewById(R.id.tv_speed_5);
        speed075View.setOnClickListener(this);
        speed1View.setOnClickListener(this);
        speed125View.setOnClickListener(this);
        speed15View.setOnClickListener(this);
        speed2View.setOnClickListener(this);


        volumeSeekBar = findViewById(R.id.sb_volume);
        brightnessSeekBar = findViewById(R.id.sb_bright);

        volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
        brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));

        // speedIndex is already 2, so this call returns early. The next line marks the 1x view
        // directly, and the player speed is not set here.
        selectSpeed(speedIndex);
        speed1View.setSelected(true);
    }

    public void setVolume(float progress) {
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Progress runs from 0 to 100. For example, 60 with a maximum of 15 gives 9. A flags value
        // of 0 sets the volume without showing the system volume UI.
        float volume = (progress / 100.0F) * maxVolume;
        if (volume > maxVolume) {
            volume = maxVolume;
        }
        if (volume < 0) {
            volume = 0;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) volume, 0);
    }

    /**
     * Progress is expected in the 0–1 range and is clamped to it before the window brightness is
     * set.
     */
    public static void setBrightness(VideoMoreView view, float progress) {
        Activity activity = DisplayUtil.getActivity(view.getContext());
        if (activity != null) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            if (view.currentBrightness == -1) {
                view.currentBrightness = 0.5f;
            }
            float brightness = progress;
            if (brightness < 0) {
                brightness = 0;
            }
            if (brightness > 1) {
                brightness = 1;
            }
            lp.screenBrightness = brightness;
            window.setAttributes(lp);
            // The raw progress is stored unclamped. show reads it back to position the brightness
            // seek bar.
            SPUtils.put("video_brightness", progress);
        }
    }

    @Override
    public void onClick(View v) {
        // The root area closes the panel. The inner container has its own click listener, so taps
        // inside it don't reach the root.
        if (v.getId() == R.id.control_more_view) {
            hide();
        } else if (v.getId() == R.id.ll_video_control_more_view) {
            // 点击面板本身不做处理
        } else if (v.getId() == R.id.tv_speed_1) {
            // Each speed option applies the speed, closes the panel and logs the option's label
            // text.
            selectSpeed(1);
            hide();
            AnalyticsUtil.logEvent("video_play_speed", "video_play_speed", ((TextView) v).getText().toString());
        } else if (v.getId() == R.id.tv_speed_2) {
            selectSpeed(2);
            hide();
            AnalyticsUtil.logEvent("video_play_speed", "video_play_speed", ((TextView) v).getText().toString());
        } else if (v.getId() == R.id.tv_speed_3) {
            selectSpeed(3);
            hide();
            AnalyticsUtil.logEvent("video_play_speed", "video_play_speed", ((TextView) v).getText().toString());
        } else if (v.getId() == R.id.tv_speed_4) {
            selectSpeed(4);
            hide();
            AnalyticsUtil.logEvent("video_play_speed", "video_play_speed", ((TextView) v).getText().toString());
        } else if (v.getId() == R.id.tv_speed_5) {
            selectSpeed(5);
            hide();
            AnalyticsUtil.logEvent("video_play_speed", "video_play_speed", ((TextView) v).getText().toString());
        }
    }

    public final void selectSpeed(int index) {
        if (videoView == null) {
            return;
        }
        // Re-selecting the current index changes nothing, not even the selected views.
        if (speedIndex == index) {
            return;
        }
        speedIndex = index;
        speed075View.setSelected(false);
        speed1View.setSelected(false);
        speed125View.setSelected(false);
        speed15View.setSelected(false);
        speed2View.setSelected(false);

        switch (index) {
            case 1:
                speed075View.setSelected(true);
                videoView.setSpeed(0.75f);
                break;
            case 3:
                speed125View.setSelected(true);
                videoView.setSpeed(1.25f);
                break;
            case 4:
                speed15View.setSelected(true);
                videoView.setSpeed(1.5f);
                break;
            case 5:
                speed2View.setSelected(true);
                videoView.setSpeed(2f);
                break;
            // Covers index 2 and any value outside 1 to 5.
            default:
                speed1View.setSelected(true);
                videoView.setSpeed(1f);
        }
    }

    public void show() {
        selectSpeed(speedIndex);
        // Stored brightness is scaled onto a 0–1000 range. The default 0.5 becomes 500.
        brightnessSeekBar.setProgress((int) (SPUtils.getFloat("video_brightness", 0.5f) * 1000.0f));
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Converts the stream volume to a percentage. A current volume of 9 out of 15 gives 60.
        int volume = (int) ((currentVolume / maxVolume) * 100.0f);
        volumeSeekBar.setProgress(volume);
        setVisibility(View.VISIBLE);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait, the panel spans the full width and a third of the screen height, then
            // slides down into place from half its own height above.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.getScreenHeight() / 3);
            moreContainer.setLayoutParams(params);
            ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationY", -getHeight() / 2, 0);
            anim.setDuration(200).start();
        } else {
            // In landscape, the panel takes a third of the screen width on the end edge and slides
            // in from its own width away.
            LayoutParams params = new LayoutParams(DisplayUtil.getScreenWidth() / 3, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.END;
            moreContainer.setLayoutParams(params);
            ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationX", getWidth(), 0);
            anim.setDuration(200).start();
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On rotation only the width is adjusted: two thirds of the screen width in portrait, one
        // third otherwise. For example, a width of 1080 gives 720 or 360.
        if (newConfig != null) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                moreContainer.getLayoutParams().width = (int) ((DisplayUtil.getScreenWidth() * 2.0f) / 3.0f);
            } else {
                moreContainer.getLayoutParams().width = (int) ((DisplayUtil.getScreenWidth() * 1.0f) / 3.0f);
            }
        }
    }
}
