/*
 * Handles full-screen ad dismissal for a FullScreenAdLoader. The kind selects the ad slot: 0 for
 * interstitial, 1 for rewarded, and any other value for rewarded interstitial. Each branch drops
 * the owner's ad and callback for that slot and returns its state to Idle.
 */
package ads;

import admodel.AdState;
import admodel.AdType;

import com.google.android.gms.ads.FullScreenContentCallback;

public final class AdDismissCallback extends FullScreenContentCallback {
    public final int kind;
    public final FullScreenAdLoader owner;

    public AdDismissCallback(FullScreenAdLoader owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        switch(kind) {
            case 0:
                super.onAdDismissedFullScreenContent();
                owner.interstitialAd = null;
                owner.interstitialCallback = null;
                owner.state.setValue(AdState.Idle);
                // Only interstitial dismissal calls handleEvent, and it does so after the state is
                // already Idle.
                owner.handleEvent(AdType.Interstitial);
                break;
            case 1:
                super.onAdDismissedFullScreenContent();
                owner.rewardedAd = null;
                owner.rewardedCallback = null;
                owner.state.setValue(AdState.Idle);
                break;
            default:
                super.onAdDismissedFullScreenContent();
                owner.rewardedInterstitialAd = null;
                owner.rewardedInterstitialCallback = null;
                owner.state.setValue(AdState.Idle);
        }
    }
}
