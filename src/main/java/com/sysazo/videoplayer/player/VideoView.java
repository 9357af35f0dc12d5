/*
 * Wraps one Android MediaPlayer behind the MediaPlayerControl calls the controller uses, and shows
 * its picture on a TextureView it adds to itself. Calls move playState through the STATE_ values:
 * start() on an idle view runs prepare(), which builds a fresh MediaPlayer and prepares it
 * asynchronously, and onPrepared then calls start() again unless a pause came first. Every state
 * change goes through setPlayState, which keeps the screen on, takes audio focus, logs, and tells
 * the config listener and the controller. The surface and the player are created independently,
 * and whichever appears second is attached to the other.
 */
package com.sysazo.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.player.config.PlayerConfig;
import app.player.config.PlayerManager;
import app.player.controls.MediaPlayerControl;
import app.util.AppLog;
import app.util.DisplayUtil;

import com.sysazo.videoplayer.videocontroller.StandardVideoController;

/**
 * Plays one url on Android's MediaPlayer, draws it on a TextureView and reports its play states
 * to the controller laid over it.
 */
public class VideoView extends FrameLayout implements MediaPlayerControl,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnVideoSizeChangedListener, TextureView.SurfaceTextureListener,
        AudioManager.OnAudioFocusChangeListener {

    /**
     * Play states held in playState. isInPlaybackState treats PREPARED, PLAYING, PAUSED,
     * PLAYBACK_COMPLETED, BUFFERING and BUFFERED as states with a usable player, and START_ABORT
     * marks a prepare that had no url.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;
    public static final int STATE_START_ABORT = 8;

    /**
     * Layout states held in playerState; startFullScreen and stopFullScreen switch them, and each
     * change is passed on to the controller.
     */
    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    public MediaPlayer mediaPlayer;

    public StandardVideoController controller;

    public final TextureView textureView;

    /**
     * Wraps the TextureView's SurfaceTexture while it exists; it is null before the texture
     * becomes available and after it is destroyed.
     */
    public Surface surface;

    public String url;

    public int playState = STATE_IDLE;

    public int playerState = PLAYER_NORMAL;

    /**
     * Last percentage from onBufferingUpdate, reset to 0 by each prepare.
     */
    public int bufferedPercentage;

    /**
     * Kept here: MediaPlayer applies a speed only while it plays.
     */
    public float speed = 1f;

    /**
     * Remembered so that onPrepared can silence each newly built player.
     */
    public boolean muted;

    /**
     * Cleared by a pause while preparing: the prepared player then waits for start().
     */
    public boolean startOnPrepared = true;

    /**
     * Size reported by onVideoSizeChanged; both are 0 until then, which makes fitVideo do nothing.
     */
    public int videoWidth, videoHeight;

    public final PlayerConfig config;

    public AudioManager audioManager;

    public VideoView(@NonNull Context context) {
        this(context, null);
    }

    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        config = PlayerManager.getConfig();
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        // The TextureView is added first so that a controller added later is drawn above it.
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoController(StandardVideoController videoController) {
        // Replacing a controller removes the old one from the view first, so two are not stacked.
        if (controller != null) {
            removeView(controller);
        }
        controller = videoController;
        controller.setMediaPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Prepares the url when nothing is loaded yet (or it failed), else plays on from where it is.
     */
    @Override
    public void start() {
        if (isInPlaybackState()) {
            // From PLAYBACK_COMPLETED, MediaPlayer starts again from the beginning. applySpeed
            // follows start so the stored speed takes effect on the running player.
            mediaPlayer.start();
            applySpeed();
            setPlayState(STATE_PLAYING);
        } else if (playState == STATE_IDLE || playState == STATE_ERROR || playState == STATE_START_ABORT) {
            prepare();
        }
    }

    /**
     * Opens the url from its start; play begins once the player is prepared.
     */
    @Override
    public void prepare() {
        if (TextUtils.isEmpty(url)) {
            setPlayState(STATE_START_ABORT);
            return;
        }
        // Any earlier player is released, and its audio focus given up, before the new one is
        // built. startOnPrepared is reset so an old pause does not carry over.
        releasePlayer();
        bufferedPercentage = 0;
        startOnPrepared = true;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(url));
            // Without a surface yet, the player prepares anyway; onSurfaceTextureAvailable
            // attaches one when it appears.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.prepareAsync();
            setPlayState(STATE_PREPARING);
        } catch (Exception e) {
            AppLog.logError(e);
            setPlayState(STATE_ERROR);
        }
    }

    @Override
    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            setPlayState(STATE_PAUSED);
        } else if (playState == STATE_PREPARING) {
            // A pause during preparation cannot pause the MediaPlayer yet, so it only stops
            // onPrepared from starting play; the state stays PREPARING until then.
            startOnPrepared = false;
        }
    }

    /**
     * Plays on after a pause; a finished video stays finished.
     */
    public void resume() {
        // PLAYBACK_COMPLETED is excluded because start() would replay from the beginning. PREPARED
        // passes, so resume starts a prepared player that was paused while it was preparing.
        if (isInPlaybackState() && playState != STATE_PLAYBACK_COMPLETED && !mediaPlayer.isPlaying()) {
            start();
        }
    }

    @Override
    public void seekTo(long pos) {
        if (isInPlaybackState()) {
            // The long position in milliseconds is cast to int, because MediaPlayer.seekTo takes
            // an int.
            mediaPlayer.seekTo((int) pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public boolean isPreparing() {
        return playState == STATE_PREPARING;
    }

    @Override
    public void release() {
        releasePlayer();
        // The url is kept, so a later start() prepares the same video again.
        setPlayState(STATE_IDLE);
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        // While not playing, the value is only stored, and start() applies it later.
        if (isPlaying()) {
            applySpeed();
        }
    }

    @Override
    public long getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return isInPlaybackState() ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getBufferedPercentage() {
        return mediaPlayer != null ? bufferedPercentage : 0;
    }

    @Override
    public void setMuted(boolean mute) {
        muted = mute;
        if (mediaPlayer != null) {
            float volume = mute ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public boolean isFullScreen() {
        return playerState == PLAYER_FULL_SCREEN;
    }

    /**
     * Hides the status bar; the caller turns the screen to landscape.
     */
    public void startFullScreen() {
        Activity activity = DisplayUtil.getActivity(getContext());
        if (activity == null || isFullScreen()) {
            return;
        }
        // Both the window flag and the system UI flags are set: the flag hides the status bar, and
        // IMMERSIVE_STICKY lets a swipe show the bars briefly without leaving full screen.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    public void stopFullScreen() {
        Activity activity = DisplayUtil.getActivity(getContext());
        if (activity == null || !isFullScreen()) {
            return;
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // SYSTEM_UI_FLAG_VISIBLE clears the hide-navigation, fullscreen and immersive flags that
        // startFullScreen set.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        setPlayerState(PLAYER_NORMAL);
    }

    /**
     * States in which the MediaPlayer may be started, paused, sought and asked for times.
     */
    public boolean isInPlaybackState() {
        // A non-null player alone is not enough: while PREPARING, or after an error, MediaPlayer
        // calls such as start or getDuration are not allowed.
        return mediaPlayer != null
                && playState != STATE_ERROR
                && playState != STATE_IDLE
                && playState != STATE_PREPARING
                && playState != STATE_START_ABORT;
    }

    public void applySpeed() {
        // A non-zero speed also starts a paused MediaPlayer, so it is set only while playing.
        try {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        } catch (Exception e) {
            // A speed the player rejects is only logged; playback is not stopped.
            AppLog.logError(e);
        }
    }

    public void releasePlayer() {
        if (mediaPlayer != null) {
            // release() frees the native player, and nulling the field makes isInPlaybackState
            // false until prepare builds a new one. Dropping audioManager below lets the next
            // PLAYING state request focus again.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
            audioManager = null;
        }
    }

    public void setPlayState(int state) {
        playState = state;
        // The screen stays on only while playing or buffering; paused, completed or failed states
        // let it sleep.
        setKeepScreenOn(state == STATE_PLAYING || state == STATE_BUFFERING || state == STATE_BUFFERED);
        // Focus is requested once per player: audioManager stays set until releasePlayer, so later
        // PLAYING states skip this step.
        if (state == STATE_PLAYING && config.audioFocusEnabled && audioManager == null) {
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        if (config.logEnabled) {
            AppLog.logInfo("video play state " + state + " " + url);
        }
        if (config.listener != null) {
            config.listener.onPlayStateChanged(state);
        }
        if (controller != null) {
            controller.setPlayState(state);
        }
    }

    public void setPlayerState(int state) {
        playerState = state;
        if (controller != null) {
            controller.setPlayerState(state);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // PREPARED is set before start() so that isInPlaybackState lets start() use this player
        // instead of preparing again.
        setPlayState(STATE_PREPARED);
        if (muted) {
            mp.setVolume(0f, 0f);
        }
        if (startOnPrepared) {
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setPlayState(STATE_PLAYBACK_COMPLETED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        AppLog.logWarning("video play error " + what + "/" + extra + " " + url);
        setPlayState(STATE_ERROR);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setPlayState(STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setPlayState(STATE_BUFFERED);
        }
        // Only buffering start and end change the state; other info codes are ignored.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferedPercentage = percent;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        // Uses the view's current size; if the view is not laid out yet, fitVideo waits for
        // onSizeChanged.
        fitVideo(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitVideo(w, h);
    }

    /**
     * Scales the picture to fit inside the view with its own aspect ratio.
     */
    public void fitVideo(int width, int height) {
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
            return;
        }
        LayoutParams params = (LayoutParams) textureView.getLayoutParams();
        // Compares aspect ratios by cross-multiplying in long, so the products cannot overflow an
        // int. For example, a 1920x1080 video in a 1080x1920 view gives 1920*1920 > 1080*1080, so
        // the width becomes 1080 and the height 1080*1080/1920 = 607, leaving bands above and
        // below.
        if ((long) videoWidth * height > (long) width * videoHeight) {
            params.width = width;
            params.height = (int) ((long) width * videoHeight / videoWidth);
        } else {
            params.width = (int) ((long) height * videoWidth / videoHeight);
            params.height = height;
        }
        textureView.setLayoutParams(params);
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture; the Surface wrapping it
        // was already released just above.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Both permanent and transient loss pause playback. Nothing here resumes play when focus
        // returns, and a duck request is ignored.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            pause();
        }
    }

    /**
     * Told of every play state of every VideoView (PlayerConfig.listener).
     */
    public interface OnStateChangeListener {

        /**
         * Receives one of the STATE_ constants, after playState has already been set.
         */
        void onPlayStateChanged(int playState);
    }
}
