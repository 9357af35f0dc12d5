/*
 * Reads one video from the launching intent and starts it in the given activity. A data URI wins:
 * its title is a resolvable local file's name, else the last path segment. Without one, the title
 * and URL come from the videoTitle and videoUrl extras. Any exception is logged as an event and
 * closes the activity.
 */
package app.player.intent;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.player.model.VideoSource;
import app.player.presenter.PlayerPresenter;
import app.util.AppUtils;

import com.sysazo.videoplayer.activity.VideoPlayerActivity;

import java.io.File;

public class IntentVideoPresenter implements PlayerPresenter {

    public final VideoPlayerActivity activity;
    public final Intent intent;

    public IntentVideoPresenter(VideoPlayerActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void loadFromIntent() {
        try {
            String title = "";
            String url = "";

            if (intent != null && intent.getData() != null) {
                Uri uri = intent.getData();

                File file = AppUtils.getLocalFile(activity, uri);
                if (file != null && file.exists()) {
                    title = file.getName();
                } else {
                    String path = uri.getPath();
                    if (!TextUtils.isEmpty(path)) {
                        // A path of /a/b/clip.mp4 gives clip.mp4. A path with no slash is kept
                        // whole, since lastIndexOf returns -1.
                        title = path.substring(path.lastIndexOf("/") + 1);
                    }
                }
                url = uri.toString();
            } else {
                title = intent.getStringExtra("videoTitle");
                url = intent.getStringExtra("videoUrl");
            }

            // An empty or missing URL skips playback without error, leaving the activity open.
            if (!TextUtils.isEmpty(url)) {
                activity.currentVideo = new VideoSource(title, url);
                activity.controller.setTitle(title);
                activity.videoView.setUrl(url);
                activity.videoView.start();

                // A title of clip.mp4 logs mp4, and a title without a dot logs nothing.
                if (!TextUtils.isEmpty(title) && title.indexOf(".") > -1) {
                    AppUtils.logEvent("video_play", "video_play_type", title.substring(title.lastIndexOf(".") + 1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logEvent("video_play_error", "video_play_error", e.toString());
            activity.finish();
        }
    }

    @Override
    public void release() {

    }
}
