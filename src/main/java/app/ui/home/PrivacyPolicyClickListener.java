/*
 * Click handler for the policy link: opens PrivacyPolicyDetailActivity and logs a "gdpr" event
 * with "dialog_event_type" set to "policy_detail", the same key the dialog's map fills with "OK"
 * or "CANCEL".
 */
package app.ui.home;

import android.content.Intent;
import android.view.View;

import com.peldador.downloader.activity.HomeActivity;
import com.peldador.downloader.activity.PrivacyPolicyDetailActivity;
import com.peldador.downloader.analyze.AnalyticsUtil;
import com.peldador.downloader.widget.ClickColorSpan;

public class PrivacyPolicyClickListener implements ClickColorSpan.OnClickListener {

    public final HomeActivity activity;

    public PrivacyPolicyClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        activity.startActivity(new Intent(activity, PrivacyPolicyDetailActivity.class));
        AnalyticsUtil.logEvent("gdpr", "dialog_event_type", "policy_detail");
    }
}
