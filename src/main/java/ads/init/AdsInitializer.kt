/*
 * Drives ad SDK start-up through LiveData state. prepare moves the state from Idle to
 * WaitingBeforeInitialization and registers forever-observers. initialize then moves it to
 * Initialization, applies a WebView data-directory workaround and waits for two readiness signals
 * before it starts a worker thread. Both methods return early once the state is past their step.
 * Because of that, repeated calls neither add observers twice nor start a second worker.
 */
package ads.init

import android.app.Application
import android.os.Build
import android.webkit.WebView
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import com.lb.lwp_plus.App
import app.billing.DonationManager
import app.consent.ConsentManager
import app.diagnostics.AdLiveData
import app.diagnostics.AdsReadiness
import app.diagnostics.DiagnosticsReporter
import app.rewards.DonationRunnable
import app.rewards.RewardStore
import app.threading.WorkerThread
import adsinit.InitState
import tasks.DispatchRunnable

object AdsInitializer {
    /** Held while the ad SDK starts (see [DispatchRunnable]'s start branch). */
    val lock = Any()
    /**
     * Set after the workaround check has run, so later calls skip it and the suffix is set at most
     * once per process.
     */
    var workaroundApplied = false
    /**
     * Set to true by InitTimeReporter when the SDK reports completion.
     */
    var initialized = false
    val state = AdLiveData<InitState>(InitState.Idle)
    val loadingState = AdLiveData<ConsentLoadState>(ConsentLoadState.Loading)
    val adPolicy = AdLiveData<AdPolicy>(AdPolicy.Loading)

    fun prepare(application: App) {
        // Only the first call from Idle proceeds. Later calls return so the forever-observers are
        // not registered twice.
        if (state.value != InitState.Idle) {
            return
        }
        state.value = InitState.WaitingBeforeInitialization

        // Each change of the reward or donation state sets the loading state from both (and
        // starts the ads for a user who is not ad-free).
        val onPurchasesChanged = DonationRunnable(application, 1)::run
        // distinctUntilChanged stops an equal repeated value from running the callback again.
        RewardStore.state.distinctUntilChanged().observeForever { onPurchasesChanged() }
        DonationManager.donationState.distinctUntilChanged().observeForever { onPurchasesChanged() }

        // Recomputes adPolicy from the latest values of both sources whenever either changes, so
        // the policy never lags one of them.
        val onAdStatesChanged = {
            adPolicy.value = AdPolicy.from(loadingState.value, state.value)
        }
        loadingState.distinctUntilChanged().observeForever { onAdStatesChanged() }
        state.distinctUntilChanged().observeForever { onAdStatesChanged() }
    }

    fun initialize(application: Application) {
        // Idle or Waiting advance to Initialization. A null value, Initialization or Initialized
        // returns, so the rest runs only once.
        when (state.value) {
            InitState.Idle,
            InitState.WaitingBeforeInitialization -> {
                state.value = InitState.Initialization
            }
            InitState.Initialization,
            InitState.Initialized, null -> {
                return
            }
        }

        // A failure here, for example WebView already used in this process, is recorded and does
        // not stop initialization.
        try {
            applyWorkaroundIfNeeded(application)
        } catch (e: Throwable) {
            DiagnosticsReporter.recordError("failed to use applyWorkaroundIfNeeded", e)
        }

        // 두 조건이 모두 갖춰지면 광고 SDK 초기화
        val canInitialize = MediatorLiveData(false)
        val updateCanInitialize = {
            canInitialize.value = ConsentManager.consentReady.value == true && AdsReadiness.ready.value == true
        }
        canInitialize.addSource(ConsentManager.consentReady) { updateCanInitialize() }
        canInitialize.addSource(AdsReadiness.ready) { updateCanInitialize() }
        canInitialize.observeForever(object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                if (!value) {
                    return
                }
                // The observer removes itself on the first true, so the worker thread starts only
                // once even if the signals later turn false and true again.
                canInitialize.removeObserver(this)
                WorkerThread(DispatchRunnable(application, 20)).start()
            }
        })
    }

    /**
     * API 28~31에서 기본 프로세스가 아니면 WebView 데이터 디렉터리를 프로세스 이름으로 분리
     */
    private fun applyWorkaroundIfNeeded(application: Application) {
        if (workaroundApplied) {
            return
        }
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= Build.VERSION_CODES.P && sdkInt <= Build.VERSION_CODES.S) {
            val processName = Application.getProcessName()
            // The default process keeps WebView's default data directory. Other processes get a
            // suffix so that processes do not share one directory.
            if (application.packageName != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
        // Marked as applied even when no suffix was needed, so the version and process check is
        // not repeated.
        workaroundApplied = true
    }
}
