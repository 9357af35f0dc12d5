/*
 * Declares the player's control-bar contract: showing and hiding (also delayed), locking,
 * full-screen handling and the display cutout height.
 */
package app.player.controls;

public interface PlayerControls {

    int getCutoutHeight();

    boolean isShowing();

    void hide();

    void hideDelayed();

    void unlock();

    boolean isLocked();

    void toggleFullScreen();

    boolean isFullScreen();

    void enterFullScreen();

    void setLocked(boolean value);

    void show();

}
