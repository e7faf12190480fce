/*
 * Reacts to the privacy options form closing. If the host activity still exists and the form
 * closed without error, it hands a task to the shared executor or runs it inline, and then posts a
 * dismissal event. In every case where the activity is not gone, it restores the requested
 * orientation.
 */
package app.consent;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import analytics.TaskRunnable;
import app.diagnostics.AdConsentOptionsDismissedEvent;
import app.diagnostics.AndroidUtils;
import app.diagnostics.ExecutorHolder;

/**
 * Handles dismissal of the privacy options consent form.
 */
public final class ConsentDismissHandler implements ConsentForm.OnConsentFormDismissedListener {
    public final Activity activity;
    public final int requestedOrientation;

    public ConsentDismissHandler(Activity activity, int requestedOrientation) {
        this.activity = activity;
        this.requestedOrientation = requestedOrientation;
    }

    @Override public final void onConsentFormDismissed(FormError error) {
        Activity a = activity;

        if (AndroidUtils.isActivityGone(a)) {
            return;
        }

        if (error == null) {
            final Context ctx = a.getApplicationContext();
            final String event = "ad_consent__ad_privacy_options_result";
            TaskRunnable task = new TaskRunnable(ctx, a, event, 0);
            // On the main thread the task goes to the shared executor; on any other thread it runs
            // at once on the calling thread.
            if (AndroidUtils.INSTANCE.isOnMainThread()) {
                ExecutorHolder.executor.execute(task);
            } else {
                task.run();
            }

            new AdConsentOptionsDismissedEvent().post();
        }

        a.setRequestedOrientation(requestedOrientation);
    }
}
