package com.peldador.downloader.activity.tab;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical layout for the tab list panel.
 */
public class TabListLinearLayoutManager extends LinearLayoutManager {

    public TabListLinearLayoutManager(Context context) {
        // Top to bottom and not reversed, so items start at the top.
        super(context, LinearLayoutManager.VERTICAL, false);
    }
}
