package com.sysazo.videoplayer.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import app.download.DownloadHelper;

import com.peldador.downloader.activity.VideoActivity;
import com.sysazo.downloader.DownloadBean;
import com.sysazo.videoplayer.R;
import com.sysazo.videoplayer.player.VideoView;
import com.sysazo.videoplayer.videocontroller.StandardVideoController;
import com.sysazo.videoplayer.videocontroller.component.VodControlView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoPlayerTest.SpeedMediaPlayer.class)
public class VideoPlayerTest {

    /**
     * MediaPlayer's setPlaybackParams is native; this keeps the speed it was given.
     */
    @Implements(MediaPlayer.class)
    public static class SpeedMediaPlayer extends ShadowMediaPlayer {
        /**
         * Starts at 1 so a test that reads it before any setPlaybackParams call sees normal speed.
         */
        public float speed = 1f;

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            // Only the speed is kept; every other field of the params is dropped.
            speed = params.getSpeed();
        }
    }

    private Application app;
    private Uri uri;

    @Before
    public void downloadedFile() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The bytes are all zero; the shadow player never reads them, because duration and
        // readiness come from the media info registered below.
        File file = new File(app.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        uri = FileProvider.getUriForFile(app, app.getPackageName(), file);
        // Without registering this source the shadow player would not know the clip. 120000 is the
        // duration in ms, and 0 is the preparation delay, so prepare completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri.toString()),
                new ShadowMediaPlayer.MediaInfo(120000, 0));
    }

    /** Opens the file from My Files the way the app does, and starts the activity the intent names. */
    private VideoActivity openDownloadedVideo() {
        DownloadBean bean = new DownloadBean();
        bean.setLocalUri(Uri.fromFile(new File(app.getFilesDir(), "clip.mp4")).toString());
        bean.setMimeType("video/mp4");
        // The content field of this JSON is the text the title view is expected to show.
        bean.setExtra("{\"content\":\"My clip.mp4\"}");
        DownloadHelper.openDownloadedFile(app, bean);
        // Runs any work the helper posted to the main looper before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Resolving the intent through the package manager checks that it reaches VideoActivity
        // whether it is explicit or implicit.
        assertEquals(VideoActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // Lets the posted prepare and start calls run, so tests begin in the playing state.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void downloadedVideoPlaysWithItsTitle() {
        VideoActivity activity = openDownloadedVideo();

        assertEquals("My clip.mp4", activity.controller.titleView.getText().toString());
        assertEquals(VideoView.STATE_PLAYING, activity.videoView.playState);
        ShadowMediaPlayer player = Shadow.extract(activity.videoView.mediaPlayer);
        assertEquals(uri, player.getSourceUri());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    @Test
    public void controlsReachTheMediaPlayer() {
        VideoActivity activity = openDownloadedVideo();
        VideoView videoView = activity.videoView;
        SpeedMediaPlayer player = Shadow.extract(videoView.mediaPlayer);
        VodControlView controls = activity.controller.vodControlView;

        // The video is already playing, so the first click is expected to pause and the second to
        // resume.
        controls.playButton.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        controls.playButton.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        controls.onStartTrackingTouch(controls.seekBar);
        // With a 120000 ms clip, progress 500 is expected to land halfway, at 60000 ms. The delta
        // of 500 ms allows for rounding.
        controls.seekBar.setProgress(500);
        controls.onStopTrackingTouch(controls.seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60000, videoView.getCurrentPosition(), 500);

        activity.controller.findViewById(R.id.video_more).performClick();
        // The fifth speed entry is expected to be 1.5x, both in the shadow player and in the
        // VideoView.
        activity.controller.moreView.findViewById(R.id.tv_speed_4).performClick();
        assertEquals(1.5f, player.speed, 0f);
        assertEquals(1.5f, videoView.getSpeed(), 0f);
    }

    /** Pixels of the view's area of the screen that something is drawn on. */
    private static int drawnIn(VideoActivity activity, View view) {
        View screen = activity.getWindow().getDecorView();
        // The whole window is drawn, so views on top of the video, such as the control bars, count
        // toward the result.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int drawn = 0;
        for (int y = at[1]; y < at[1] + view.getHeight(); y++) {
            for (int x = at[0]; x < at[0] + view.getWidth(); x++) {
                // The mask ignores alpha, so a pure black pixel counts as not drawn. A fully black
                // 10×5 view gives 0, and one non-black pixel gives 1.
                drawn += (bitmap.getPixel(x, y) & 0xFFFFFF) != 0 ? 1 : 0;
            }
        }
        return drawn;
    }

    /**
     * Native graphics mode is needed so that drawing produces real pixels for drawnIn to count.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bothBarsAreDrawnWhileTheControlsShow() {
        VideoActivity activity = openDownloadedVideo();
        StandardVideoController controller = activity.controller;
        View time = controller.vodControlView.findViewById(R.id.curr_time);
        // Hiding first means show() runs from the hidden state; the 400 ms idle then lets the show
        // animation finish.
        controller.hide();
        controller.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(drawnIn(activity, controller.titleView) > 0);
        assertTrue(drawnIn(activity, time) > 0);

        controller.hide();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Once hidden, both bar areas are expected to be fully black.
        assertEquals(0, drawnIn(activity, controller.titleView));
        assertEquals(0, drawnIn(activity, time));

        // setVisible(true) is expected to make the bottom container visible again at once, with no
        // looper idle.
        controller.vodControlView.setVisible(true);
        assertEquals(View.VISIBLE, controller.vodControlView.bottomContainer.getVisibility());
    }

    @Test
    public void morePanelInLandscapeLeavesRoomToTapAway() {
        // The qualifier has to be set before the activity is built so its layout inflates in
        // landscape.
        RuntimeEnvironment.setQualifiers("+land");
        VideoActivity activity = openDownloadedVideo();
        View screen = activity.getWindow().getDecorView();
        activity.controller.findViewById(R.id.video_more).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        long now = SystemClock.uptimeMillis();
        // A tap at x=20, half way down the screen, is expected to fall outside the more panel;
        // DOWN and UP are 50 ms apart.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, screen.getHeight() / 2f, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, screen.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.controller.moreView.getVisibility());
    }

    @Test
    public void backLeavesFullScreenFirstAndErrorsAreShown() {
        VideoActivity activity = openDownloadedVideo();

        activity.controller.vodControlView.fullscreenButton.performClick();
        assertTrue(activity.videoView.isFullScreen());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The first back only leaves fullscreen and restores portrait; the activity keeps running.
        activity.onBackPressed();
        assertFalse(activity.videoView.isFullScreen());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());

        ShadowMediaPlayer player = Shadow.extract(activity.videoView.mediaPlayer);
        // An unknown error is expected to show the controller's message view with the play error
        // text, after which back finishes the activity.
        player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(View.VISIBLE, activity.controller.messageView.getVisibility());
        assertEquals(app.getString(R.string.video_play_error), activity.controller.messageView.getText().toString());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
