/*
 * Reacts to each broadcast by checking whether the calendar day has changed since the last one
 * seen, and if so clears an expired or out-of-range donation date from the rewards state. Only a
 * loaded ItemsState is touched; Empty and Loading are left as they are.
 */
package app.rewards

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lb.lwp_plus.App
import app.diagnostics.ExecutorHolder
import java.time.LocalDate

internal class DateChangeReceiver(private val app: App) : BroadcastReceiver() {
    /**
     * Starts at the day the receiver is created, so a broadcast on that same day does nothing.
     */
    private var lastDate: LocalDate = LocalDate.now()

    fun onDateChanged(previousDate: LocalDate, date: LocalDate) {
        val state = RewardStore.state
        val stateValue = state.value
        when (stateValue) {
            is Empty, Loading -> {}
            is ItemsState -> {
                val donationDate = stateValue.donationDate
                // Drops a donation date that has expired or lies more than 366 days ahead
                if (donationDate != null && (donationDate.isBefore(date) || donationDate.minusDays(
                        366L
                    ).isAfter(date))
                ) {
                    state.value = ItemsState(stateValue.items, null)
                    // Kind 0 deletes the stored "d" key through the shared executor, so the stored
                    // date follows the cleared in-memory one.
                    ExecutorHolder.executor.execute(DonationRunnable(app, 0))
                }
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val currentDate = LocalDate.now()
        if (currentDate != lastDate) {
            val oldDate = lastDate
            lastDate = currentDate
            onDateChanged(oldDate, currentDate)
        }
    }
}
