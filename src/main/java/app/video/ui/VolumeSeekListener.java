/*
 * Seek bar listener that sets the VideoMoreView volume whenever the progress changes; touch start
 * and stop are ignored.
 */
package app.video.ui;

import android.widget.SeekBar;

import com.sysazo.videoplayer.widget.VideoMoreView;

/**
 * Passes the seek bar progress on to the VideoMoreView.
 */
public class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final VideoMoreView moreView;

    public VolumeSeekListener(VideoMoreView moreView) {
        this.moreView = moreView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The raw int progress is passed without scaling, unlike the brightness listener. fromUser
        // is not checked, so changes made in code apply too.
        moreView.setVolume(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
