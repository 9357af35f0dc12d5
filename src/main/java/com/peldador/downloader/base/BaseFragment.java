package com.peldador.downloader.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.peldador.downloader.bean.EventInfo;

import butterknife.ButterKnife;
import de.greenrobot.event.EventBus;

/**
 * Pages of the app: inflates getLayoutId(), binds the views, runs initView and onRefresh, and receives
 * bus events in onEvent (on the main thread, see EventUtil) while its view exists.
 */
public abstract class BaseFragment extends Fragment {

    /** Set by the page (My Files sets it in initView); nothing in the app reads it yet. */
    public boolean locked;

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public abstract void onEvent(EventInfo eventInfo);

    /** The page is left (Back, another page): subclasses close what they have open. */
    public void notifyPaused() {
    }

    /** Re-applies colours and texts after a setting changed. */
    public void onRefresh() {
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void hideFragment() {
        FragmentManager manager = getFragmentManager();
        // Runs only on a real change. commitAllowingStateLoss lets it work after state is saved,
        // but the change can be lost on restore.
        if (manager != null && !isHidden()) {
            manager.beginTransaction().hide(this).commitAllowingStateLoss();
        }
    }

    public void showFragment() {
        FragmentManager manager = getFragmentManager();
        if (manager != null && isHidden()) {
            manager.beginTransaction().show(this).commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Views are bound before initView, and the bus is registered last, so no event arrives
        // before initView and onRefresh have run.
        ButterKnife.bind(this, view);
        initView(view);
        onRefresh();
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Kept paired with the register in onCreateView; registering the same object twice makes
        // EventBus throw.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
