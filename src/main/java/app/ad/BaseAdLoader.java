/*
 * Base for ad loaders: subclasses implement loadAd and release, and adListener stays null until a
 * caller assigns one.
 */
package app.ad;

import android.content.Context;

import app.feature.adlistener.AdEventListener;

public abstract class BaseAdLoader {
    public AdEventListener adListener = null;

    public abstract void loadAd(Context context, String unitId);

    public abstract void release();
}
