/*
 * Mirrors a ViewPager in the tab strip inherited from CommonTabLayout. setViewPager registers the
 * strip as the pager's page change listener and builds the tabs from the adapter. setCurrentItem
 * moves the pager, the tab colors and the tab index together. Page events reach the strip only
 * through that registration, and it passes each one on as is to the single listener set here.
 */
package com.peldador.downloader.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.peldador.downloader.widget.home.PageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab strip of a ViewPager: one tab per page titled by the adapter's page titles, the indicator
 * follows the pager, and the pager's page events are passed on to the listener set here.
 */
public class PagerSlidingTabStrip extends CommonTabLayout implements PageIndicator {

    public ViewPager.OnPageChangeListener pageChangeListener;

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewPager(ViewPager view) {
        super.setViewPager(view);
        // Without this registration the strip's onPage methods are never called, and
        // pageChangeListener receives no events.
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        // Attaching first builds the tab titles before the starting index is applied.
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        updateTabColors(item);
        setCurrentIndex(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only one listener is kept: a second call replaces the first, and null stops the
        // forwarding.
        pageChangeListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        PagerAdapter adapter = viewPager.getAdapter();
        List<String> titles = new ArrayList<>();
        // A null adapter gives no titles, so the strip is emptied instead of failing. With three
        // pages there are three titles; a null page title becomes the text "null" through
        // String.valueOf.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            titles.add(String.valueOf(adapter.getPageTitle(i)));
        }
        setTabTitles(titles);
        // Colors and index follow the pager's current page, so the highlight still matches after
        // the titles are replaced.
        updateTabColors(viewPager.getCurrentItem());
        setCurrentIndex(viewPager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
