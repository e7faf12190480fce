/*
 * Draws one reward item at random, weighted by points, marks it claimed and moves the donation
 * date on. invoke first copies the current reward state on the main thread, blocking when called
 * from elsewhere, then updates it under the RewardStore lock. Claims and dates are written to
 * Blockstore before the new ItemsState is posted.
 */
package ads

import app.blockstore.BlockstoreStore
import app.diagnostics.AndroidUtils
import app.diagnostics.CopyStateRunnable
import app.listeners.SettingsPreferenceListener
import app.rewards.ItemsState
import app.rewards.RewardItem
import app.rewards.RewardState
import app.rewards.RewardStore
import com.lb.lwp_plus.App
import java.time.LocalDate
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference
import kotlin.random.Random

class ScheduleUpdater : () -> Any? {
    override fun invoke():Any? {


            var metadata: Any?
            val rewardStore = RewardStore
            val context = App.instance!!

            var latch: CountDownLatch
                val obj =
                    { SettingsPreferenceListener.copyCurrentState() }
                if (AndroidUtils.isOnMainThread()) {
                    metadata = SettingsPreferenceListener.copyCurrentState()
                } else {
                    // Off the main thread, the copy is posted to the main handler, and this thread
                    // waits on the latch handed to CopyStateRunnable, then reads the result from
                    // the reference.
                    latch = CountDownLatch(1)
                    val atomicReference = AtomicReference(null as Any?)
                    AndroidUtils.mainHandler
                        .post(CopyStateRunnable(atomicReference, obj, latch))
                    latch.await()
                    metadata = atomicReference.get()
                }
            // Holding the RewardStore lock keeps the update of reward state to one caller at a
            // time. It is taken after the copy above, so the main thread is never awaited while
            // it is held.
            synchronized(rewardStore) {
                // The copy must be an ItemsState or null; null falls back to the stored state, and
                // a loaded state that is not an ItemsState skips the whole update.
                var state: RewardState? = metadata as ItemsState?
                if (state == null) {
                    state = RewardStore.loadState(context)
                }
                if (state is ItemsState) {
                    val current = LocalDate.now()

                    // With no donation date yet, today is the base.
                    val donationDate = state.donationDate ?: current

                    val items = state.items
                    var totalPoints = 0
                    for (item in items) {
                        totalPoints += item.points
                    }
                    // weighted pick: walk the items until the drawn points are used up
                    var rnd = Random.Default.nextInt(totalPoints) + 1
                    var allClaimed = false
                    var newDonationDate: LocalDate = donationDate
                    for (i in items.indices) {
                        val ri = items[i]
                        rnd -= ri.points
                        val result = rnd > 0
                        if (result)
                            continue
                        // True only when the picked item was unchecked before this draw.
                        allClaimed = !ri.checked
                        // The date moves by the item's own number of days, while the stored number
                        // is raised to at least 1, so an item with 0 leaves the date unchanged
                        // this time.
                        newDonationDate = newDonationDate.plusDays(ri.number.toLong())
                        items[i] = RewardItem(
                            ri.imageRes,
                            ri.points,
                            maxOf<Int>(1, ri.number),
                            true
                        )
                        break
                    }

                    // Indices of checked items as strings, such as 0 and 2, joined later in
                    // HashSet order.
                    val claims: HashSet<String?> = HashSet()
                    for (i in items.indices) {
                        if (items[i].checked) {
                            claims.add(i.toString())
                        }
                    }

                    val max = current.plusDays(365)
                    // A draw that claims the last unchecked item resets every item to unchecked,
                    // clears the claims and sets the date a year ahead; otherwise the date is
                    // capped at a year from today.
                    if (allClaimed && claims.size == state.items.size) {
                        claims.clear()
                        for (i in items.indices) {
                            val ri2 = items[i]
                            items[i] = RewardItem(
                                ri2.imageRes,
                                ri2.points,
                                ri2.number,
                                false
                            )
                        }
                        newDonationDate = max
                    } else if (newDonationDate.isAfter(max)) {
                        newDonationDate = max
                    }

                    var claimsStr = claims.joinToString(",")
                    val bytes = claimsStr.toByteArray(Charsets.UTF_8)
                    // Keys c, d and t receive the claims, the new date in yyyy-MM-dd form and
                    // today's date, each as UTF-8 bytes.
                    BlockstoreStore.storeBytes(context, "c", bytes)

                    claimsStr = newDonationDate.toString()
                    val bytes2 = claimsStr.toByteArray(Charsets.UTF_8)
                    BlockstoreStore.storeBytes(context, "d", bytes2)


                    val bytes3 = current.toString().toByteArray(Charsets.UTF_8)
                    BlockstoreStore.storeBytes(context, "t", bytes3)
                    RewardStore.state.postValue(ItemsState(items, newDonationDate))
                }
            }

            return Unit
    }
}
