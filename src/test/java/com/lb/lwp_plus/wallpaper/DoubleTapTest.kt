/*
 * Starts LiveWallpaperService's engine through WallpaperHost and sends it two taps built as
 * MotionEvents. Whether the screen gets locked depends on how far apart the taps are and on the
 * stored timeout setting. Before each test, the double-tap operation is set to lock the screen and
 * the device admin receiver is made an active admin. The keyguard state then shows whether the
 * operation ran.
 */
package com.lb.lwp_plus.wallpaper

import android.app.KeyguardManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.os.SystemClock
import android.service.wallpaper.WallpaperService
import android.view.MotionEvent
import app.core.PrefsHelper
import com.lb.lwp_plus.DeviceAdminReceiver
import com.lb.lwp_plus.LiveWallpaperService
import com.lb.lwp_plus.R
import com.lb.lwp_plus.WallpaperHost
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** A double tap on the running wallpaper performs the operation chosen in the settings. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class DoubleTapTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val keyguard = context.getSystemService(KeyguardManager::class.java)!!
    /**
     * Assigned by each test once its preferences are in place, because the engine reads them when
     * it starts.
     */
    private lateinit var engine: WallpaperService.Engine

    @Before
    fun lockScreenWithActiveAdmin() {
        // Clearing first means that only the operation set here, plus the timeout written by the
        // second test, affects the engine.
        PrefsHelper.getPreferences(context).edit().clear()
            .putString(context.getString(R.string.pref_key__double_tap_operation), "LOCK_SCREEN").commit()
        // Without an active admin, the engine would have no permission to lock the screen.
        shadowOf(context.getSystemService(DevicePolicyManager::class.java))
            .setActiveAdmin(ComponentName(context, DeviceAdminReceiver::class.java))
    }

    @After
    fun stop() {
        engine.onDestroy()
    }

    private fun tap(downTime: Long) {
        // The up event comes 50 ms after the down event, so each call is one short tap at the same
        // point.
        engine.onTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        engine.onTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, 100f, 100f, 0))
    }

    @Test
    fun doubleTapLocksTheScreen() {
        engine = WallpaperHost.start(LiveWallpaperService::class.java).first
        val start = SystemClock.uptimeMillis()
        tap(start)
        // The clock is advanced along with the event times, so the second tap happens 150 ms after
        // the first both on the clock and in the events.
        ShadowSystemClock.advanceBy(Duration.ofMillis(150))
        tap(start + 150)
        assertTrue(keyguard.isKeyguardLocked)
    }

    @Test
    fun slowSecondTapWithLowerSensitivityDoesNothing() {
        // Written before the engine starts so that the engine reads the lowered value.
        PrefsHelper.getPreferences(context).edit().putInt(context.getString(R.string.pref_key__double_tap_timeout), 50).commit()
        engine = WallpaperHost.start(LiveWallpaperService::class.java).first
        val start = SystemClock.uptimeMillis()
        tap(start)
        // still a double tap for the system (within 300 ms), but beyond 50 % of it
        ShadowSystemClock.advanceBy(Duration.ofMillis(250))
        tap(start + 250)
        assertFalse(keyguard.isKeyguardLocked)
    }
}
