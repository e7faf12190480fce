package app.extractor

import androidx.preference.Preference
import app.billing.FailState
import app.billing.IdleState
import app.billing.PendingPurchase
import app.billing.PurchaseConstants
import app.billing.PurchaseManager
import app.billing.PurchaseState
import app.billing.PurchasedSku
import app.billing.WaitingState
import app.callbacks.EventCallback
import app.diagnostics.SettingsChangedEvent
import app.media.MediaCallback
import app.parsing.StreamExtractor
import app.preferences.PreferenceCallback
import app.preferences.PreferenceValueCallback
import app.rewards.ItemsState
import app.rewards.RewardStore
import java.io.Serializable
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException

/** Shared callback implementation; [kind] selects which behaviour each callback runs. */
class ExtractorConstructorProvider(
    val kind: Int
) : MediaCallback, PreferenceValueCallback, PreferenceCallback, EventCallback {


    /**
     * Reflection failures propagate to the caller. A missing class throws ClassNotFoundException;
     * it is not turned into null.
     */
    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun getExtractorConstructor(): Constructor<*>? {
        return when (kind) {
            25 -> {
                // FlacExtractor is looked up only when FlacLibrary reports itself available. Any
                // result from isAvailable other than Boolean true counts as unavailable.
                val flacLibraryClass = Class.forName("com.google.android.exoplayer2.ext.flac.FlacLibrary")
                val isAvailable = flacLibraryClass.getMethod("isAvailable").invoke(null) == true
                if (isAvailable) {
                    // The FLAC extractor is built through a constructor that takes one int.
                    Class.forName("com.google.android.exoplayer2.ext.flac.FlacExtractor")
                        .asSubclass(StreamExtractor::class.java)
                        .getConstructor(Integer.TYPE)
                } else {
                    // Null here means the FLAC classes exist but the library is unavailable.
                    null
                }
            }
            else -> {
                // Every kind except 25 uses the no-argument MidiExtractor constructor.
                Class.forName("com.google.android.exoplayer2.decoder.midi.MidiExtractor")
                    .asSubclass(StreamExtractor::class.java)
                    .getConstructor()
            }
        }
    }

    companion object {

        @JvmStatic
        fun copyCurrentState(): ItemsState? {
            // Returns null when the store's state is not an ItemsState.
            val currentState = RewardStore.state.d() as? ItemsState
            if (currentState != null) {
                // The items array is copied, so changing the returned array leaves the store's
                // array alone. The copy is shallow.
                val itemsCopy = currentState.items.copyOf()
                return ItemsState(itemsCopy, currentState.donationDate)
            }
            return null
        }
    }

    override fun onPreferenceChange(preference: Preference, serializable: Serializable?): Boolean {
        when (kind) {
            // Kind 20 rejects the change. Every other kind accepts it and posts an event.
            20 -> return false
            21 -> {
                SettingsChangedEvent(true).post()
                return true
            }
            // Kind 22 and any other kind behave the same: both post false.
            22 -> {
                SettingsChangedEvent(false).post()
                return true
            }
            else -> {
                SettingsChangedEvent(false).post()
                return true
            }
        }
    }

    override fun onPreferenceClick(preference: Preference?) {
        // Only SKUs that appear in both skuEntries and knownSkus are considered.
        for (sku in PurchaseManager.skuEntries.keys) {
            if (sku !in PurchaseManager.knownSkus) {
                continue
            }

            when (val s = PurchaseManager.skuStates[sku]?.d() as PurchaseState?) {
                null -> {}
                IdleState -> {}
                PurchaseConstants -> {}
                FailState -> {}
                WaitingState -> {}
                is PendingPurchase -> {
                    PurchaseManager.consumePurchase(s.purchase)
                }
                is PurchasedSku -> {
                    PurchaseManager.consumePurchase(s.purchase)
                }
            }
        }
    }

    override fun evaluate(code: Int, nextByte1: Int, nextByte2: Int, nextByte3: Int, nextByte4: Int): Boolean {
        // Each alternative needs the first three bytes to match. The fourth byte is not checked
        // when code is 2.
        return (nextByte1 == 67 && nextByte2 == 79 && nextByte3 == 77 && (nextByte4 == 77 || code == 2))
                || (nextByte1 == 77 && nextByte2 == 76 && nextByte3 == 76 && (nextByte4 == 84 || code == 2))
    }

    override fun invoke(p1: Any?) {
        val j = p1 as PlayerEventListener
    }
}
