package ads

import admodel.AdType
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem

/** The reward of a shown ad: kind 0 a rewarded interstitial, any other kind a rewarded ad. */
class AdCallback(private val loader: FullScreenAdLoader, private val kind: Int) : OnUserEarnedRewardListener {
    override fun onUserEarnedReward(rewardItem: RewardItem) {
        loader.handleEvent(if (kind == 0) AdType.RewardedInterstitial else AdType.Rewarded)
    }
}
