package com.sysazo.browser.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.download.tab.TabManager;
import app.download.tab.WebTab;

import com.peldador.downloader.R;
import com.peldador.downloader.activity.tab.TabListFragment;
import com.peldador.downloader.base.BaseActivity;
import com.peldador.downloader.bean.EventInfo;
import com.peldador.downloader.constant.EEventConstants;
import com.peldador.downloader.utils.EventUtil;
import com.peldador.downloader.utils.FileUploadUtil;
import com.peldador.downloader.webcore.MixedWebView;
import com.peldador.downloader.widget.FindInPageToolBar;
import com.peldador.downloader.widget.SlideLayout;
import com.peldador.downloader.widget.WebViewProgressBar;

/**
 * Host of the tab browser: opens the link or file it is given in a tab, or the start page, shows
 * the current tab's web view and swaps it when the browser says the current tab changed. Its top
 * bar shows the current tab's title, and its controls open find in page and the tab list.
 */
public class BrowserActivity extends BaseActivity {
    /**
     * Opened when the intent carries no link or file.
     */
    public static final String START_PAGE = "file:///android_asset/start.html";

    public TabManager tabManager;
    public SlideLayout webContainer;
    public LinearLayout header;
    public TextView titleView;
    public WebViewProgressBar progressBar;
    public TabListFragment tabListFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    public void initView(View view) {
        webContainer = findViewById(R.id.web_container);
        progressBar = findViewById(R.id.web_progress_bar);
        header = findViewById(R.id.browser_header);
        titleView = findViewById(R.id.browser_title);
        findViewById(R.id.browser_find).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventUtil.post(EEventConstants.EVT_TOOLBOX_FIND_IN_PAGE);
            }
        });
        findViewById(R.id.browser_tabs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventUtil.post(EEventConstants.EVT_FUNCTION_GO_TAB);
            }
        });
        // The tab manager keeps its first context for good, and its tabs need an activity.
        tabManager = TabManager.getInstance(this);

        tabListFragment = new TabListFragment();
        // commitNow runs the transaction at once, so the hidden tab list exists before the first
        // tab opens.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.tab_list_container, tabListFragment)
                .hide(tabListFragment)
                .commitNow();

        openIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the first one.
        setIntent(intent);
        openIntent(intent);
    }

    /**
     * A link or file in the intent opens in a new tab; an intent without one opens the start page.
     */
    public void openIntent(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        // Every intent adds a tab, so the same link sent twice opens two tabs.
        tabManager.addTab(data == null ? START_PAGE : data.toString());
        showCurrentTab();
    }

    /**
     * Puts the current tab's web view in the container in place of the one shown before, and
     * enables it: a tab's web view starts disabled and ignores touches until then.
     */
    public void showCurrentTab() {
        WebTab tab = tabManager.getCurrentTab();
        if (tab == null || tab.webView == null) {
            return;
        }
        MixedWebView webView = tab.webView;
        // Swapped only when the view is not already here, so showing the same tab again does not
        // detach and reattach it.
        if (webView.getParent() != webContainer) {
            webContainer.removeAllViews();
            // A view can have only one parent; addView throws IllegalStateException while it is
            // still in another.
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webContainer.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        webView.setEnabled(true);
        // The bar takes the tab's last progress at once instead of waiting for its next progress
        // event.
        progressBar.setProgress(webView.getLastProgress());
        setTitle(tab.getTitle());
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onEvent(EventInfo info) {
        // Null when no tab is open, so each case checks it before use.
        WebTab tab = tabManager == null ? null : tabManager.getCurrentTab();
        switch (info.getId()) {
            // the current tab changed, or its view was rebuilt
            case 4001:
            case 4002:
                showCurrentTab();
                break;
            // open image, from the long-press menu
            case 4003:
                if (tab != null && tab.webView != null) {
                    tab.webView.loadUrl(info.getUrl());
                }
                break;
            // title of the current tab's page
            case 4006:
                if (tab != null) {
                    setTitle(tab.getTitle());
                }
                break;
            // progress of the current tab's page
            case 4009:
                if (tab != null && tab.webView != null) {
                    progressBar.setProgress(tab.webView.getLastProgress());
                }
                break;
            // find in page: the bar goes under the top bar; its own close removes it
            case 8001:
                if (tab != null && tab.webView != null) {
                    // Index 1 puts the bar right after the header's first child.
                    header.addView(new FindInPageToolBar(this, tab.webView), 1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
    }

    /**
     * A file picked for a page's file input goes back to the page that asked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests that are not the file chooser's are ignored there.
        FileUploadUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        WebTab tab = tabManager == null ? null : tabManager.getCurrentTab();
        if (tab != null && tab.webView != null) {
            // Only the current tab's web view is resumed and paused here.
            tab.webView.onResume();
        }
    }

    @Override
    public void onPause() {
        // Paused before super.onPause, the reverse of the order in onResume.
        WebTab tab = tabManager == null ? null : tabManager.getCurrentTab();
        if (tab != null && tab.webView != null) {
            tab.webView.onPause();
        }
        super.onPause();
    }

    /**
     * The tabs hold this activity, so they close with it and the next browser starts afresh.
     */
    @Override
    public void onDestroy() {
        if (tabManager != null) {
            // Closed before the singleton is dropped, so no tab is left holding this activity.
            tabManager.closeAll();
            // Cleared only if it is still this activity's manager, so a manager made for a newer
            // browser is kept.
            if (TabManager.instance == tabManager) {
                TabManager.instance = null;
            }
        }
        super.onDestroy();
    }
}
