package com.lb.lwp_plus.activities.main

import android.app.WallpaperManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.d_2
import androidx.lifecycle.v_2
import androidx.preference.Preference
import app.diagnostics.AndroidUtils

class WallpaperStateObserver(

    private val prefsFragment: MainActivity.PrefsFragment,
    private val homeScreenPreference: Preference,
    private val lockScreenPreference: Preference)

    : d_2 {

    override fun c(owner: v_2) {

        val manager = ContextCompat.getSystemService(prefsFragment.context!!.applicationContext, WallpaperManager::class.java)!!

        val hasItsOwnWallpaper = AndroidUtils.hasItsOwnWallpaper(prefsFragment.context!!)

        val wallpaperId = manager.getWallpaperId(WallpaperManager.FLAG_SYSTEM)
        val lockWallpaperId = manager.getWallpaperId(WallpaperManager.FLAG_LOCK)

        // A negative id means no wallpaper is set for that flag.
        homeScreenPreference.A(0 <= wallpaperId && !hasItsOwnWallpaper)
        // Equal ids mean the lock screen shares the home wallpaper. For example, ids 5 and 5 give
        // false.
        lockScreenPreference.A(0 <= lockWallpaperId  &&  wallpaperId != lockWallpaperId)
    }

}
