/*
 * Requests a unified native ad, inflates a banner layout for it, fills that layout from the ad's
 * assets and places it in an optional container. State is shared through public fields. The caller
 * must set container before the ad arrives for the view to be shown. When callback is set, it must
 * be a MyFileAdListener for load success and failure to reach it. Each newly loaded ad destroys
 * the one it replaces.
 */
package app.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import shared.core.ContextHolder;
import app.util.AppLog;
import app.util.ResourceCompat;
import app.download.myfile.MyFileAdListener;

import app.util.AppUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.belbefen.admedia.AdContainerView;
import com.belbefen.admedia.R;
import com.peldador.downloader.analyze.AnalyticsUtil;

public class NativeAdLoader {
    public UnifiedNativeAd nativeAd=null;
    /**
     * This view is rebuilt for every loaded ad, and it keeps the last inflated view even when no
     * container was set.
     */
    public UnifiedNativeAdView adView;
    /**
     * The container is read when an ad arrives, not when loadAd is called, so it can be assigned
     * afterwards.
     */
    public ViewGroup container;
    public NativeAdCallback callback;

    public void loadAd(String adId){
        Context context=ContextHolder.getInstance().context;
        AdLoader.Builder builder = new AdLoader.Builder(context, adId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener(){
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Destroy the previous ad before replacing it.
                if(nativeAd!=null)
                    nativeAd.destroy();
                nativeAd=unifiedNativeAd;
                adView=(UnifiedNativeAdView)ResourceCompat.inflate(R.layout.google_ad_unified_banner);
                populateAdView(unifiedNativeAd, adView);
                if(container!=null) {
                    // A view can have only one parent, so any earlier parent is emptied of all its
                    // children before the view is added here.
                    if(adView.getParent()!=null)
                        ((ViewGroup)adView.getParent()).removeAllViews();
                    // Clearing the container first leaves exactly one ad view in it, in place of
                    // the previous ad's view.
                    container.removeAllViews();
                    container.addView(adView);
                }

            }

        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        // Both onAdFailedToLoad overloads are overridden. The int form only logs, while the
        // LoadAdError form also reports the error through the callback.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                AppLog.logError("Failed to load native ad: "+errorCode);
            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AppLog.logError("Ad loaded. ");
                NativeAdCallback callback = NativeAdLoader.this.callback;
                if (callback != null) {
                    // The callback must be a MyFileAdListener. If its fragment's ad container
                    // exists, releaseInterceptAfterDelay is called on it.
                    MyFileAdListener fileAdListener = (MyFileAdListener) callback;
                    AdContainerView containerView= fileAdListener.fragment.fl_ad_container;
                    if(containerView!=null)
                        containerView.releaseInterceptAfterDelay();
                    // The analytics success event is logged only when a callback is attached.
                    AnalyticsUtil.logEvent("myfile_list_ad", "ad_request_success");
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError){
                super.onAdFailedToLoad(loadAdError);
                AppLog.logError("Failed to load native ad: "+loadAdError.getMessage());
                NativeAdCallback callback=NativeAdLoader.this.callback;
                if(callback!=null){
                    MyFileAdListener fileAdListener=((MyFileAdListener)callback);
                    fileAdListener.logAdRequestError();
                }
            }
        }).build();
        // The request comes from AppUtils. Results arrive later through the two listeners
        // registered above.
        adLoader.loadAd(AppUtils.newAdRequest());
    }

    /**
     * Registers the asset views by id and then fills each one. A missing body or call-to-action is
     * made INVISIBLE, which keeps its space in the layout. setNativeAd is called only after every
     * asset view is registered and filled.
     */
    public final void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        // Populate the ad view with the ad's assets.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());



        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // The icon is touched only if the layout already shows it. A missing icon then becomes
        // GONE and gives up its space, unlike the INVISIBLE used for the body and the button.
        if (adView.getIconView().getVisibility()==View.VISIBLE) {
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(
                        nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        }

        // Registers the populated view with this native ad.
        adView.setNativeAd(nativeAd);
        VideoController vc = nativeAd.getVideoController();
       // Lifecycle callbacks are attached only for ads with video content, and the onVideoEnd
       // override just calls the default.
       if (vc.hasVideoContent()) {
            // The VideoController calls this object when events occur in the video lifecycle.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * This interface is empty. The loader casts any callback it is given to MyFileAdListener.
     */
    public  interface NativeAdCallback{

    }
}
