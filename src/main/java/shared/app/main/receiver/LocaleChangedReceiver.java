package shared.app.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldador.downloader.utils.ChangeLanguageUtil;

/**
 * Re-applies the language chosen in the settings after the system locale changed; with the "auto"
 * setting the new system locale is taken.
 */
public class LocaleChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored, so only locale changes re-apply the language.
        if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            // Uses the application context, which outlives this single broadcast.
            ChangeLanguageUtil.updateLanguage(context.getApplicationContext());
        }
    }
}
