package app.download;

/**
 * Session exposing a request, a result and availability.
 */
public interface DownloadSession {
    DownloadDbHelper getRequest();

    boolean isAvailable();

    DownloadListener getResult();
}
