package app.feature.adlistener;

/**
 * What an ad loader reports to the screen that asked for the ad.
 */
public interface AdEventListener {
    void onAdRequestError();

    void onAdRequestSuccess();

    void onAdClick();

    void onAdClosed();
}
