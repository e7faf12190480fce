/*
 * Listens for the ad SDK's completion callback. It flags AdsInitializer as initialized and
 * advances its state to Initialized. It then logs one total-time event and one event per adapter.
 * The caller must take startTimeMs from SystemClock.elapsedRealtime so that the subtraction is
 * meaningful.
 */
package ads.init

import android.app.Application
import android.os.SystemClock
import androidx.core.os.bundleOf
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.firebase.analytics.FirebaseAnalytics
import app.diagnostics.DiagnosticsReporter
import adsinit.InitState

/**
 * 광고 SDK 초기화가 끝나면 초기화 시간과 어댑터별 지연 시간을 Firebase 애널리틱스에 기록
 */
class InitTimeReporter(val startTimeMs: Long, val application: Application) :
    OnInitializationCompleteListener {

    override fun onInitializationComplete(initializationStatus: InitializationStatus) {
        AdsInitializer.initialized = true
        // Both values come from the same monotonic clock. For example, a start of 10000 and a
        // current time of 12500 give 2500 ms.
        val initializationTimeMs = SystemClock.elapsedRealtime() - startTimeMs

        // Skipping an equal write keeps state observers from being notified again.
        if (AdsInitializer.state.value != InitState.Initialized) {
            AdsInitializer.state.value = InitState.Initialized
        }

        val context = application
        // stringValue holds whole seconds by integer division. For example, 2500 ms gives "2" and
        // 999 ms gives "0".
        val timeInMsBundle = bundleOf(
            "timeInMs" to initializationTimeMs,
            "stringValue" to (initializationTimeMs / 1000).toString()
        )
        // An analytics failure is recorded and does not stop the per-adapter events below.
        try {
            FirebaseAnalytics.getInstance(context)
                .logEvent("event_mobile_ads_init_time", timeInMsBundle)
        } catch (e: Exception) {
            DiagnosticsReporter.recordError("failed to use Analytics", e)
        }

        // Logs one event per adapter, with the adapter's map key stored as screen_name. An empty
        // map logs nothing.
        for ((key, value) in initializationStatus.adapterStatusMap) {
            val adapterLatencyMs = value.latency
            val latencyBundle = bundleOf(
                "timeInMs" to adapterLatencyMs,
                "stringValue" to (adapterLatencyMs / 1000).toString(),
                "screen_name" to key
            )
            // Each adapter's failure is recorded on its own, so the loop goes on to the remaining
            // adapters.
            try {
                FirebaseAnalytics.getInstance(context)
                    .logEvent("event_mobile_ad_network_init_time", latencyBundle)
            } catch (e: Exception) {
                DiagnosticsReporter.recordError("failed to use Analytics", e)
            }
        }
    }
}
