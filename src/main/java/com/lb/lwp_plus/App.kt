package com.lb.lwp_plus

import android.app.Application
import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import wallpaper.service.ActivityCallbacks

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        startElapsedRealtime = SystemClock.elapsedRealtime()
        registerActivityLifecycleCallbacks(ActivityCallbacks(this, 0))
        registerActivityLifecycleCallbacks(ActivityCallbacks(this, 1))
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
