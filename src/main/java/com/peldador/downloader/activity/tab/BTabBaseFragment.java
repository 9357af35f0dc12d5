/*
 * Base for tab screens: initView stores the root view and the TabManager obtained from the hosting
 * activity. Subclasses can use both once initView has run. onEvent is a no-op that subclasses may
 * override.
 */
package com.peldador.downloader.activity.tab;

import android.view.View;

import app.download.tab.TabManager;

import com.peldador.downloader.base.BaseFragment;
import com.peldador.downloader.bean.EventInfo;

public abstract class BTabBaseFragment extends BaseFragment {
    public TabManager manager;

    public View rootView;

    public enum TabDisplayMode {
        DEFAULT,
        IGNORE
    }

    @Override
    public void initView(View rootView) {
        manager = TabManager.getInstance(getActivity());
        this.rootView = rootView;
    }

    @Override
    public void onEvent(EventInfo event) {

    }
}
