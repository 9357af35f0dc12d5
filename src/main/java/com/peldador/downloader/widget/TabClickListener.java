/*
 * A click handler that moves the tab layout's ViewPager to a fixed page with smooth scrolling, and
 * does nothing while no pager is attached.
 */
package com.peldador.downloader.widget;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class TabClickListener implements View.OnClickListener {
    public final CommonTabLayout tabLayout;
    public final int position;

    public TabClickListener(CommonTabLayout layout, int pos) {
        tabLayout = layout;
        position = pos;
    }

    @Override
    public void onClick(View view) {
        // Read at click time, so a pager attached after this listener was created is still used.
        ViewPager viewPager = tabLayout.viewPager;
        if (viewPager != null) {
            viewPager.setCurrentItem(position, true);
        }
    }
}
