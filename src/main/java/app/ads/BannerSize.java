/*
 * Wraps an AdSize so standard banner dimensions can be shared as constants. Equality, hashing and
 * toString all delegate to the wrapped AdSize, so two instances with the same size compare equal.
 */
package app.ads;

import com.google.android.gms.ads.AdSize;

@Deprecated
public final class BannerSize {
    public static final BannerSize MEDIUM_RECTANGLE;
    public final AdSize adSize;
    static {
        MEDIUM_RECTANGLE = new BannerSize(300,250);
        FULL_BANNER = new BannerSize(468,60);
        LEADERBOARD = new BannerSize(728,90);
        WIDE_SKYSCRAPER = new BannerSize(160, 600);
        SMART_BANNER = new BannerSize(AdSize.FULL_WIDTH,AdSize.AUTO_HEIGHT);
        BANNER = new BannerSize(320,50);
    }

    public static final BannerSize FULL_BANNER;

    public static final BannerSize LEADERBOARD;
    public static final BannerSize WIDE_SKYSCRAPER;

    public static final BannerSize SMART_BANNER;

    public static final BannerSize BANNER;


    public BannerSize(int width,int height)
    {
        this.adSize= new AdSize(width,height);
    }

    public BannerSize(AdSize adSize)
    {
        this.adSize=adSize;
    }

    @Override
    public final boolean equals(Object object) {
        if (!(object instanceof BannerSize)) {
            return false;
        }
        BannerSize bannerSize = (BannerSize) object;
        return this.adSize.equals(bannerSize.adSize);
    }

    @Override
    public final int hashCode() {
        return this.adSize.hashCode();
    }

    @Override
    public final String toString() {
        return this.adSize.toString();
    }



}
