package app.download;

/**
 * The service's mobile-data callback, and whether the user has already said yes to it.
 */
public class NetworkConfirmWrapper {
    public final NetworkConfirmCallback callback;
    public boolean confirmed;

    public NetworkConfirmWrapper(NetworkConfirmCallback callback) {
        this.callback = callback;
    }
}
