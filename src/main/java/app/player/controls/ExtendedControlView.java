/*
 * Extends ControlView with progress, status and buffer-state updates plus onStart and onStop
 * hooks.
 */
package app.player.controls;

public interface ExtendedControlView extends ControlView {

    void setProgress(int currentPosition, int duration, int bufferedPercentage);

    void setStatus(final int playState);

    void setBufferState(int bufferState);

    void onStart();

    void onStop();
}
