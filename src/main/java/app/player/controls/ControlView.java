/*
 * Declares what a player control overlay must offer: its View, sizing, player type, a control
 * listener, visibility (optionally animated) and play state.
 */
package app.player.controls;

import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.NonNull;

public interface ControlView {

    void setPlayerType(int type);

    void setSize(int width, int height);

    View getView();

    void setControlListener(@NonNull VideoControlListener videoControlListener);

    void setVisible(boolean isVisible);

    void setVisibleAnimated(final boolean isVisible, Animation anim);

    void setPlayState(final int playState);
}
