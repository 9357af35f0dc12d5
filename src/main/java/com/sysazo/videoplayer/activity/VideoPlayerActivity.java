package com.sysazo.videoplayer.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.player.intent.IntentVideoPresenter;
import app.player.model.VideoSource;
import app.player.presenter.PlayerPresenter;

import com.sysazo.videoplayer.R;
import com.sysazo.videoplayer.player.VideoView;
import com.sysazo.videoplayer.videocontroller.StandardVideoController;

/**
 * Plays the video its intent names: a data Uri, or the videoTitle and videoUrl extras.
 */
public class VideoPlayerActivity extends Activity {

    public VideoView videoView;

    public StandardVideoController controller;

    public VideoSource currentVideo;

    public PlayerPresenter presenter;

    /**
     * Playing when the activity went to the background, so it plays on when it comes back.
     */
    public boolean playOnResume;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        videoView = findViewById(R.id.video_view);
        // VideoMoreView finds the player by this id.
        videoView.setId(1000);
        controller = new StandardVideoController(this);
        videoView.setVideoController(controller);
        presenter = new IntentVideoPresenter(this, getIntent());
        // The controller is attached before the video loads, so it receives the first play states.
        presenter.loadFromIntent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This is taken before pause(), which would make isPlaying false. A video that is still
        // preparing counts as playing.
        playOnResume = videoView.isPlaying() || videoView.isPreparing();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playOnResume) {
            // resume() leaves a finished video finished, so coming back does not replay it.
            videoView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view releases its MediaPlayer and drops its audio focus before the presenter is
        // released.
        videoView.release();
        presenter.release();
    }

    /**
     * Back leaves full screen first.
     */
    @Override
    public void onBackPressed() {
        if (videoView.isFullScreen()) {
            // While in full screen, back only leaves full screen; the activity stays open.
            controller.controlListener.toggleFullScreen(this);
            return;
        }
        super.onBackPressed();
    }
}
