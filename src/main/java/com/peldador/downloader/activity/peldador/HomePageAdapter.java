/*
 * Serves a given list of pages to a FragmentPagerAdapter: the count follows the list, getItem and
 * getFragment both return the page at a position, and the title for each position comes from the
 * matching entry of PAGE_TITLES.
 */
package com.peldador.downloader.activity.peldador;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.peldador.downloader.AppApplication;
import com.peldador.downloader.R;
import com.peldador.downloader.base.BaseFragment;

import java.util.List;

/**
 * The home pages: page 0 the download page, page 1 My Files; the tab strip shows their titles.
 */
public class HomePageAdapter extends FragmentPagerAdapter {
    /**
     * Indexed by page position, so getPageTitle works only for positions 0 and 1; a longer page
     * list would fail there with an index error.
     */
    public static final int[] PAGE_TITLES = {R.string.home_tab_download, R.string.home_tab_my_files};

    /**
     * The list is kept as passed in, not copied, so its order decides which page is at which
     * position.
     */
    public final List<BaseFragment> fragments;

    public HomePageAdapter(FragmentManager fragmentManager, List<BaseFragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    public BaseFragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return AppApplication.getAppContext().getString(PAGE_TITLES[position]);
    }
}
