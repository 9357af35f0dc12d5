package com.peldador.downloader.activity.tab;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical layout for the tab list panel.
 */
public class TabListLinearLayoutManger extends LinearLayoutManager {

    public TabListLinearLayoutManger(Context context) {
        super(context, LinearLayoutManager.VERTICAL, false);
    }
}
