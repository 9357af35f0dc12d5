package app.player.model;

/**
 * The video the player shows: its title and the url it plays from.
 */
public class VideoSource {

    public final String title;

    public final String url;

    public VideoSource(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
