package app.paths;

import shared.core.ContextHolder;

public class IntentActions {

    /**
     * Evaluated at class load, so ContextHolder needs a context before first access.
     */
    public static final String
            packageName = ContextHolder.getInstance().context.getOpPackageName(),
            galleryAction = packageName + ".gallery",
            audioAction = packageName + ".audio",
            videoAction = packageName + ".video";
}
