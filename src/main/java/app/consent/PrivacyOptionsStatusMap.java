/*
 * Builds a table once, at class load, from PrivacyOptionsRequirementStatus ordinals to small case
 * numbers used by switch statements.
 */
package app.consent;

import com.google.android.ump.ConsentInformation;

import ads.init.ConsentLoadState;

/**
 * Ordinal lookup table for switches over ConsentInformation.PrivacyOptionsRequirementStatus.
 */
public abstract class PrivacyOptionsStatusMap {
    public static final int[] statusSwitchMap;

    static {
        int[] loadingStates = new int[ConsentLoadState.values().length];
        try {
            ConsentLoadState state = ConsentLoadState.Loading;
            loadingStates[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ConsentLoadState state = ConsentLoadState.NotDonated;
            loadingStates[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ConsentLoadState state = ConsentLoadState.Donated;
            loadingStates[2] = 3;
        } catch (NoSuchFieldError e) {}
        // Sized by values().length so every ordinal has a slot; slots left unassigned stay 0,
        // which matches no case.
        int[] statuses = new int[ConsentInformation.PrivacyOptionsRequirementStatus.values().length];
        try {
            // Each constant maps to a fixed label regardless of its ordinal, for example REQUIRED
            // gets 3. Catching NoSuchFieldError lets the table still build when a constant is
            // absent at runtime, leaving its slot 0.
            statuses[ConsentInformation.PrivacyOptionsRequirementStatus.UNKNOWN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            statuses[ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            statuses[ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        statusSwitchMap = statuses;
    }
}
