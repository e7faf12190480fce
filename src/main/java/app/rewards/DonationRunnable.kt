package app.rewards

import app.billing.DonationManager
import app.billing.DonationState
import app.blockstore.BlockstoreStore
import com.lb.lwp_plus.App
import app.diagnostics.DiagnosticsReporter
import ads.init.AdsInitializer
import ads.init.ConsentLoadState
import java.time.LocalDate

/**
 * Kind 0 deletes the stored ad-free date; any other kind (on the main thread) sets
 * AdsInitializer.loadingState from the ad-free date of the rewards and the donor state.
 */
internal class DonationRunnable(
    private val app: App,
    private val kind: Int
) :
    Runnable {
    override fun run() {
        when (kind) {
            0 -> BlockstoreStore.deleteKeys(app, listOf("d"))
            else -> {
                fun setStartLoadingValue() {
                    when (DonationManager.donationState.value) {
                        // Not known yet: purchases and Block Store have not answered.
                        DonationState.Unknown -> {}
                        DonationState.NotDonatedYet -> {
                            AdsInitializer.loadingState.value = ConsentLoadState.NotDonated
                            AdsInitializer.initialize(app)
                        }

                        // Counted as a donor only in the app as its developer signed it.
                        DonationState.Donated -> if (DiagnosticsReporter.hasExpectedSignature(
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
