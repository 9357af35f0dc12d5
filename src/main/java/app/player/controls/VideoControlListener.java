package app.player.controls;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.sysazo.videoplayer.player.VideoView;
import com.sysazo.videoplayer.videocontroller.StandardVideoController;

/**
 * What the control views call: the player and the controller they sit in.
 */
public class VideoControlListener {

    public final VideoView player;

    public final StandardVideoController controller;

    public VideoControlListener(VideoView player, StandardVideoController controller) {
        this.player = player;
        this.controller = controller;
    }

    public void togglePlay() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
    }

    /**
     * Full screen is landscape, leaving it goes back to portrait.
     */
    public void toggleFullScreen(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (player.isFullScreen()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            player.stopFullScreen();
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            player.startFullScreen();
        }
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public int getBufferedPercentage() {
        return player.getBufferedPercentage();
    }

    public boolean isShowing() {
        return controller.isShowing();
    }

    public void startFadeOut() {
        controller.startFadeOut();
    }

    public void stopFadeOut() {
        controller.stopFadeOut();
    }

    public void stopProgress() {
        controller.stopProgress();
    }

    public boolean hasCutout() {
        return controller.hasCutout();
    }

    public int getCutoutHeight() {
        return controller.getCutoutHeight();
    }
}
