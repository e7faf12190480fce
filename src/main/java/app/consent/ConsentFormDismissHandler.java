/*
 * Finishes the normal consent flow when its form closes. It returns early if the activity is gone.
 * Otherwise it hands a task to the shared executor, or runs it inline, when there was no error. It
 * then restores the orientation and publishes privacy-options and ad-request status from the
 * stored ConsentInformation into ConsentManager.
 */
package app.consent;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import analytics.TaskRunnable;
import app.diagnostics.AndroidUtils;
import app.diagnostics.ExecutorHolder;

/**
 * Handles dismissal of the consent form shown in the normal consent flow.
 */
public final class ConsentFormDismissHandler implements ConsentForm.OnConsentFormDismissedListener {
    public final AppCompatActivity activity;
    public final int requestedOrientation;
    public final ConsentStateBase stateHolder;

    public ConsentFormDismissHandler(
            AppCompatActivity activity,
            int requestedOrientation,
            ConsentStateBase stateHolder
    ) {
        this.activity = activity;
        this.requestedOrientation = requestedOrientation;
        this.stateHolder = stateHolder;
    }

    @Override public final void onConsentFormDismissed(FormError error) {
        AppCompatActivity a = activity;

        // If the activity is gone, neither the orientation nor either ConsentManager value is updated.
        if (AndroidUtils.isActivityGone(a)) {
            return;
        }

        boolean initialResult = (error == null);
        if (initialResult) {
            final Context ctx = a.getApplicationContext();
            final String event = "ad_consent__normal_flow_result";
            TaskRunnable task = new TaskRunnable(ctx, a, event, 0);
            if (AndroidUtils.INSTANCE.isOnMainThread()) {
                ExecutorHolder.executor.execute(task);
            } else {
                task.run();
            }
        }

        a.setRequestedOrientation(requestedOrientation);

        // The cast requires stateHolder to be a ConsentInfoHolder; any other ConsentStateBase
        // subtype throws ClassCastException here.
        ConsentInformation ci = ((ConsentInfoHolder) stateHolder).consentInformation;

        // privacyOptionsRequired is only ever set to true here; a NOT_REQUIRED or UNKNOWN status
        // leaves its earlier value untouched.
        if (ci.getPrivacyOptionsRequirementStatus() ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            ConsentManager.privacyOptionsRequired.setValue(Boolean.TRUE);
        }

        // consentStatus is set on every dismissal where the activity is not gone, even when the
        // form reported an error.
        if (ci.canRequestAds()) {
            ConsentManager.consentStatus.setValue(CanRequestAdsState.INSTANCE);
        } else {
            ConsentManager.consentStatus.setValue(ConsentNotObtainedState.INSTANCE);
        }
    }
}
