/*
 * Tests what the settings screen's items start and what they store. Each test begins from setUp,
 * which builds MainActivity once the tutorial counts as done. Items are triggered by clicks or by
 * calling change listeners. The activities they start are checked through the activity's shadow,
 * then answered with receiveResult. When a started activity has to run for real, run builds it,
 * lets the test work in it, waits until it finishes and passes its result back to MainActivity.
 * Static state is reset before each test: the preference cache, the root shell, and the live
 * wallpaper state LiveData. That state is reset again after each test.
 */
package com.lb.lwp_plus.main

import android.app.Activity
import android.app.WallpaperManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.preference.Preference
import app.core.PrefsHelper
import app.diagnostics.ImageFileType
import app.listeners.PrefsActionListener
import com.lb.lwp_plus.DeviceAdminReceiver
import com.lb.lwp_plus.LiveWallpaperService
import com.lb.lwp_plus.R
import com.lb.lwp_plus.StartHarness
import com.lb.lwp_plus.activities.cropper.ImageCropperActivity
import com.lb.lwp_plus.activities.current_wallpaper_chooser.CurrentLockWallpaperChooserActivity
import com.lb.lwp_plus.activities.gif_animation_cropper.GifAnimationCropperActivity
import com.lb.lwp_plus.activities.main.MainActivity
import com.lb.lwp_plus.croppers.CroppersTestFiles
import com.lb.lwp_plus.croppers.CroppersTestFiles.idleUntil
import com.topjohnwu.superuser.Shell
import gifcropper.LoadedState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The settings screen's jobs, from MainActivity's start to what they store. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsJobsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Read through a getter, so the preferences are fetched again after setUp has cleared
     * PrefsHelper's cache.
     */
    private val prefs get() = PrefsHelper.getPreferences(context)
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Always the activity of the controller that setUp built, including after the controller moves
     * through pause and resume.
     */
    private val activity get() = controller.get()
    private lateinit var fragment: MainActivity.PrefsFragment

    @Before
    fun setUp() {
        // The resets come first, so that nothing MainActivity reads at creation is left from an
        // earlier test.
        StartHarness.resetStatics()
        Shell.resetForTesting()
        // Keeps the live wallpaper switch off when the screen is built. The static value is set
        // back in tearDown as well.
        LiveWallpaperService.stateLiveData.value = false
        // Without this flag MainActivity would open the tutorial and finish, as in
        // MainActivityTest.
        prefs.edit().putBoolean(context.getString(R.string.pref_key__did_finish_tutorial), true).commit()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        StartHarness.idle()
        // The settings fragment is found by its "PrefsFragment" tag after the looper has idled.
        fragment = activity.supportFragmentManager.findFragmentByTag("PrefsFragment") as MainActivity.PrefsFragment
    }

    @After
    fun tearDown() {
        LiveWallpaperService.stateLiveData.value = false
    }

    /**
     * The stored string for a key's resource id, or null if none is stored.
     */
    private fun stored(key: Int) = prefs.getString(context.getString(key), null)

    /**
     * Takes the next activity started for a result. The call fails with an exception if nothing
     * was started.
     */
    private fun nextForResult(): Intent = shadowOf(activity).nextStartedActivityForResult.intent

    /** Runs the started activity as Android would, and hands its result back to MainActivity. */
    private fun <T : Activity> run(cls: Class<T>, request: Intent, work: (T) -> Unit) {
        // Robolectric only records started activities, so the started one is built from the same
        // request intent and run here.
        val started = Robolectric.buildActivity(cls, request).setup().get()
        work(started)
        idleUntil { started.isFinishing }
        // The result is delivered for the original request intent, so MainActivity receives it for
        // the request it made.
        shadowOf(activity).receiveResult(request, shadowOf(started).resultCode, shadowOf(started).resultIntent)
        StartHarness.idle()
    }

    /** A picture in the app's cache, as the content Uri a documents picker returns. */
    private fun picture(name: String): Uri {
        // Writes a 400x300 PNG to the cache, then hands it out through the app's FileProvider, as
        // a document picker would return it.
        val file = File(context.cacheDir, name)
        file.outputStream().use {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        return FileProvider.getUriForFile(context, CurrentLockWallpaperChooserActivity.FILE_PROVIDER_AUTHORITY, file)
    }

    @Test
    fun setLiveWallpaperSwitchShowsTheStateAndOpensTheChooser() {
        val switch = fragment.setLiveWallpaperPreference
        assertFalse(switch.isChecked)
        // While the wallpaper is not running, a click opens the chooser for this app's service.
        // The switch stays unchecked until the service reports it is active.
        switch.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.action)
        assertEquals(
            ComponentName(context, LiveWallpaperService::class.java),
            chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, ComponentName::class.java)
        )
        assertFalse(switch.isChecked)

        // The wallpaper's engine runs: the switch follows; a click then opens the plain chooser.
        LiveWallpaperService.setActiveState(true)
        assertTrue(switch.isChecked)
        // Once the service is active, a click opens the general live wallpaper chooser, and the
        // switch stays checked.
        switch.performClick()
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(activity).nextStartedActivity.action)
        assertTrue(switch.isChecked)
    }

    @Test
    fun pickedImageIsCroppedAndStored() {
        // CROPPED_IMAGE is refused at first. The picker opens, and the type is stored only after
        // the cropper's result.
        assertFalse(fragment.wallpaperTypePreference.callChangeListener("CROPPED_IMAGE"))
        val picker = nextForResult()
        val uri = picture("photo.png")
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))
        val cropper = nextForResult()
        assertEquals(ImageCropperActivity::class.java.name, cropper.component!!.className)
        // The cropper must receive the picked Uri unchanged.
        assertEquals(uri, cropper.data)
        run(ImageCropperActivity::class.java, cropper) { imageCropper ->
            idleUntil { imageCropper.binding.cropView.bitmap != null }
            imageCropper.binding.fab.performClick()
        }

        assertTrue(ImageFileType.WALLPAPER_IMAGE_FILE.getFile(context).exists())
        assertEquals("CROPPED_IMAGE", stored(R.string.key_wallpaper_type))
        assertTrue(fragment.chooseDifferentImagePreference.isVisible)
        // The choose-image item, shown now, opens the same picker.
        fragment.chooseDifferentImagePreference.performClick()
        assertEquals(picker.action, nextForResult().action)
    }

    @Test
    fun noPickerEmptyPickAndCancelledCropperChangeNothing() {
        val type = fragment.wallpaperTypePreference
        // As on a device: an intent that nothing resolves can't be started.
        shadowOf(context).checkActivities(true)
        // With no activity that handles the picker intent, the app shows the noPlayStore toast and
        // starts nothing.
        type.callChangeListener("CROPPED_IMAGE")
        assertEquals(context.getString(R.string.noPlayStore), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        shadowOf(context).checkActivities(false)

        type.callChangeListener("CROPPED_IMAGE")
        // A result with no Uri must not open the cropper.
        shadowOf(activity).receiveResult(nextForResult(), Activity.RESULT_OK, Intent())
        assertNull(shadowOf(activity).nextStartedActivityForResult)

        type.callChangeListener("CROPPED_IMAGE")
        shadowOf(activity).receiveResult(nextForResult(), Activity.RESULT_OK, Intent().setData(picture("photo.png")))
        // The cropper's result is delivered as cancelled, with no intent.
        shadowOf(activity).receiveResult(nextForResult(), Activity.RESULT_CANCELED, null)
        StartHarness.idle()
        // After all three attempts the stored type is SOLID and no cropped image exists.
        assertEquals("SOLID", stored(R.string.key_wallpaper_type))
        assertFalse(ImageFileType.WALLPAPER_IMAGE_FILE.getFile(context).exists())
    }

    @Test
    fun currentWallpaperIsImportedIntoTheCropper() {
        // A 30x60 home-screen wallpaper, whose size the copy handed to the cropper must keep.
        WallpaperManager.getInstance(context)
            .setBitmap(Bitmap.createBitmap(30, 60, Bitmap.Config.ARGB_8888), null, true, WallpaperManager.FLAG_SYSTEM)
        // Android 15 hides the import items (the backup item replaces them); their click as on older versions:
        val item = fragment.findPreference<Preference>(R.string.pref_key__import_current_home_wallpaper)
        // Sets the click listener that this item has on older versions, so the import path can be
        // tested.
        item.onPreferenceClickListener = PrefsActionListener(activity, fragment, 1)
        item.performClick()
        val chooser = nextForResult()
        assertEquals(CurrentLockWallpaperChooserActivity::class.java.name, chooser.component!!.className)
        // The chooser needs no input. It copies the wallpaper and finishes by itself.
        run(CurrentLockWallpaperChooserActivity::class.java, chooser) {}

        val cropper = nextForResult()
        assertEquals(ImageCropperActivity::class.java.name, cropper.component!!.className)
        // Reads the copy through the cropper's data Uri, so the Uri itself must be readable with
        // the content resolver.
        val copy = context.contentResolver.openInputStream(cropper.data!!)!!.use { BitmapFactory.decodeStream(it) }
        assertEquals(30, copy.width)
        assertEquals(60, copy.height)
    }

    @Test
    fun pickedGifIsCroppedAndStoredButAPngIsRefused() {
        // The animation item shows a toast and opens a picker limited to image/gif.
        fragment.chooseDifferentAnimationPreference.performClick()
        assertEquals(context.getString(R.string.availableWallpapers_toast), ShadowToast.getTextOfLatestToast())
        var picker = nextForResult()
        assertEquals("image/gif", picker.type)
        // A PNG is refused with a toast, and no cropper is started.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(picture("photo.png")))
        assertEquals(context.getString(R.string.gifAnimationMustBeOfTypeGif), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivityForResult)

        // ANIMATED is refused until the GIF cropper's result arrives, just like CROPPED_IMAGE.
        assertFalse(fragment.wallpaperTypePreference.callChangeListener("ANIMATED"))
        picker = nextForResult()
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(CroppersTestFiles.gifUri()))
        val cropper = nextForResult()
        assertEquals(GifAnimationCropperActivity::class.java.name, cropper.component!!.className)
        run(GifAnimationCropperActivity::class.java, cropper) { gifCropper ->
            idleUntil { gifCropper.viewModel.uiState.value is LoadedState }
            gifCropper.binding.fab.performClick()
        }
        assertEquals("ANIMATED", stored(R.string.key_wallpaper_type))
        assertTrue(ImageFileType.WALLPAPER_GIF_ANIMATION_FILE.getFile(context).exists())
    }

    @Test
    fun lockScreenNeedsTheDeviceAdminAndFallsBackToNoneWithoutIt() {
        // LOCK_SCREEN is refused at first, and the app asks for this app's device admin with
        // ACTION_ADD_DEVICE_ADMIN.
        assertFalse(fragment.doubleTapOperationPreference.callChangeListener("LOCK_SCREEN"))
        val request = nextForResult()
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.action)
        val admin = ComponentName(context, DeviceAdminReceiver::class.java)
        assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, ComponentName::class.java))
        val policy = context.getSystemService(DevicePolicyManager::class.java)!!
        // The admin is made active before the result arrives, because the result handling checks
        // whether the admin is active.
        shadowOf(policy).setActiveAdmin(admin)
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null)
        assertEquals("LOCK_SCREEN", stored(R.string.pref_key__double_tap_operation))
        assertTrue(fragment.doubleTapTimeoutPreference.isVisible)

        // The admin removed in the system's settings while away: back on the screen, NONE.
        policy.removeActiveAdmin(admin)
        // The screen checks the admin again on resume. With the admin gone, the operation falls
        // back to NONE and the timeout item hides.
        controller.pause().resume()
        assertEquals("NONE", stored(R.string.pref_key__double_tap_operation))
        assertFalse(fragment.doubleTapTimeoutPreference.isVisible)
    }

    @Test
    fun lockByAccessibilityExplainsOnceThenNeedsTheServiceEnabled() {
        // The accessibility option is refused at first and shows an explanation dialog in the
        // fragment.
        assertFalse(fragment.doubleTapOperationPreference.callChangeListener("LOCK_SCREEN_USING_ACCESSIBILITY"))
        StartHarness.idle()
        val explanation = fragment.childFragmentManager.fragments
            .filterIsInstance<MainActivity.PrefsFragment.AccessibilityConfirmationDialogFragment>().single()
        (explanation.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        StartHarness.idle()
        val settings = nextForResult()
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.action)

        // Marks the app's accessibility service as enabled, listing it by its flattened component
        // name.
        Settings.Secure.putString(
            context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            "com.lb.lwp_plus/com.lb.lwp_plus.double_tap_operation.LockAccessibilityService"
        )
        // Even a cancelled result stores the option here. What decides is whether the service is
        // enabled, not the result code.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null)
        assertEquals("LOCK_SCREEN_USING_ACCESSIBILITY", stored(R.string.pref_key__double_tap_operation))
        assertTrue(fragment.doubleTapTimeoutPreference.isVisible)

        // Choosing NONE hides the timeout item again.
        assertTrue(fragment.doubleTapOperationPreference.callChangeListener("NONE"))
        assertFalse(fragment.doubleTapTimeoutPreference.isVisible)
    }

    @Test
    fun turnOffScreenWithoutRootOpensTheRootManagerAndChangesNothing() {
        // A root manager's launcher activity, registered with a MAIN/LAUNCHER filter so that the
        // app can find and open it.
        val manager = ComponentName("com.topjohnwu.magisk", "com.topjohnwu.magisk.ui.MainActivity")
        shadowOf(context.packageManager).apply {
            addActivityIfNotPresent(manager)
            addIntentFilterForActivity(manager, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        // TURN_OFF_SCREEN is refused, because the shell has no root.
        assertFalse(fragment.doubleTapOperationPreference.callChangeListener("TURN_OFF_SCREEN"))
        // Lets the posted root check and its follow-up finish.
        StartHarness.idle()

        assertEquals(false, Shell.isAppGrantedRoot())
        assertEquals(context.getString(R.string.could_not_find_root_manager), ShadowToast.getTextOfLatestToast())
        // The root manager is started from the application context, so it is read from the
        // context's shadow, not the activity's.
        val opened = shadowOf(context).nextStartedActivity
        assertEquals(manager, opened.component)
        // The root manager is opened on the section named "superuser".
        assertEquals("superuser", opened.getStringExtra("section"))
        assertEquals("NONE", stored(R.string.pref_key__double_tap_operation))
        assertFalse(fragment.doubleTapTimeoutPreference.isVisible)
    }
}
