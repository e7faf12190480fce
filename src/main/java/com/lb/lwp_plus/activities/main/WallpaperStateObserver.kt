/*
 * Sets the visibility of the home-screen and lock-screen preferences each time the lifecycle owner
 * resumes. It decides from the wallpaper ids the system reports and from whether a live wallpaper
 * is active.
 */
package com.lb.lwp_plus.activities.main

import android.app.WallpaperManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import app.diagnostics.AndroidUtils

class WallpaperStateObserver(

    private val prefsFragment: MainActivity.PrefsFragment,
    private val homeScreenPreference: Preference,
    private val lockScreenPreference: Preference)

    : DefaultLifecycleObserver {

    override fun onResume(owner: LifecycleOwner) {

        val manager = ContextCompat.getSystemService(prefsFragment.context!!.applicationContext, WallpaperManager::class.java)!!

        val isLiveWallpaperActive = AndroidUtils.isLiveWallpaperActive(prefsFragment.context!!)

        val wallpaperId = manager.getWallpaperId(WallpaperManager.FLAG_SYSTEM)
        val lockWallpaperId = manager.getWallpaperId(WallpaperManager.FLAG_LOCK)

        // A negative id hides either preference. Home is also hidden while a live wallpaper is
        // active, and lock is hidden when its id equals home's, for example both 7.
        homeScreenPreference.isVisible = (0 <= wallpaperId && !isLiveWallpaperActive)
        lockScreenPreference.isVisible = (0 <= lockWallpaperId  &&  wallpaperId != lockWallpaperId)
    }

}
