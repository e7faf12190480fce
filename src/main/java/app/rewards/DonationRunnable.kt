package app.rewards

import app.billing.DonationManager
import app.billing.DonationState
import app.blockstore.BlockstoreStore
import com.lb.lwp_plus.App
import app.diagnostics.DiagnosticsReporter
import ads.init.AdsInitializer
import ads.init.ConsentLoadState
import utils.ColorUtils
import java.time.LocalDate

/**
 * Kind 0 deletes the stored donation key; any other kind sets the ad consent loading state from
 * donation and reward state.
 */
internal class DonationRunnable(
    private val app: App,
    private val kind: Int
) :
    Runnable {
    override fun run() {
        when (kind) {
            0 -> BlockstoreStore.deleteKeys(app, ColorUtils.keysOf("d"))
            else -> {
                fun setStartLoadingValue() {
                    when (DonationManager.state.value) {
                        DonationState.Donated -> {}
                        DonationState.Failed -> {
                            AdsInitializer.loadingState.value = ConsentLoadState.NotDonated
                            AdsInitializer.initialize(app)
                        }

                        DonationState.Unverified -> if (DiagnosticsReporter.hasExpectedSignature(
                                app
                            )
                        ) AdsInitializer.loadingState.value = ConsentLoadState.Donated
                    }
                }


                when (val state = RewardStore.state.value) {
                    Empty -> setStartLoadingValue()
                    // Nothing is set while rewards are still loading.
                    Loading -> return
                    is ItemsState -> {
                        val donationDate = state.donationDate
                        // isBefore excludes today, so a donation date equal to today still counts
                        // as donated.
                        if (donationDate != null && !donationDate.isBefore(LocalDate.now())) AdsInitializer.loadingState.value =
                            ConsentLoadState.Donated
                        else setStartLoadingValue()
                    }
                }
            }
        }
    }
}
