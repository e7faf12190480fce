package com.lb.lwp_plus.activities.main

import preferences.BackupStateChangeListener
import settings.BackgroundTask
import app.listeners2.WallpaperType
import threads.BackgroundThread

class WallpaperTypeChangeListener(

    private val prefsFragment: MainActivity.PrefsFragment,
    private val mainActivity: MainActivity)

    : BackupStateChangeListener {

    /**
     * valueOf throws for a name that is not a WallpaperType. VIDEO and IMAGE only start a picker
     * and return false. Only ANIMATION starts the background task, updates the label and returns
     * true.
     */
    override fun onValueChanged(key: String?, newValueStr: String): Boolean {

        val wallpaperType = WallpaperType.valueOf(newValueStr)

        when (wallpaperType) {

            WallpaperType.VIDEO -> prefsFragment.pickVideo()

            WallpaperType.IMAGE -> prefsFragment.pickImage()

            WallpaperType.ANIMATION ->  {

                BackgroundThread(BackgroundTask(mainActivity, 1)).start()
                prefsFragment.wallpaperTypePreference.y(wallpaperType.label)

                return true
            }
        }

        return false
    }
}
