/*
 * Requests a User Messaging Platform consent update for a weakly held activity, then publishes the
 * current ad-request permission and privacy-options requirement into ConsentManager's LiveData. A
 * CountDownLatch lets a waiting caller resume: it is counted down here when the activity is gone,
 * and otherwise handed to the request's success and failure listeners. Because
 * MutableLiveData.setValue is used, run must execute on the main thread.
 */
package app.dispatch;

import android.app.Activity;

import app.billing.TaggedDispatcher;
import app.consent.ConsentManager;
import app.consent.CanRequestAdsState;
import app.consent.ConsentUpdateFailureListener;
import app.consent.PrivacyOptionsStatusMap;
import app.diagnostics.AndroidUtils;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

import kotlin.NoWhenBranchMatchedException;

public final class ConsentInfoUpdateRequest implements Runnable {
    public final int opcode;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object fourthArg;
    public final boolean flag;

    /**
     * The only constructor fixes opcode 3, and run has only a default branch; the latch goes in
     * firstArg and the weak reference in secondArg.
     */
    public ConsentInfoUpdateRequest(WeakReference weakReference, CountDownLatch countdownEvent, ConsentInformation consentInformation, ConsentRequestParameters.Builder builder, boolean needInvert) {
        this.opcode = 3;
        this.secondArg = weakReference;
        this.firstArg = countdownEvent;
        this.thirdArg = consentInformation;
        this.fourthArg = builder;
        this.flag = needInvert;
    }

    @Override
    public final void run() {
        switch (this.opcode) {
            default:
                Activity activity = (Activity) ((WeakReference) this.secondArg).get();
                CountDownLatch countdownEvent = (CountDownLatch) this.firstArg;
                // A collected or finished activity skips the request, and the latch is released so
                // a waiter is not left blocked.
                if (activity == null || AndroidUtils.isActivityGone(activity)) {
                    countdownEvent.countDown();
                } else {
                    ConsentRequestParameters requestParameters = ((ConsentRequestParameters.Builder) this.fourthArg).build();
                    ConsentInformation consentInformation = (ConsentInformation) this.thirdArg;
                    TaggedDispatcher consentInfoTaggedDispatcher = new TaggedDispatcher(21, consentInformation, countdownEvent);
                    boolean needInvert = this.flag;
                    consentInformation.requestConsentInfoUpdate(activity, requestParameters, consentInfoTaggedDispatcher, new ConsentUpdateFailureListener(needInvert, countdownEvent));
                    // Read right after the request call, which returns before the update
                    // completes, so this reflects consent state already stored; a false result
                    // leaves consentStatus unchanged.
                    if (consentInformation.canRequestAds()) {
                        ConsentManager.consentStatus.setValue(CanRequestAdsState.INSTANCE);
                    }
                    ConsentInformation.PrivacyOptionsRequirementStatus pOptState = consentInformation.getPrivacyOptionsRequirementStatus();
                    // A null status maps to -1; mapped values -1 and 1 leave
                    // privacyOptionsRequired as it is, 2 sets FALSE, 3 sets TRUE, and any other
                    // value throws NoWhenBranchMatchedException.
                    int ordinal = pOptState == null ? -1 : PrivacyOptionsStatusMap.statusSwitchMap[pOptState.ordinal()];
                    if (ordinal != -1 && ordinal != 1) {
                        androidx.lifecycle.MutableLiveData<Boolean> status = ConsentManager.privacyOptionsRequired;
                        if (ordinal == 2) {
                            status.setValue(Boolean.FALSE);
                        } else if (ordinal == 3) {
                            status.setValue(Boolean.TRUE);
                        } else {
                            throw new NoWhenBranchMatchedException();
                        }
                    }
                }
                return;
        }
    }
}
