package app.download;

/**
 * Session exposing the database, the listener and whether the screen is on.
 */
public interface DownloadSession {
    DownloadDbHelper getDatabase();

    boolean isScreenOn();

    DownloadListener getListener();
}
