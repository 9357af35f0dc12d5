/*
 * One-shot layout listener: on the first global layout it unregisters itself, then lets the
 * read-more text view run its post-layout step and redraw its text.
 */
package app.download.readmore;

import android.view.ViewTreeObserver;

import com.peldador.downloader.activity.peldador.view.ReadMoreTextView;

public class ReadMoreLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final ReadMoreTextView view;

    public ReadMoreLayoutListener(ReadMoreTextView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        final ViewTreeObserver vto = view.getViewTreeObserver();
        vto.removeOnGlobalLayoutListener(this);
        ReadMoreTextView.afterLayout(view);
        view.refreshText();
    }
}
