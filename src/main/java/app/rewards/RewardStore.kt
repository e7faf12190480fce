/*
 * Builds a rewards state from the 16 fixed reward items and the values BlockstoreStore returns for
 * keys "c", "d" and "t", and returns it without publishing it. When nothing is stored the result
 * is Empty. Key "t" must parse as a date no later than tomorrow, or all three keys are deleted and
 * every item stays unchecked. Key "d" supplies the donation date, and "c" lists the indexes of
 * checked items.
 */
package app.rewards

import android.content.Context
import app.blockstore.BlockstoreStore
import app.blockstore.DonatedSource
import app.blockstore.EmptyRetrieveResult
import app.diagnostics.AdLiveData
import java.time.LocalDate
import com.lb.lwp_plus.R

internal object RewardStore {
    /**
     * Starts as Loading; DateChangeReceiver writes it when it clears a stale donation date.
     */
    val state: AdLiveData<RewardState> = AdLiveData<RewardState>(Loading)

    fun loadState(context: Context): RewardState {
        // Images of the 16 reward items, in item order
        val imageResIds = intArrayOf(
            R.drawable.reward_1, R.drawable.reward_2, R.drawable.reward_3, R.drawable.reward_4,
            R.drawable.reward_5, R.drawable.reward_6, R.drawable.reward_7, R.drawable.reward_8,
            R.drawable.reward_9, R.drawable.reward_10, R.drawable.reward_11, R.drawable.reward_12,
            R.drawable.reward_13, R.drawable.reward_14, R.drawable.reward_15, R.drawable.reward_16
        )
        // Item i gets points 17 - i and number i + 1, so the first item is number 1 worth 17
        // points and the last is number 16 worth 2 points; all start unchecked.
        val items =
            Array(16) { i ->
                RewardItem(
                    imageResIds[i],
                    17 - i,
                    i + 1,
                    false
                )
            }
        val keys = listOf("c", "d", "t")
        val result =
            BlockstoreStore.retrieveBytes(
                context,
                keys
            )
        // An empty retrieval means nothing was stored, which yields Empty rather than an
        // ItemsState.
        val donatedSource = when (result) {
            is EmptyRetrieveResult -> return Empty
            is DonatedSource -> result
        }

        val donationDate =
            try {
                donatedSource.dataByKey["t"]?.bytes?.toString(Charsets.UTF_8)?.let { LocalDate.parse(it) }
            } catch (e: Exception) {
                null
            }
        val today = LocalDate.now()
        // With today D, a "t" of D+1 passes but D+2 wipes all three keys and gives no donation
        // date; a missing or unparseable "t" does the same.
        if (donationDate == null || donationDate.isAfter(today.plusDays(1))) {
            BlockstoreStore.deleteKeys(context, keys)
            return ItemsState(items, null)
        }

        var validDonationDate: LocalDate? = null
        donatedSource.dataByKey["d"]?.let {
            it.bytes?.let { bytes ->
                val date = bytes.toString(Charsets.UTF_8)
                val localDate =
                    try {
                        LocalDate.parse(date)
                    } catch (e: Exception) {
                        BlockstoreStore.deleteKeys(
                            context,
                            listOf("d")
                        )
                        null
                    }
                if (localDate != null) {
                    // The accepted range is today through today plus 365 days inclusive; a date
                    // outside it deletes only "d", the same as a parse failure.
                    if (localDate.isBefore(today) || localDate.isAfter(today.plusDays(365))) {
                        BlockstoreStore.deleteKeys(
                            context,
                            listOf("d")
                        )
                    } else {
                        validDonationDate = localDate
                    }
                }
            }
        }

        val millis =
            (donatedSource.dataByKey["c"] ?: return ItemsState(
                items,
                validDonationDate
            )).bytes.toString(Charsets.UTF_8)
        // For "0,3,x,3" this gives {0, 3}: entries that are not numbers are dropped and duplicates
        // merge.
        val indexes =
            millis.split(",")
                .flatMap {
                    it.toIntOrNull()
                        ?.let { setOf(it) }
                        ?: emptySet()
                }.toSet()
        if (indexes.isEmpty()) {
            return ItemsState(items, validDonationDate)
        }
        // Indexes outside 0..15 match no item and are ignored; an item is replaced only when its
        // checked flag changes.
        for ((index, item) in items.withIndex()) {
            val checked =
                indexes.contains(index)
            if (checked != item.checked) {
                items[index] =
                    RewardItem(
                        item.imageRes,
                        item.points,
                        item.number,
                        checked
                    )
            }
        }
        return ItemsState(items, validDonationDate)
    }
}
