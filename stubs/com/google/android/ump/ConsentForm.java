/*
 * Stand-in for Google's User Messaging Platform (UMP): a consent or privacy-options form. The
 * stand-in's form draws nothing: shown, it records the choice the test gave
 * (UserMessagingPlatform.setFormChoiceForTesting) and dismisses on the main looper.
 */
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        /** error is null when the form was shown and closed normally. */
        void onConsentFormDismissed(FormError error);
    }

    void show(Activity activity, OnConsentFormDismissedListener listener);
}
