package com.lb.lwp_plus

import android.app.Application
import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import wallpaper.service.ActivityCallbacks
import analytics.ActivityTimeTracker
import android.app.ActivityManager
import android.os.Build
import app.diagnostics.DiagnosticsReporter
import app.diagnostics.ExecutorHolder
import app.diagnostics.RemoteConfigUpdater
import app.diagnostics.StartInfoReporter
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig

open class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        startElapsedRealtime = SystemClock.elapsedRealtime()
        registerActivityLifecycleCallbacks(ActivityCallbacks(this, 0))
        registerActivityLifecycleCallbacks(ActivityCallbacks(this, 1))
        registerActivityLifecycleCallbacks(ActivityTimeTracker(this))
        // The crash reports carry the device facts from the start; gathering them takes a while.
        // As in the reporter's own calls, a failure while gathering them is dropped.
        ExecutorHolder.executor.execute { runCatching { DiagnosticsReporter.logDeviceInfo() } }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            getSystemService(ActivityManager::class.java)!!
                .addApplicationStartInfoCompletionListener(ExecutorHolder.executor, StartInfoReporter())
        }
        // A negative IMPORTANT_MESSAGE_ID shows no message until the server gives one.
        Firebase.remoteConfig.run {
            setDefaultsAsync(mapOf("IMPORTANT_MESSAGE_ID" to -1L)).addOnCompleteListener { prefs.PrefsState.loaded.value = true }
            fetchAndActivate().addOnCompleteListener { util.AppStatus.initialized.value = true }
            addOnConfigUpdateListener(RemoteConfigUpdater(this))
        }
        // Purchases and the rewards' ad-free date decide whether ads start (AdsInitializer).
        app.billing.PurchaseManager.init(this)
        app.billing.DonationManager.init(this)
        // The ad SDK starts once consent allows it and the user is not ad-free.
        ads.init.AdsInitializer.prepare(this)
        registerReceiver(app.rewards.DateChangeReceiver(this), android.content.IntentFilter(android.content.Intent.ACTION_DATE_CHANGED).apply {
            addAction(android.content.Intent.ACTION_TIME_CHANGED)
            addAction(android.content.Intent.ACTION_TIMEZONE_CHANGED)
        })
        isReady.value = true
    }

    companion object {
        @JvmStatic
        var instance: App? = null
            private set

        /** When the app's process started, for the diagnostics. */
        @JvmStatic
        var startElapsedRealtime = 0L

        /** An activity of this app other than the tutorial and the main screen was created. */
        @JvmStatic
        var appActivityCreated = false

        /** Sends SDK 35 and later from the tutorial's content step to the dynamic-colours step. */
        @JvmStatic
        var featureEnabled = false

        /** The main screen was set up (the splash screen waits for [isReady] first). */
        @JvmStatic
        var mainScreenShown = false

        /** True once the app's start-up is done. */
        @JvmStatic
        val isReady = MutableLiveData(false)
    }
}
