package shared.core;

import android.content.Context;

/**
 * The one holder of the application context. AppApplication writes {@link #context}; every helper reads it.
 */
public class ContextHolder {

    private static final ContextHolder INSTANCE = new ContextHolder();

    /**
     * Stays null until the application writes it. Volatile, so threads other than the writer see
     * the write.
     */
    public volatile Context context;

    public static ContextHolder getInstance() {
        return INSTANCE;
    }
}
