package com.peldador.downloader.bean;

import android.os.Bundle;

/**
 * One event on the app's bus: its code (EEventConstants), and an optional url, payload and extras.
 */
public class EventInfo {
    private final int id;
    private final String url;
    private final Object obj;
    private final Bundle extras;

    /**
     * All fields are final, so an event cannot change after it is posted; only id and url have
     * getters.
     */
    public EventInfo(int id, String url, Object obj, Bundle extras) {
        this.id = id;
        this.url = url;
        this.obj = obj;
        this.extras = extras;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
