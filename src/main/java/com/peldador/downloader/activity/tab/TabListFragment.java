/*
 * Shows the open tabs in a RecyclerView panel that slides up over a fading backdrop, and lets the
 * user pick, swipe away, add or close all tabs and toggle incognito mode. initView wires an
 * adapter whose callbacks come back here as onComplete, which restores a tab, and onError or
 * onProgress, which remove one; an ItemTouchHelper handles the gestures. Tab data lives in the
 * inherited manager, which both the adapter's list and the tab count checks read. Each path that
 * closes the panel ends in hideFragment, either directly or when a slide or fade animation stops.
 */
package com.peldador.downloader.activity.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DisplayUtil;
import app.util.ResourceCompat;

import butterknife.Bind;
import butterknife.OnClick;

import app.listener.IntCallback;
import app.settings.AppSettings;
import com.peldador.downloader.R;
import com.peldador.downloader.analyze.AnalyticsUtil;
import com.peldador.downloader.bean.EventInfo;
import com.peldador.downloader.utils.EventUtil;
import com.peldador.downloader.widget.XToast;

public class TabListFragment extends BTabBaseFragment implements IntCallback {
    @Bind(R.id.ll_tab_container)
    public LinearLayout ll_tab_container;
    @Bind(R.id.rv_tab_list)
    public RecyclerView rv_tab_list;
    @Bind(R.id.view_tab_list_bg)
    public View view_tab_list_bg;
    @Bind(R.id.iv_tab_incognito)
    public ImageView iv_tab_incognito;
    public CTabListAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tab_list;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        rv_tab_list.setLayoutManager(new TabListLinearLayoutManager(getContext()));
        adapter = new CTabListAdapter(getContext());
        adapter.setListener(this);
        rv_tab_list.setAdapter(adapter);
        // The touch callback gets the same adapter, so gesture results go to the adapter; for a
        // CTabListAdapter the callback allows only sideways swipes and no drag.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new TabTouchHelperCallback(adapter));
        itemTouchHelper.attachToRecyclerView(rv_tab_list);
    }

    @Override
    public void onError(int position) {
        // Ignores stale positions, e.g. position 5 when only 5 tabs remain.
        if (position < 0 || position >= manager.getCount()) {
            return;
        }

        manager.removeTab(position);
        adapter.notifyItemRemoved(position);
        // Rows after the removed one shift up, so bindings are refreshed from the row before it:
        // removing position 3 refreshes from 2, while removing position 0 starts at 0 because no
        // row comes before it.
        int start = position == 0 ? 0 : position - 1;
        adapter.notifyItemRangeChanged(start, adapter.getItemCount());
        // With the count at 0, showStartPage stays under its 16-tab limit and adds one start tab.
        if (manager.getCount() == 0) {
            // 没有标签，显示新标签页
            showStartPage();
        }
        EventUtil.post(4001);
    }

    @Override
    public void onComplete(int position) {
        if (position < 0 || position >= manager.getCount()) {
            return;
        }

        // Restores the chosen tab and hides the panel at once, without the slide-down that
        // hideTabList plays.
        manager.restoreTab(position);
        EventUtil.post(4001);
        hideFragment();
    }

    @Override
    public void notifyPaused() {
        // There is nothing to animate when the fragment is already hidden.
        if (isHidden()) {
            return;
        }
        hideTabList();
    }

    @Override
    public void onRefresh() {
        // The field is null before binding and after unbind, so a refresh that arrives outside
        // that window is skipped.
        if (ll_tab_container != null) {
            ll_tab_container.setBackgroundColor(ResourceCompat.getColor(R.color.tab_bg));
        }
    }

    @OnClick({R.id.view_tab_list_bg, R.id.iv_add_tab, R.id.iv_tab_incognito, R.id.iv_tab_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_tab_list_bg:
                hideTabList();
                break;
            case R.id.iv_add_tab:
                hideTabList();
                showStartPage();
                break;
            case R.id.iv_tab_incognito:
                // Reads the setting before the change: incognito off switches to IGNORE, which
                // turns it on, and on switches to DEFAULT; the toast below reads the setting after
                // the change, so it names the new state.
                if (!AppSettings.isIncognito()) {
                    setIncognitoMode(TabDisplayMode.IGNORE);
                } else {
                    setIncognitoMode(TabDisplayMode.DEFAULT);
                }
                XToast.showToast(AppSettings.isIncognito() ? ResourceCompat.getString(R.string.tab_incognito_open_toast) : ResourceCompat.getString(R.string.tab_incognito_close_toast));
                break;
            // 关闭所有标签页
            case R.id.iv_tab_delete:
                // After closeAll the count is 0, so showStartPage passes its 16-tab limit and
                // opens one start page, and hideFragment then hides the panel at once.
                manager.closeAll();
                showStartPage();
                hideFragment();
                break;
        }

    }

    @Override
    public void onEvent(EventInfo eventInfo) {
        super.onEvent(eventInfo);
        switch (eventInfo.getId()) {
            case 5002:
                // Both events act only when the tab show style is 1; 5002 toggles the panel
                // between shown and hidden.
                if (AppSettings.getTabShowStyle() == 1) {
                    if (isHidden()) {
                        showTabList();
                    } else {
                        hideTabList();
                    }

                }
                break;
            case 5007:
                if (AppSettings.getTabShowStyle() == 1) {
                    hideFragment();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The panel does not stay open across a resume; it is hidden each time the fragment
        // resumes.
        hideFragment();
    }

    public void showStartPage() {
        // At 16 or more tabs, e.g. exactly 16, only a toast shows and no tab is added.
        boolean isLimit = manager.getCount() >= 16;
        if (isLimit) {
            XToast.showToast(R.string.tab_limit_out);
        } else {
            EventUtil.post(5005);
            manager.addTab("file:///android_asset/start.html");
            if (rootView != null) {
                int screenHeight = DisplayUtil.getScreenHeight();

                // Slides the root view up from one screen height below its place over 250 ms and
                // hides the fragment when the slide ends; when rootView is null the tab is still
                // added but hideFragment is not called here.
                ObjectAnimator slideAnim = ObjectAnimator.ofFloat(rootView, "translationY", screenHeight, 0);
                slideAnim.setDuration(250);
                slideAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        hideFragment();
                    }
                });
                slideAnim.start();
            }
        }
    }

    public final void hideTabList() {
        if (ll_tab_container != null) {
            // Slides the container down by its own height while the backdrop fades out, both over
            // 250 ms; only the fade's listener hides the fragment, on end or on cancel, so the
            // fragment is hidden even if the fade is interrupted.
            ObjectAnimator.ofFloat(ll_tab_container, "translationY", 0, ll_tab_container.getHeight()).setDuration(250).start();
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view_tab_list_bg, "alpha", 1f, 0f);
            alphaAnim.setDuration(250);
            alphaAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    hideFragment();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    hideFragment();
                }
            });
            alphaAnim.start();
        }
    }

    public void showTabList() {
        AnalyticsUtil.logEvent("menubar_tab", "menubar_tab", AppSettings.getTabShowStyle() == 0 ? "tab_card" : "tab_list");

        showFragment();
        // Gives the adapter the manager's tab list and scrolls to the current tab before
        // animating.
        adapter.setItems(manager.tabs);
        rv_tab_list.scrollToPosition(manager.currentIndex);
        // A height of 0 means the container has not been laid out, so its start offset is unknown;
        // it stays invisible and the slide starts 100 ms later, reading the height at that time.
        if (ll_tab_container.getHeight() == 0) {
            // 尚未完成布局，延迟显示动画
            ll_tab_container.setVisibility(View.INVISIBLE);
            ll_tab_container.setTranslationY(ll_tab_container.getHeight());
            view_tab_list_bg.setAlpha(0);
            ll_tab_container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed run may arrive after the activity has begun finishing, and it
                    // then does nothing.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ll_tab_container.setVisibility(View.VISIBLE);
                        ObjectAnimator.ofFloat(ll_tab_container, "translationY", ll_tab_container.getHeight(), 0).setDuration(150).start();
                        ObjectAnimator.ofFloat(view_tab_list_bg, "alpha", 0, 1).setDuration(150).start();
                    }
                }
            }, 100);

        } else {
            ObjectAnimator.ofFloat(ll_tab_container, "translationY", ll_tab_container.getHeight(), 0).setDuration(150).start();
            ObjectAnimator.ofFloat(view_tab_list_bg, "alpha", 0, 1).setDuration(150).start();
        }

    }

    /**
     * 隐身模式
     */
    public final void setIncognitoMode(TabDisplayMode mode) {
        // IGNORE turns incognito on and DEFAULT turns it off; the icon tint follows the same
        // choice, and then the panel is hidden.
        AppSettings.setIncognito(mode == TabDisplayMode.IGNORE);
        switch (mode) {
            case DEFAULT:
                iv_tab_incognito.setColorFilter(ResourceCompat.getColor(R.color.tab_incognito_enable));
                break;
            case IGNORE:
                iv_tab_incognito.setColorFilter(ResourceCompat.getColor(R.color.tab_incognito_disable));
                break;
        }
        hideFragment();
    }

    @Override
    public void onProgress(int progress) {
        // Progress reports are handled as removals: the value is used as the position of the tab
        // to remove.
        onError(progress);
    }
}
