/*
 * Seek bar listener that sets brightness on a VideoMoreView as the bar moves; touch start and stop
 * do nothing.
 */
package app.video.ui;

import android.widget.SeekBar;

import com.sysazo.videoplayer.widget.VideoMoreView;

/**
 * Passes the seek bar progress, scaled down by 1000, on to the VideoMoreView.
 */
public class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final VideoMoreView moreView;

    public BrightnessSeekListener(VideoMoreView moreView) {
        this.moreView = moreView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so progress set in code also changes brightness. A progress of 500
        // gives 0.5f, and 1000 gives 1.0f.
        VideoMoreView.setBrightness(moreView, progress / 1000.0f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
