/*
 * Defers one listener or event callback that needs up to three objects and a boolean. When run, it
 * picks a static callee by the opcode, casts first, second and third to that callee's parameter
 * types, and passes the flag along with them. The callees sit in the InMobi, AppLovin, Firebase
 * Crashlytics and Vungle packages.
 */
package app.dispatch2;

import com.applovin.impl.l1_2;
import com.applovin.impl.l2_2;
import com.applovin.impl.sdk.EventServiceImpl;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdExpirationListener;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.metadata.EventMetadata;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.inmobi.media.k8;
import com.inmobi.media.m8;
import com.inmobi.media.v8;
import com.vungle.ads.VungleError;

import java.util.Map;

public final class EventDispatchRunnable implements Runnable {
    public final int opcode;
    public final Object first;
    public final boolean flag;
    public final Object second;
    public final Object third;

    /**
     * Builds opcode 0 with typed arguments, so the casts in case 0 succeed for any object made
     * here.
     */
    public EventDispatchRunnable(m8 first, boolean flag, k8 second, v8 third) {
        this.opcode = 0;
        this.first = first;
        this.flag = flag;
        this.second = second;
        this.third = third;
    }

    /**
     * Fixes opcode 9, which has no case of its own and so runs the default branch; the VungleError
     * goes to second and the String to third.
     */
    public EventDispatchRunnable(com.vungle.ads.internal.presenter.e_2 first, VungleError second, boolean flag, String third) {
        this.opcode = 9;
        this.first = first;
        this.second = second;
        this.flag = flag;
        this.third = third;
    }

    /**
     * Generic form: the caller supplies the opcode and must pass objects whose types match that
     * opcode's casts in run.
     */
    public EventDispatchRunnable(Object first, Object second, Object third, boolean flag, int opcode) {
        this.opcode = opcode;
        this.first = first;
        this.second = second;
        this.third = third;
        this.flag = flag;
    }

    /**
     * Same as the previous constructor but with the flag first; the two overloads differ only in
     * where the boolean sits, which is how the compiler tells them apart.
     */
    public EventDispatchRunnable(boolean flag, Object first, Object second, Object third, int opcode) {
        this.opcode = opcode;
        this.flag = flag;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.opcode) {
            case 0: {
                k8 secondValue = (k8) this.second;
                v8 thirdValue = (v8) this.third;
                k8.a((m8) this.first, flag, secondValue, thirdValue);
                return;
            }
            // In cases 1, 4 and 6 the third object must be a MaxError; cases 1 and 4 take a String
            // in second, while case 6 takes a MaxAd.
            case 1: {
                String adUnitId = (String) this.second;
                MaxAdListener maxAdListener = (MaxAdListener) this.first;
                l2_2.i(flag, maxAdListener, adUnitId, (MaxError) this.third);
                return;
            }
            case 2: {
                MaxAd maxAd = (MaxAd) this.third;
                MaxNativeAdListener maxNativeAdListener = (MaxNativeAdListener) this.first;
                l2_2.J(flag, maxNativeAdListener, (MaxNativeAdView) this.second, maxAd);
                return;
            }
            case 3: {
                MaxAd ad = (MaxAd) this.second;
                MaxRewardedAdListener rewardedListener = (MaxRewardedAdListener) this.first;
                l2_2.y(flag, rewardedListener, ad, (MaxReward) this.third);
                return;
            }
            case 4: {
                String adUnitId = (String) this.second;
                MaxNativeAdListener maxNativeAdListener2 = (MaxNativeAdListener) this.first;
                l2_2.m(flag, maxNativeAdListener2, adUnitId, (MaxError) this.third);
                return;
            }
            // Both second and third are MaxAd here, and second is passed before third, so swapping
            // them at construction swaps the two ad arguments of l2_2.v.
            case 5: {
                MaxAd expiredAd = (MaxAd) this.second;
                MaxAd newAd = (MaxAd) this.third;
                MaxAdExpirationListener expirationListener = (MaxAdExpirationListener) this.first;
                l2_2.v(flag, expirationListener, expiredAd, newAd);
                return;
            }
            case 6: {
                MaxAd ad = (MaxAd) this.second;
                MaxAdListener maxAdListener2 = (MaxAdListener) this.first;
                l2_2.l(flag, maxAdListener2, ad, (MaxError) this.third);
                return;
            }
            case 7: {
                EventServiceImpl.a((EventServiceImpl) this.first, (l1_2) this.second, (Map) this.third, flag);
                return;
            }
            case 8: {
                // Argument order differs from the fields: the flag goes last, after the metadata
                // taken from third.
                EventMetadata metadata = (EventMetadata) this.third;
                SessionReportingCoordinator.a((SessionReportingCoordinator) this.first, (CrashlyticsReport.Session.Event) this.second, metadata, flag);
                return;
            }
            // Runs for opcode 9 and any other value without a case, so an object built for an
            // unknown opcode must still fit these casts or ClassCastException is thrown.
            default:
                com.vungle.ads.internal.presenter.e_2 presenter = (com.vungle.ads.internal.presenter.e_2) this.first;
                VungleError error = (VungleError) this.second;
                com.vungle.ads.internal.presenter.e_2.f(presenter, error, flag, (String) this.third);
                return;
        }
    }
}
