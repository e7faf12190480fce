package com.lb.lwp_plus.activities.main

import preferences.ListPreferenceValueListener
import settings.BackgroundTask
import app.listeners.WallpaperType
import app.threading.WorkerThread

class WallpaperTypeChangeListener(

    private val prefsFragment: MainActivity.PrefsFragment,
    private val mainActivity: MainActivity)

    : ListPreferenceValueListener {

    /**
     * valueOf throws for a name that is not a WallpaperType. ANIMATED and CROPPED_IMAGE only start a
     * picker and return false (their cropper's result stores the type). Only SOLID starts the
     * background task, updates the label and returns true.
     */
    override fun onValueChanged(key: String?, newValue: String): Boolean {

        val wallpaperType = WallpaperType.valueOf(newValue)

        when (wallpaperType) {

            WallpaperType.ANIMATED -> prefsFragment.pickAnimation()

            WallpaperType.CROPPED_IMAGE -> prefsFragment.pickImage()

            WallpaperType.SOLID ->  {

                WorkerThread(BackgroundTask(mainActivity, 1)).start()
                prefsFragment.wallpaperTypePreference.setSummary(wallpaperType.titleResId)

                return true
            }
        }

        return false
    }
}
