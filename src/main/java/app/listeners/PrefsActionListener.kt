/*
 * Runs the action behind each settings entry that launches something, chosen by kind. The actions
 * are: importing the lock-screen or system wallpaper through the chooser activity, opening a
 * screen to set the live wallpaper, sharing the app's store page, or opening the terms page. The
 * two import branches differ only in the event name and the lock-wallpaper extra, and both send
 * their result back through the fragment's imagePickLauncher. Every branch returns true, so the
 * click counts as handled.
 */
package app.listeners

import android.content.Intent
import android.os.Bundle
import androidx.preference.Preference
import app.diagnostics.AndroidUtils
import app.diagnostics.DiagnosticsReporter
import browser.WebsiteUtils
import app.wallpaper.WallpaperIntents
import com.google.firebase.analytics.FirebaseAnalytics
import com.lb.lwp_plus.R
import com.lb.lwp_plus.activities.current_wallpaper_chooser.CurrentLockWallpaperChooserActivity
import com.lb.lwp_plus.activities.main.MainActivity
import com.lb.lwp_plus.activities.main.MainActivity.PrefsFragment

class PrefsActionListener(private val activity: MainActivity, private val prefsFragment: PrefsFragment, private val kind: Int) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(p0: Preference): Boolean
    {
       when(kind) {
           0 ->     { val bundle = Bundle()
            // An analytics failure is recorded but does not stop the import screen from launching.
            try {
                FirebaseAnalytics.getInstance(activity).logEvent("importLockScreenWallpaper", bundle)
            } catch (e: Exception) {
                DiagnosticsReporter.recordError("failed to use Analytics", e)
            }
            val i = android.content.Intent(
                prefsFragment.context,
                CurrentLockWallpaperChooserActivity::class.java
            )
                .putExtra("EXTRA_IS_LOCK_WALLPAPER_NEEDED", true)
            prefsFragment.imagePickLauncher.launch(i)    }
           1 ->     { val bundle = Bundle()
            try {
                FirebaseAnalytics.getInstance(activity).logEvent("importSystemWallpaper", bundle)
            } catch (e: Exception) {
                DiagnosticsReporter.recordError("failed to use Analytics", e)
            }
            val i = android.content.Intent(
                prefsFragment.context,
                CurrentLockWallpaperChooserActivity::class.java
            )
                .putExtra("EXTRA_IS_LOCK_WALLPAPER_NEEDED", false)
            prefsFragment.imagePickLauncher.launch(i)    }
           2 ->     { val setWallpaperIntent = WallpaperIntents.createSetWallpaperIntent()
                val chooserIntent =
                    Intent(android.app.WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER)
                // The fallback list runs only when the first launch fails and, if no live
                // wallpaper is active, the chooser launch also fails. When a live wallpaper is
                // active, the chooser is the only direct attempt.
                val isLiveWallpaperActive = AndroidUtils.isLiveWallpaperActive(activity)
                // when a live wallpaper is already active, go straight to the chooser
                if (!AndroidUtils.startFragmentActivitySafely(
                        prefsFragment,
                        if (isLiveWallpaperActive) chooserIntent else setWallpaperIntent
                    ) && (isLiveWallpaperActive || !AndroidUtils.startFragmentActivitySafely(
                            prefsFragment,
                            chooserIntent
                        ))
                ) {
                        val intents = WallpaperIntents.createFallbackIntents()
                        // Only the first two fallback intents are tried, and the loop stops at the
                        // first one that starts. With three fallbacks and the first failing, the
                        // second is tried and the third never is.
                        var intentIndex = 0
                        for (intent in intents) {
                            //noinspection ConstantConditions
                            if (intentIndex++ < 2) {
                                if (AndroidUtils.startFragmentActivitySafely(
                                        prefsFragment,
                                        intent
                                    )
                                )
                                    break
                            }
                        }
                }    }
           3 ->     {
           val packageName = activity.packageName
            // The shared text is the app's store page, built from its own package name.
            val shareMsgStr: String? =
                "https://play.google.com/store/apps/details?id=$packageName"
            val share = Intent.createChooser(
                Intent(Intent.ACTION_SEND).setType("text/plain").addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)
                    .putExtra(Intent.EXTRA_TEXT, shareMsgStr), null
            )
            // The chooser has no title because null is passed for it.
            prefsFragment.startActivity(share)    }
           else ->     { WebsiteUtils.openWebsite(
                activity,
                prefsFragment.getString(R.string.terms_and_conditions_url)
            )    }
       }
       return true
    }
}
