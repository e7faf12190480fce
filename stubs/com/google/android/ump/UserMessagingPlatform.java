/*
 * Stand-in for Google's User Messaging Platform (UMP, com.google.android.ump). No consent
 * server is reachable here, so the stand-in answers as for a user no consent rule covers:
 * requestConsentInfoUpdate() sets consent status NOT_REQUIRED, canRequestAds() true, privacy
 * options NOT_REQUIRED. A test can make consent required (setConsentRequiredForTesting): the
 * update then gives REQUIRED (until a form was answered), privacy options REQUIRED, and
 * loadAndShowConsentFormIfRequired / showPrivacyOptionsForm "show" a form that draws nothing,
 * records the choice the test gave (setFormChoiceForTesting) and dismisses on the main looper.
 * As the real SDK, the state is kept in the app's SharedPreferences and the IAB TCF keys
 * (IABTCF_gdprApplies, IABTCF_PurposeConsents, IABTCF_VendorConsents, ...) are written to the
 * app's default SharedPreferences; before the first update the status is UNKNOWN.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;

public final class UserMessagingPlatform {
    private static final String TAG = "UmpStandIn";
    private static final String STATE_PREFS = "com.google.android.ump.stand_in";
    private static final String KEY_STATUS = "consent_status";
    private static final String KEY_PRIVACY = "privacy_options";
    /** Google's vendor id in the IAB Global Vendor List. */
    private static final int GOOGLE_VENDOR_ID = 755;

    // Test plan (not in the real SDK).
    private static volatile boolean consentRequired = false;
    private static volatile boolean formChoiceConsents = true;
    private static volatile int formsShown = 0;

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new StandInConsentInformation(context.getApplicationContext());
    }

    /** Shows the consent form when the status is REQUIRED; the listener is called either way. */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        StandInConsentInformation info = new StandInConsentInformation(activity.getApplicationContext());
        if (info.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            new StandInForm(info, "consent").show(activity, listener);
        } else {
            post(() -> listener.onConsentFormDismissed(null));
        }
    }

    /** Shows the privacy options form when privacy options are REQUIRED, else reports an error. */
    public static void showPrivacyOptionsForm(Activity activity,
                                              ConsentForm.OnConsentFormDismissedListener listener) {
        StandInConsentInformation info = new StandInConsentInformation(activity.getApplicationContext());
        if (info.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            new StandInForm(info, "privacy options").show(activity, listener);
        } else {
            FormError error = new FormError(FormError.ErrorCode.INVALID_OPERATION,
                    "Privacy options form is not required.");
            post(() -> listener.onConsentFormDismissed(error));
        }
    }

    // ---- test hooks (not in the real SDK) ----

    /** true: the user is in a region where consent is required (from the next info update on). */
    public static void setConsentRequiredForTesting(boolean required) {
        consentRequired = required;
    }

    /** The choice every shown form dismisses with: true = consent, false = do not consent. */
    public static void setFormChoiceForTesting(boolean consents) {
        formChoiceConsents = consents;
    }

    /** How many forms were shown since the last reset. */
    public static int formsShownForTesting() {
        return formsShown;
    }

    /** Back to a user no consent rule covers, consenting forms, count 0. */
    public static void resetForTesting() {
        consentRequired = false;
        formChoiceConsents = true;
        formsShown = 0;
    }

    // ---- stand-in internals ----

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static final class StandInConsentInformation implements ConsentInformation {
        private final Context context;

        StandInConsentInformation(Context context) {
            this.context = context;
        }

        private SharedPreferences state() {
            return context.getSharedPreferences(STATE_PREFS, Context.MODE_PRIVATE);
        }

        private SharedPreferences tcf() {
            return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            int status;
            PrivacyOptionsRequirementStatus privacy;
            if (consentRequired) {
                status = getConsentStatus() == ConsentStatus.OBTAINED ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
                privacy = PrivacyOptionsRequirementStatus.REQUIRED;
            } else {
                status = ConsentStatus.NOT_REQUIRED;
                privacy = PrivacyOptionsRequirementStatus.NOT_REQUIRED;
                tcf().edit().putInt("IABTCF_gdprApplies", 0)
                        .remove("IABTCF_PurposeConsents").remove("IABTCF_PurposeLegitimateInterests")
                        .remove("IABTCF_VendorConsents").remove("IABTCF_VendorLegitimateInterests")
                        .commit();
            }
            state().edit().putInt(KEY_STATUS, status).putString(KEY_PRIVACY, privacy.name()).commit();
            Log.i(TAG, "consent info updated: status " + status + ", privacy options " + privacy);
            post(onSuccess::onConsentInfoUpdateSuccess);
        }

        int getConsentStatus() {
            return state().getInt(KEY_STATUS, ConsentStatus.UNKNOWN);
        }

        @Override
        public boolean canRequestAds() {
            int status = getConsentStatus();
            return status == ConsentStatus.NOT_REQUIRED || status == ConsentStatus.OBTAINED;
        }

        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return PrivacyOptionsRequirementStatus.valueOf(
                    state().getString(KEY_PRIVACY, PrivacyOptionsRequirementStatus.UNKNOWN.name()));
        }

        /** Records a form answer: status OBTAINED and the TCF strings of the choice. */
        void recordChoice(boolean consents) {
            char bit = consents ? '1' : '0';
            char[] purposes = new char[11];
            Arrays.fill(purposes, bit);
            char[] vendors = new char[GOOGLE_VENDOR_ID];
            Arrays.fill(vendors, '0');
            vendors[GOOGLE_VENDOR_ID - 1] = bit;
            tcf().edit().putInt("IABTCF_gdprApplies", 1)
                    .putString("IABTCF_PurposeConsents", new String(purposes))
                    .putString("IABTCF_PurposeLegitimateInterests", new String(purposes))
                    .putString("IABTCF_VendorConsents", new String(vendors))
                    .putString("IABTCF_VendorLegitimateInterests", new String(vendors))
                    .commit();
            state().edit().putInt(KEY_STATUS, ConsentStatus.OBTAINED).commit();
        }
    }

    private static final class StandInForm {
        private final StandInConsentInformation info;
        private final String kind;

        StandInForm(StandInConsentInformation info, String kind) {
            this.info = info;
            this.kind = kind;
        }

        void show(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
            formsShown++;
            final boolean consents = formChoiceConsents;
            Log.i(TAG, kind + " form shown; dismisses with " + (consents ? "consent" : "no consent"));
            post(() -> {
                info.recordChoice(consents);
                listener.onConsentFormDismissed(null);
            });
        }
    }
}
