package app.player.presenter;

/**
 * Finds what the player activity plays and hands it to the activity's player.
 */
public interface PlayerPresenter {

    void loadFromIntent();

    void release();
}
