/*
 * Stand-in for Google's User Messaging Platform (UMP): a consent or privacy-options form; here
 * only its dismissal listener. The forms themselves are UserMessagingPlatform's.
 */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        /** error is null when the form was shown and closed normally. */
        void onConsentFormDismissed(FormError error);
    }
}
