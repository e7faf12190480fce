package com.lb.lwp_plus

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import org.robolectric.Shadows.shadowOf

/** The app on the start command's device, which has Play services (and so Block Store). */
class HostApp : App() {
    override fun onCreate() {
        shadowOf(packageManager).installPackage(PackageInfo().apply {
            packageName = "com.google.android.gms"
            longVersionCode = 17895000L
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.google.android.gms"
                flags = ApplicationInfo.FLAG_SYSTEM
            }
        })
        super.onCreate()
    }
}
