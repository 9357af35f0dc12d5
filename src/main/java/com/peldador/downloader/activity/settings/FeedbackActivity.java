/*
 * Feedback screen with a free-text box, an email box and a five-star rating row. initView reads an
 * optional starting rating from the launching intent, lights the stars up to it, and wires each
 * star so a tap relights the row up to that star and records the choice. On submit, onItemClick
 * requires non-empty content and a connection reported by networkType, then builds a map of the
 * star-prefixed content and the email, shows a success toast and closes. Star values are
 * zero-based indices throughout, with -1 meaning none.
 */
package com.peldador.downloader.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import shared.core.ContextHolder;
import app.util.ResourceCompat;
import lib.text.format.util.StringUtils;

import butterknife.Bind;
import butterknife.OnClick;

import com.peldador.downloader.R;
import com.peldador.downloader.analyze.AnalyticsUtil;
import com.peldador.downloader.base.BaseActivity;
import com.peldador.downloader.bean.EventInfo;
import com.peldador.downloader.widget.XToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedbackActivity extends BaseActivity {
    @Bind(R.id.tv_title_settings)
    public TextView tv_title_settings;
    @Bind(R.id.et_feedback_content)
    public EditText et_feedback_content;
    @Bind(R.id.et_feedback_email)
    public EditText et_feedback_email;

    @Bind(R.id.iv_feedback_star_1)
    public ImageView iv_feedback_star_1;

    @Bind(R.id.iv_feedback_star_2)
    public ImageView iv_feedback_star_2;

    @Bind(R.id.iv_feedback_star_3)
    public ImageView iv_feedback_star_3;

    @Bind(R.id.iv_feedback_star_4)
    public ImageView iv_feedback_star_4;

    @Bind(R.id.iv_feedback_star_5)
    public ImageView iv_feedback_star_5;

    @Bind(R.id.tv_feedback_btn)
    public TextView tv_feedback_btn;

    /**
     * Set once a submit passes validation; it is never reset here because the activity finishes
     * right after.
     */
    public boolean submitting = false;
    /**
     * Zero-based star index taken from the "praise_dialog" extra; -1 leaves every star unlit, and
     * 2 lights the first three.
     */
    public int initialStars = -1;
    /**
     * Zero-based index of the last star tapped; it stays -1 until a tap, and submit then falls
     * back to initialStars.
     */
    public int selectedStars = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void initView(View view) {

        tv_title_settings.setText(R.string.text_settings_menu_feedback);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {

            // get on the extras returns an Object, so the instanceof check skips an extra that is
            // absent or stored as another type instead of failing on the cast.
            Object data = intent.getExtras().get("praise_dialog");
            if (data instanceof Integer) {
                initialStars = ((int) data);
            }

        }


        // Kept in order so a star's list position doubles as its rating index in the loops below.
        final List<ImageView> stars = new ArrayList<ImageView>();
        stars.add(iv_feedback_star_1);
        stars.add(iv_feedback_star_2);
        stars.add(iv_feedback_star_3);
        stars.add(iv_feedback_star_4);
        stars.add(iv_feedback_star_5);


        for (int i = 0; i < stars.size(); i++) {
            // This pass only lights stars, and unlit ones keep the layout's drawable. With
            // initialStars at -1 nothing is lit, and any value of 4 or more lights all five.
            if (i <= initialStars) {
                stars.get(i).setImageDrawable(ResourceCompat.getDrawable(R.drawable.settings_feedback_full_star));
            }
            // Copied to a final local because the anonymous listener cannot capture the changing
            // loop variable.
            final int index = i;
            stars.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedStars = index;

                    // Repaints the whole row rather than just the tapped star, so going from the
                    // fourth star to the second empties stars three and four.
                    for (int j = 0; j < stars.size(); j++) {
                        if (j <= index) {
                            stars.get(j).setImageDrawable(ResourceCompat.getDrawable(R.drawable.settings_feedback_full_star));
                        } else {
                            stars.get(j).setImageDrawable(ResourceCompat.getDrawable(R.drawable.settings_feedback_empty_star));
                        }
                    }

                }
            });

        }


        AnalyticsUtil.logEvent("feedback_pv");
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick({R.id.iv_back_settings, R.id.tv_feedback_btn})
    public void onItemClick(View view) {
        // Both ids reach this method through the binder's debounced listeners.
        switch (view.getId()) {
            case R.id.iv_back_settings:
                onBackPressed();
                break;
            case R.id.tv_feedback_btn:
                // Blocks a second submit once the first has passed the checks below.
                if (submitting) {
                    return;
                }
                String content = et_feedback_content.getText().toString();
                String email = et_feedback_email.getText().toString();
                // Only the content is required; an empty email is stored as an empty string.
                if (TextUtils.isEmpty(content)) {
                    XToast.showToast(R.string.text_feedback_toast_tip_msg);
                    return;
                }

                int netType = networkType();
                // Type 0 means no connected network was found, so the submit stops before the flag
                // is set.
                if (netType == 0) {
                    XToast.showToast(R.string.text_net_error_tips);
                    return;
                }


                submitting = true;

                HashMap<String, String> map = new HashMap<>();

                // Falls back to the rating passed in, so a user who opened with index 2 and tapped
                // nothing keeps it; both can still be -1.
                if (selectedStars == -1) {
                    selectedStars = initialStars;
                }

                // One is added because stars are zero-based. Index 2 becomes "<Stars = 3> " in
                // front of the content, and an unrated -1 becomes 0.
                map.put("feedbackContent", StringUtils.builder("<Stars = ").append(selectedStars + 1).append("> ").append(content).toString());
                map.put("email", email);

                XToast.showToast(R.string.success);
                // Finishing right after the toast is why submitting never needs a reset.
                finish();

                break;


            default:
                break;
        }
    }

    // 0: offline, 1: Wi-Fi, 2: mobile 3G or faster, 3: slower mobile, 4: mobile behind a proxy, 5: other
    private int networkType() {
        ConnectivityManager manager = (ConnectivityManager) ContextHolder.getInstance().context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        int type = 0;
        // A missing ConnectivityManager, no active network, or a network that is not connected all
        // leave type at 0.
        if (null != manager) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                String typeName = info.getTypeName();
                if ("WIFI".equalsIgnoreCase(typeName)) {
                    type = 1;
                } else if ("MOBILE".equalsIgnoreCase(typeName)) {
                    // A non-empty default proxy host skips the speed check and yields 4.
                    if (TextUtils.isEmpty(Proxy.getDefaultHost())) {
                        TelephonyManager tm = (TelephonyManager) ContextHolder.getInstance().context
                                .getSystemService(Context.TELEPHONY_SERVICE);
                        boolean is3G = false;
                        if (tm != null) {
                            // Any network type outside this list, including an unknown one, counts
                            // as slower mobile and yields 3.
                            switch (tm.getNetworkType()) {
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    is3G = true;
                                    break;
                                default:
                                    break;
                            }
                        }
                        type = is3G ? 2 : 3;
                    } else {
                        type = 4;
                    }
                } else {
                    // Type names other than WIFI and MOBILE land here as 5.
                    type = 5;
                }
            }
        }
        return type;
    }


    @Override
    public void onEvent(EventInfo eventInfo) {

    }


}
