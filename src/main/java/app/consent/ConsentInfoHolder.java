/*
 * Wraps a ConsentInformation so it can be passed wherever a ConsentStateBase is expected.
 */
package app.consent;

import com.google.android.ump.ConsentInformation;

public final class ConsentInfoHolder extends ConsentStateBase {
    public final ConsentInformation consentInformation;

    public ConsentInfoHolder(ConsentInformation consentInformation) {
        this.consentInformation = consentInformation;
    }
}
