/*
 * Tests how MainActivity starts. On a first run it opens the tutorial and finishes. Once the
 * tutorial is done, the stored wallpaper type decides which settings items are visible. The type
 * test also checks how the type preference's change listener handles each value. SOLID is accepted
 * and hides the image and animation items. CROPPED_IMAGE is refused and opens the image picker
 * instead, leaving the stored type as it was.
 */
package com.lb.lwp_plus.main

import android.content.Intent
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.lb.lwp_plus.R
import com.lb.lwp_plus.StartHarness
import com.lb.lwp_plus.activities.main.MainActivity
import com.lb.lwp_plus.activities.tutorial.TutorialActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * The default shared preferences, which these tests write before MainActivity starts.
     */
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Clears the static state kept from earlier tests, such as the cached preferences, before each
     * test.
     */
    @Before
    fun resetStatics() = StartHarness.resetStatics()

    private fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Lets work the activity posted during startup run before the checks.
        StartHarness.idle()
        return activity
    }

    @Test
    fun firstRunOpensTheTutorial() {
        val activity = start()
        assertEquals(TutorialActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun wallpaperTypeDecidesWhichItemsShow() {
        // Both values must be committed before start(), because MainActivity reads them when it is
        // created.
        prefs.edit().putBoolean(context.getString(R.string.pref_key__did_finish_tutorial), true)
            .putString(context.getString(R.string.key_wallpaper_type), "ANIMATED").commit()
        val activity = start()
        assertEquals(context.getString(R.string.settings), activity.title)
        val fragment = activity.supportFragmentManager.findFragmentByTag("PrefsFragment") as MainActivity.PrefsFragment
        assertTrue(fragment.chooseDifferentAnimationPreference.isVisible)
        assertFalse(fragment.chooseDifferentImagePreference.isVisible)

        // SOLID is taken at once and hides the image and animation items.
        val type = fragment.wallpaperTypePreference
        // callChangeListener only asks the listener. A true result means the value is accepted,
        // and setting value below is what stores it.
        assertTrue(type.callChangeListener("SOLID"))
        type.value = "SOLID"
        StartHarness.idle()
        assertEquals("SOLID", prefs.getString(context.getString(R.string.key_wallpaper_type), null))
        assertFalse(fragment.chooseDifferentAnimationPreference.isVisible)
        assertFalse(fragment.chooseDifferentImagePreference.isVisible)
        assertFalse(fragment.enableHorizontalScrollingPreference.isVisible)

        // CROPPED_IMAGE first opens the image picker; the type is stored by the cropper's result.
        assertFalse(type.callChangeListener("CROPPED_IMAGE"))
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
        assertEquals("SOLID", type.value)
    }
}
