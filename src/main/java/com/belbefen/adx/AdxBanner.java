/*
 * Shows a cross-promotion banner chosen from a fixed list of three apps, and hides itself when
 * none is eligible. showNextAd drops the host app and, unless alwaysShow is set, any app already
 * tapped, then picks one by a stored counter and fills the inflated views. Tapping the
 * call-to-action opens that app's Play Store page and records the tap in SPUtils, which later
 * showNextAd calls read.
 */
package com.belbefen.adx;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.shortcut.AppShortcutInfo;
import app.util.AppUtils;

import com.sysazo.utils.SPUtils;
import com.belbefen.admedia.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdxBanner extends FrameLayout implements View.OnClickListener {
    /**
     * Ad last chosen by showNextAd; the button listener that onClick needs is only attached after
     * this is set.
     */
    public AppShortcutInfo currentAd;
    public boolean alwaysShow = false;

    /**
     * CopyOnWriteArrayList lets showNextAd remove entries while it iterates, because its iterator
     * walks a snapshot; removals last for the life of this view instance.
     */
    public final List<AppShortcutInfo> ads = new CopyOnWriteArrayList<AppShortcutInfo>() {{
        add(new AppShortcutInfo(R.string.adx_facebook_title, R.string.adx_facebook_dec, R.drawable.adx_fb_logo, "fb.facebook.video.downloader"));
        add(new AppShortcutInfo(R.string.adx_instagram_title, R.string.adx_instagram_dec, R.drawable.adx_ins_logo, "ins.story.saver.instagram.save.download.video"));
        add(new AppShortcutInfo(R.string.adx_hotbrowser_title, R.string.adx_hotbrowser_dec, R.drawable.adx_hotbrowser_logo, "phx.hot.browser"));
    }};

    public final ImageView iconView;
    public final TextView titleView;
    public final TextView descriptionView;
    public final Button ctaButton;

    public AdxBanner(Context context) {
        this(context, null);
    }

    public AdxBanner(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.adx_banner, this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdxBanner, 0, 0);
        // The XML attribute defaults to false; when true, the constructor shows an ad at once,
        // after the views below are found.
        alwaysShow = a.getBoolean(R.styleable.AdxBanner_adx_auto_display, alwaysShow);
        a.recycle();

        iconView = findViewById(R.id.image_view_icon_view);
        titleView = findViewById(R.id.native_ad_title);
        descriptionView = findViewById(R.id.native_ad_social_context);
        ctaButton = findViewById(R.id.native_ad_call_to_action);
        setVisibility(GONE);

        if (alwaysShow) {
            showNextAd();
        }
    }

    /**
     * Only changes the filtering for later showNextAd calls; it does not show or hide anything
     * itself.
     */
    public void setAlwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
    }

    public boolean isClicked(String uniqueCode) {
        return SPUtils.getBoolean("adx_click_" + uniqueCode, false);
    }

    public void setClick(String uniqueCode) {
        SPUtils.put("adx_click_" + uniqueCode, true);
    }

    public void showNextAd() {
        for (AppShortcutInfo ad : ads) {
            if (ad.packageName.equals(getContext().getPackageName())) {
                // remove current application
                ads.remove(ad);
            } else if (!alwaysShow && isClicked(ad.packageName)) {
                // remove already clicked application
                ads.remove(ad);
            }
        }
        if (ads.size() > 0) {
            // The stored counter grows each time an ad is shown and picks the entry round-robin:
            // with count 4 and three ads left, index is 4 % 3 = 1, the second entry, and 5 is
            // stored.
            int count = SPUtils.getInt("adx_click_count", 0);
            SPUtils.put("adx_click_count", count + 1);

            final int index = count % ads.size();
            currentAd = ads.get(index);
            titleView.setText(currentAd.title);
            descriptionView.setText(currentAd.dec);
            iconView.setImageResource(currentAd.icon);
            ctaButton.setOnClickListener(this);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            String uri = "https://play.google.com/store/apps/details?id=" + currentAd.packageName + "&referrer=utm_source%3D" + getContext().getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // Pinned to the Play Store app; NEW_TASK is set because getContext may not be an
            // activity.
            intent.setPackage("com.android.vending");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);

            AppUtils.logEvent("adx_banner_click");
            // Reached only when startActivity does not throw, so a failed launch leaves the app
            // eligible for later banners.
            setClick(currentAd.packageName);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logEvent("adx_banner_click_error");
        }
    }
}
