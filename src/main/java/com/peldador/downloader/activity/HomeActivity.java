/*
 * Home screen with a two-tab pager (the download page and the file list), plus a rate-us dialog
 * and a first-run privacy dialog. Shared or clipboard text reaches handleIntent from onStart,
 * onNewIntent and a download-list event, and a valid URL switches to the download tab, where it is
 * parsed. A rate-star event posts the single PraiseDialog runnable on the app-wide handler. The
 * runnable either shows the dialog once or, while the activity is stopped, sets praisePending so
 * onResume posts it again.
 */
package com.peldador.downloader.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.ui.home.PrivacyAgreeListener;
import app.ui.home.PrivacyDismissListener;
import app.ui.home.PrivacyPolicyClickListener;
import app.util.AppUtils;
import shared.core.ContextHolder;
import app.util.ResourceCompat;

import butterknife.Bind;
import butterknife.OnClick;

import com.sysazo.utils.SPUtils;
import com.peldador.downloader.AppApplication;
import com.peldador.downloader.R;
import com.peldador.downloader.activity.settings.FeedbackActivity;
import com.peldador.downloader.activity.settings.SettingsActivity;
import com.peldador.downloader.activity.peldador.DownloadFragment;
import com.peldador.downloader.activity.peldador.HomePageAdapter;
import com.peldador.downloader.activity.peldador.myfile.MyFileListFragment;
import com.peldador.downloader.analyze.AnalyticsUtil;
import com.peldador.downloader.base.BaseActivity;
import com.peldador.downloader.base.BaseFragment;
import com.peldador.downloader.bean.EventInfo;
import com.peldador.downloader.constant.EEventConstants;
import com.peldador.downloader.utils.ChannelUtil;
import com.peldador.downloader.utils.CheckDoubleClick;
import com.peldador.downloader.utils.CommonUtil;
import com.peldador.downloader.widget.ClickColorSpan;
import com.peldador.downloader.widget.PagerSlidingTabStrip;
import com.peldador.downloader.widget.XToast;
import com.peldador.downloader.widget.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Filled by HomeActivity$$ViewBinder when the layout is bound and set to null again by its
     * unbind.
     */
    @Bind(R.id.sliding_tab)
    public PagerSlidingTabStrip sliding_tab;
    @Bind(R.id.tv_logo)
    public TextView tv_logo;
    @Bind(R.id.iv_status)
    public ImageView iv_status;
    @Bind(R.id.viewpager)
    public ViewPager viewpager;
    /**
     * Stay null until initView builds the pager, which handleIntent and onClick check before using
     * them.
     */
    public DownloadFragment downloadFragment = null;
    public MyFileListFragment myFileFragment = null;
    /**
     * One instance is reused for every post, so rating and message carry over between runs.
     */
    public final PraiseDialog praiseTask = new PraiseDialog();
    /** The rating dialog came due while Home was stopped. */
    public boolean praisePending = false;

    public class PraiseDialog implements Runnable {
        /**
         * Zero-based index of the last tapped star, from 0 to 4; submit stays disabled until a tap
         * in the current dialog sets it.
         */
        public int rating;
        public String message;
        @SuppressLint("WrongConstant") @Override
        public void run() {
            if (!isFinishing() && getSupportFragmentManager().isStateSaved()) {
                // Home is stopped and can show no dialog now: onResume posts it again.
                praisePending = true;
                return;
            }
            // The stored value is written before the dialog is built, so the dialog appears once
            // even if it is closed without a rating; later posts then only clear message.
            if (!isFinishing() && SPUtils.getInt("5_star_version_v2") != 9) {
                SPUtils.put("5_star_version_v2",9);
                AnalyticsUtil.logEvent("praise_dialog","praise_pv");
                final View view = ResourceCompat.inflate(R.layout.praise_dialog_layout);
                TextView tv_message = view.findViewById(R.id.tv_message);
                Button submit = view.findViewById(R.id.submit);
                ImageView emoji = view.findViewById(R.id.emoji);
                submit.setEnabled(false);
                ImageView star1 = view.findViewById(R.id.imageView1);
                ImageView star2 = view.findViewById(R.id.imageView2);
                ImageView star3 = view.findViewById(R.id.imageView3);
                ImageView star4 = view.findViewById(R.id.imageView4);
                ImageView star5 = view.findViewById(R.id.imageView5);

                final List<ImageView> stars = new ArrayList<ImageView>();
                stars.add(star1);
                stars.add(star2);
                stars.add(star3);
                stars.add(star4);
                stars.add(star5);

                // star5 pulses between 0.9 and 1.1 scale once per second without end.
                PropertyValuesHolder animX = PropertyValuesHolder.ofFloat("scaleX", 0.9f, 1.1f, 0.9f);
                PropertyValuesHolder animY = PropertyValuesHolder.ofFloat("scaleY", 0.9f, 1.1f, 0.9f);
                ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(star5, animX, animY);
                anim.setRepeatMode(ValueAnimator.INFINITE);
                anim.setDuration(1000);
                anim.setRepeatCount(ValueAnimator.INFINITE);
                anim.start();

                if (!TextUtils.isEmpty(message)) {
                    tv_message.setText(message);
                }
                // The dismiss listener stores has_5_star, which onEvent checks before posting the
                // task again.
                final CustomDialog dialog = new CustomDialog.Builder(HomeActivity.this)
                            .setView(view)
                            .setCustomStyle(1)
                            .setButtonContainerVisible(View.GONE)
                            .setCloseIcon()
                            .setCancelable(false)
                            .setDismissListener(new CustomDialog.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    AnalyticsUtil.logEvent("praise_dialog","praise_close");
                                    SPUtils.put("has_5_star",true);
                                }
                            })
                            .create();
                dialog.show();

                for (int i = 0; i < stars.size(); i++) {
                    // Each listener captures its own index. A tap fills every star up to it and
                    // empties the rest: tapping the third star (position 2) fills three stars,
                    // shows the meh face and sets rating to 2.
                    final int position = i;
                    stars.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            submit.setEnabled(true);
                            for (int j = 0; j < stars.size(); j++) {
                                if (j <= position) {
                                    stars.get(j).setImageDrawable(ResourceCompat.getDrawable(R.drawable.ic_auth_pay_gift));
                                } else {
                                    stars.get(j).setImageDrawable(ResourceCompat.getDrawable(R.drawable.ic_auth_pay_ungift));
                                }
                            }
                            if (position < 2) {
                                emoji.setImageDrawable(ResourceCompat.getDrawable(R.drawable.bad_emoji));
                            } else if (position == 2) {
                                emoji.setImageDrawable(ResourceCompat.getDrawable(R.drawable.meh_emoji));
                            } else if (position == 3) {
                                emoji.setImageDrawable(ResourceCompat.getDrawable(R.drawable.good_emoji));
                            } else if (position == 4) {
                                emoji.setImageDrawable(ResourceCompat.getDrawable(R.drawable.great_emoji));
                            }
                            rating = position;
                        }
                    });
                }
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Positions 0 to 3 (one to four stars) open FeedbackActivity with the
                        // index as an extra; only five stars (position 4) go to the store rating
                        // page.
                        if (rating <= 3) {
                            Intent intent = new Intent(getHomeActivity(), FeedbackActivity.class);
                            intent.putExtra("praise_dialog", rating);
                            startActivity(intent);
                        } else {
                            ChannelUtil.rateUs(getHomeActivity());
                        }
                        dialog.forceDismiss();
                    }
                });
            }
            // The message is cleared after every run that does not wait, even when the activity
            // was finishing. A later post shows the layout's default text unless message is set
            // again.
            message = "";
        }

        /**
         * Gives the inner listeners the activity, since inside them this refers to the listener.
         */
        final HomeActivity getHomeActivity() {
            return HomeActivity.this;
        }
    }

    public HomePageAdapter pagerAdapter;

    public long lastBackPressTime = 0;

    @Override public void initView(View view) {
        setFullScreen(false);
        // Page order matters: index 0 is the download page and index 1 the file list, which
        // onBackPressed, onClick and handleIntent rely on.
        pagerAdapter = new HomePageAdapter(getSupportFragmentManager(), new ArrayList<BaseFragment>() {{
            add(downloadFragment = new DownloadFragment());
            add(myFileFragment = new MyFileListFragment());
        }});
        viewpager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive while the other one is shown.
        viewpager.setOffscreenPageLimit(2);
        sliding_tab.setViewPager(viewpager);
        sliding_tab.setOnPageChangeListener(this);

        // The stored flag defaults to true, so when CommonUtil.isEU reports true the dialog
        // appears each time initView runs, until some code stores false.
        if (SPUtils.getBoolean("privacy_policy_dialog", true) && CommonUtil.isEU()) {
            View dialogView = View.inflate(this, R.layout.dialog_privacy_policy, null);
            TextView tv_privacy_policy = dialogView.findViewById(R.id.tv_privacy_policy);
            tv_privacy_policy.setMovementMethod(LinkMovementMethod.getInstance());
            tv_privacy_policy.setHighlightColor(ResourceCompat.getColor(android.R.color.transparent));

            String privacy = ResourceCompat.getString(R.string.privacy_policy);
            String policy = ResourceCompat.getString(R.string.privacy_policy_underline);
            SpannableStringBuilder builder = new SpannableStringBuilder(privacy);
            // Marks each occurrence of the underlined phrase inside the full privacy text as a
            // clickable, theme-coloured link.
            applyClickSpans(privacy, policy, builder, new PrivacyPolicyClickListener(this), 0);
            tv_privacy_policy.setText(builder);

            HashMap<String, String> params = new HashMap<>();
            params.put("dialog_event_type", "DISPLAY");
            AnalyticsUtil.logEventMap("gdpr", params);
            // The same map is reused: DISPLAY is logged first, then the value is overwritten with
            // CANCEL before the map is handed to both listeners.
            params.put("dialog_event_type", "CANCEL");

            CustomDialog customDialog = new CustomDialog.Builder(this)
                    .setView(dialogView)
                    .setCustomStyle(1)
                    .setCloseIcon()
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.confirm), new PrivacyAgreeListener(this, params))
                    .setDismissListener(new PrivacyDismissListener(this, params))
                    .create();
            customDialog.show();
        }
    }

    /**
     * Recurses once per match and searches again from one past the last match start, so
     * overlapping matches also get spans: subText "aa" in "aaa" marks 0 to 2 and 1 to 3.
     */
    public final void applyClickSpans(String fullText, String subText, SpannableStringBuilder builder, ClickColorSpan.OnClickListener listener, int start) {
        int idx = fullText.indexOf(subText, start);
        if (idx != -1) {
            builder.setSpan(new ClickColorSpan(ResourceCompat.getColor(R.color.color_theme), listener), idx,
                    idx + subText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            applyClickSpans(fullText, subText, builder, listener, idx + 1);
        }
    }

    @Override public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override public int getStatusBarColor() {
        return ResourceCompat.getColor(R.color.color_white);
    }

    @Override public void onBackPressed() {
        // On the file tab, back notifies that page and the activity stays open; on the download
        // tab, two presses within 2000 ms finish it. Presses at 0 and 1500 ms exit, while presses
        // at 0 and 2500 ms show the toast twice, because the second press restarts the window.
        if (viewpager.getCurrentItem() == 1) {
            pagerAdapter.getFragment(1).notifyPaused();
        } else {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                XToast.showToast(R.string.confirm_exit);
            } else {
                finish();
            }
        }
    }

    @OnClick({ R.id.imagev_vip, R.id.imagev_settings }) public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imagev_vip:
                // On the download tab this button launches another installed app by package name;
                // any exception from the lookup or launch is caught and printed, and nothing
                // opens. On the file tab it toggles the list's edit mode.
                if (viewpager.getCurrentItem() == 0) {
                    try {
                        String packageName = !AppUtils.isAppInstalled("com.peldador.singandroid") ? null : "com.peldador.singandroid";
                        Intent launchIntent = ContextHolder.getInstance().context.getPackageManager().getLaunchIntentForPackage(packageName);
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(launchIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (myFileFragment != null) {
                    myFileFragment.toggleEditMode();
                }
                break;
            case R.id.imagev_settings:
                Intent toSettings = new Intent(this, SettingsActivity.class);
                startActivity(toSettings);
                break;
        }

    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    public MyFileListFragment getMyFileFragment() {
        return myFileFragment;
    }

    @Override public void onPageScrollStateChanged(int state) {
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Swaps the indicator image to match the selected page: index 0 for download, any other index
     * for the file list.
     */
    @Override public void onPageSelected(int position) {
        if (position == 0) {
            iv_status.setImageResource(R.drawable.skin_tab_indicator_download);
        } else {
            iv_status.setImageResource(R.drawable.skin_tab_indicator_my);
        }
    }

    @Override public void onEvent(EventInfo eventInfo) {
        switch (eventInfo.getId()) {
            // Re-runs handleIntent with the activity's current intent, which onNewIntent keeps up
            // to date.
            case EEventConstants.EVT_GET_DOWNLOAD_LIST:
                handleIntent(getIntent());
                break;
            case EEventConstants.EVT_RATE_STAR:
                if(!SPUtils.getBoolean("has_5_star")){
                    // praiseTask is posted on the app-wide handler, so it can run after this
                    // activity is gone. run checks isFinishing for that reason, and waits for
                    // onResume while the activity is stopped.
                    AppApplication.mainHandler.postDelayed(praiseTask, 3000);
                }
                break;
        }
    }

    @Override public void onRefresh() {

    }

    @Override public void onResume() {
        super.onResume();
        // Cleared before posting so a later resume does not post the task twice; run sets it again
        // if the activity is stopped when the delay ends.
        if (praisePending) {
            praisePending = false;
            AppApplication.mainHandler.postDelayed(praiseTask, 3000);
        }
    }

    @Override public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, from onStart and the download-list event, see
        // this intent instead of the launching one.
        setIntent(intent);
        String action = intent.getAction();
        if (action != null && action.equalsIgnoreCase(Intent.ACTION_SEND) && intent.hasExtra(Intent.EXTRA_TEXT)) {
            handleIntent(intent);
        }
    }

    @Override public void onStart() {
        super.onStart();
        // Posted to the decor view so handleIntent runs on the UI thread after onStart has
        // returned.
        getWindow().getDecorView().post(new Runnable() {
            @Override public void run() {
                dispatchIntent(HomeActivity.this, getIntent());
            }
        });
    }

    public static void dispatchIntent(HomeActivity activity, Intent intent) {
        activity.handleIntent(intent);
    }

    public final void handleIntent(Intent intent) {
        // Returns early when CheckDoubleClick reports a call too soon after the previous one,
        // which can stop a second trigger that arrives right after the first.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        // Clipboard text is the default, and shared text from an ACTION_SEND intent takes its
        // place once; later starts read the clipboard again.
        String clipboardUrl = AppUtils.getClipboardText();
        String action = intent.getAction();
        if (action != null && action.equalsIgnoreCase(Intent.ACTION_SEND) && intent.hasExtra(Intent.EXTRA_TEXT)) {
            clipboardUrl = intent.getStringExtra(Intent.EXTRA_TEXT);
            intent.removeExtra(Intent.EXTRA_TEXT);
        }
        if (TextUtils.isEmpty(clipboardUrl)) {
            return;
        }
        // Acts only after initView has built the pager and fragments, and only when the download
        // page accepts the URL; the tab is switched to the download page before parseUrl runs.
        if (pagerAdapter != null && downloadFragment != null && downloadFragment.isValidUrl(clipboardUrl)) {
            if(AppUtils.isActivityAlive(this)){
                viewpager.setCurrentItem(0);
                downloadFragment.parseUrl(clipboardUrl);
            }
        }
    }
}
