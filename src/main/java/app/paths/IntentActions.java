package app.paths;

import app.AppContext;

public class IntentActions {

    /**
     * Evaluated at class load, so AppContext needs a context before first access.
     */
    public static final String
            packageName = AppContext.getInstance().context.getOpPackageName(),
            galleryPath = packageName + ".gallery",
            audioPath = packageName + ".audio",
            videoPath = packageName + ".video";
}
