/*
 * Keeps a stack of browser pages for one MixedWebView, in the manner of a back/forward list whose
 * entries are whole BrowserViews. Adding a page destroys every page after the current one and
 * pauses the old current page. Unless either page is the bundled start page, it then slides the
 * two sideways with an ObjectAnimator that drives setAnimPercent, and the animation end hides the
 * outgoing page. Removing the visible page shows a neighbour in its place, and restoreState
 * rebuilds the pages from bundles keyed by their position.
 */
package com.peldador.downloader.webcore;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Keep;

import app.web.listener.BrowserView;
import app.util.AppLog;

import java.util.ArrayList;
import java.util.List;

public class TWebHisList implements Animator.AnimatorListener {

    public final List<BrowserView> pages = new ArrayList<>();
    public final MixedWebView webView;

    /**
     * -1 means no page yet; otherwise it is the index in pages of the page on screen.
     */
    public int currentIndex = -1;
    public BrowserView currentView;
    public BrowserView previousView;
    /**
     * The slide in progress, if any; this object is both its listener and the target of its
     * animPercent property.
     */
    public ObjectAnimator animator;

    /**
     * Slide progress from 0 to 100, kept so that a restarted slide begins where the cancelled one
     * stopped.
     */
    public int animPercent = 0;
    /**
     * Direction read by setAnimPercent: true moves both pages leftward, as for a newly added page.
     */
    public boolean forward = false;

    public TWebHisList(MixedWebView webView) {
        this.webView = webView;
    }

    public void addPage(BrowserView page) {
        if (currentIndex < 0) {
            //无浏览记录
            pages.add(page);
        } else {
            //不是最新访问
            while ((pages.size() - 1) != currentIndex) {
                // Pages after the current one are destroyed and detached from last to first, so
                // opening a page drops the forward history.
                BrowserView view = pages.get(pages.size() - 1);
                view.onDestroy();
                pages.remove(view);
                webView.removeView((View) view);
            }
            pages.add(page);
        }
        if (currentIndex >= 0) {
            // The page that a running slide still moves out is hidden, as the end of that slide
            // would do.
            if (animator != null && animator.isRunning() && previousView != null) {
                ((View) previousView).setVisibility(View.GONE);
            }
            // The page that was current becomes the outgoing page and stops receiving web view
            // callbacks.
            previousView = pages.get(currentIndex);
            previousView.onPause();
            previousView.setWebViewListener(null);
        }
        // The new page always goes at the end, so it becomes current at index size-1.
        currentIndex = pages.size() - 1;
        currentView = pages.get(currentIndex);
        currentView.setWebViewListener(webView);
        currentView.onResume();
        webView.addView((View) currentView);

        // No slide runs when there is no outgoing page or when either page is the bundled start
        // page.
        if (previousView != null && currentView != null) {
            if ("file:///android_asset/start.html".equals(currentView.getUrl()) || "file:///android_asset/start.html".equals(previousView.getUrl())) {
                return;
            }
        } else {
            return;
        }
        forward = true;

        // A running slide is cancelled and restarted from its current percent so the motion
        // continues without a jump; its end must not hide or forget the pages of the new slide.
        if (animator != null && animator.isRunning()) {
            animator.removeListener(this);
            animator.cancel();
        } else {
            animPercent = 0;
        }
        // Runs animPercent through setAnimPercent from its present value to 100 over 200 ms; a
        // slide cancelled at 40 restarts at 40 and covers the remaining 60 in a full 200 ms.
        animator = ObjectAnimator.ofInt(this, "animPercent", new int[]{animPercent, 100});
        animator.setDuration(200);
        animator.addListener(this);
        animator.start();
    }

    /**
     * Pages before the current one shift currentIndex down, and removing the current one swaps the
     * visible view; the page is destroyed in either case, and a page not in the list is ignored.
     */
    public void removePage(BrowserView page) {
        int index = pages.indexOf(page);
        if (index >= 0) {
            if (currentIndex > index) {
                currentIndex--;
            } else if (currentIndex == index) {
                // Removing the page on screen shows the one before it, or the one after it when it
                // was the first page.
                currentIndex--;
                webView.removeAllViews();
                // With pages A, B, C and B current, the index becomes 0 and A is shown; with A
                // current it becomes -1, so B at index 1 is shown and the index is clamped to 0,
                // which is B's place once A is removed below.
                BrowserView browser = currentIndex < 0 ? pages.get(1) : getCurrentPage();
                currentIndex = Math.max(currentIndex, 0);
                browser.onResume();
                browser.setWebViewListener(webView);
                View browserView = (View) browser;
                // Resetting X and visibility undoes any offset or hiding left by an earlier slide.
                browserView.setX(0);
                browserView.setVisibility(View.VISIBLE);
                webView.addView(browserView);
            }
            page.onDestroy();
            pages.remove(page);
        }
    }

    public int getSize() {
        return pages.size();
    }

    public int getIndex() {
        return currentIndex;
    }

    /**
     * Returns the live list itself, so a caller's changes alter this history directly.
     */
    public List<BrowserView> getPages() {
        return pages;
    }

    /**
     * Destroys every page and cancels any slide after removing this listener, so onAnimationEnd
     * does not run for it.
     */
    public void clear() {
        for (BrowserView page : pages) {
            page.onDestroy();
        }
        pages.clear();
        if (animator != null) {
            animator.removeListener(this);
            animator.cancel();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        AppLog.log("EEEE", "onAnimationEnd");
        if (currentView != null && previousView != null && webView != null) {
            View view = (View) previousView;
            view.setVisibility(View.GONE);
            previousView.setWebViewListener(null);
        }
        previousView = null;
        forward = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Keep
    public void setAnimPercent(int p) {
        if (previousView != null && currentView != null) {
            this.animPercent = p;
            // With a width of 1000 and p at 30, a forward slide puts the old page at -300 and the
            // new one at 700; a backward one puts them at 300 and -700.
            if (forward) {
                ((View) previousView).setX(webView.getWidth() * -p / 100);
                ((View) currentView).setX(webView.getWidth() * (100 - p) / 100);
            } else {
                ((View) previousView).setX(webView.getWidth() * p / 100);
                ((View) currentView).setX(webView.getWidth() * -(100 - p) / 100);
            }
        }
    }

    public BrowserView getCurrentPage() {
        if (currentIndex >= 0 && currentIndex < pages.size()) {
            return pages.get(currentIndex);
        } else {
            return null;
        }
    }

    /**
     * The current page is told of the new window before addPage changes currentIndex, so the
     * notice comes from the page that opened it.
     */
    public void openWindow(BrowserView page, Object object) {
        if (page == null || getCurrentPage() == null) {
            return;
        }
        page.setWindow(true);
        getCurrentPage().sendNewWindow(page, object);
        addPage(page);
    }

    /**
     * True when a later page exists in this list, or when the current page has forward history of
     * its own.
     */
    public boolean canGoForward() {
        return (currentIndex >= 0 && currentIndex < pages.size() - 1) || (getCurrentPage() != null && getCurrentPage().canGoForward());
    }

    /**
     * Expects save_state_index, save_state_size and one bundle per page keyed by its position as a
     * string, such as "0" and "1".
     */
    public void restoreState(Bundle inState) {
        if (inState != null && inState.containsKey("save_state_index") && inState.containsKey("save_state_size")) {
            currentIndex = inState.getInt("save_state_index");
            int count = inState.getInt("save_state_size");
            for (int i = 0; i < count; i++) {
                Bundle bundle = inState.getBundle(String.valueOf(i));
                BrowserView view = webView.createWebView();
                // Only the page at the saved index keeps a listener; the others are cut off from
                // web view callbacks.
                if (i != currentIndex) {
                    view.setWebViewListener(null);
                }
                view.restorePage(bundle);
                pages.add(view);
                AppLog.logInfo("restore history" + i + " count=" + ((TWebView) view).copyBackForwardList().getSize());
            }
            // Only the restored current page is attached to the web view.
            webView.removeAllViews();
            webView.addView((View) getCurrentPage());
        }
    }
}
