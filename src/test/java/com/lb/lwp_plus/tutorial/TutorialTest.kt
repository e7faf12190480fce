/*
 * Drives the tutorial under Robolectric from its intro step, through the content choice, to its
 * end. Real clicks go to the floating next button, and activity results are fed back through
 * Robolectric for the pickers and croppers the steps launch. Every step is found through the
 * NavHostFragment's child fragment manager and identified by the navigation controller's current
 * destination id. Each click is followed by idling the main looper so that posted navigation
 * finishes before the next check. Wallpaper choices are read back from the app's shared
 * preferences, and global switches are set inside try/finally so that later tests start from their
 * defaults.
 */
package com.lb.lwp_plus.tutorial

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.core.PrefsHelper
import com.jaredrummler.android.colorpicker.ColorPanelView
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.lb.lwp_plus.App
import com.lb.lwp_plus.LiveWallpaperService
import com.lb.lwp_plus.R
import com.lb.lwp_plus.StartHarness
import com.lb.lwp_plus.activities.cropper.ImageCropperActivity
import com.lb.lwp_plus.activities.gif_animation_cropper.GifAnimationCropperActivity
import com.lb.lwp_plus.activities.main.MainActivity
import com.lb.lwp_plus.activities.tutorial.TutorialActivity
import com.lb.lwp_plus.activities.current_wallpaper_chooser.CurrentLockWallpaperChooserActivity
import com.lb.lwp_plus.activities.tutorial.fragments.Fragment2ImportCurrentWallpaper
import com.lb.lwp_plus.activities.tutorial.fragments.Fragment3ChooseContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TutorialTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value, so every read goes through PrefsHelper again after the
     * statics have been reset.
     */
    private val prefs get() = PrefsHelper.getPreferences(context)

    /** PrefsHelper keeps the first SharedPreferences it opens; each test has a new application. */
    @Before
    @After
    fun forgetPreferencesOfOtherTests() {
        // Running both before and after keeps a failing test from leaving its statics to the next
        // one.
        StartHarness.resetStatics()
    }

    /**
     * The primary navigation fragment of the host's child manager is the step now on screen; the
     * !! fails the test if navigation has not settled on one.
     */
    private fun step(activity: TutorialActivity): Fragment {
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_container) as NavHostFragment
        return navHost.childFragmentManager.primaryNavigationFragment!!
    }

    /**
     * Walks from the current step up to its NavHostFragment to read the controller's destination
     * id, which the tests compare with the R.id of each step.
     */
    private fun destination(activity: TutorialActivity) =
        (step(activity).parentFragment as NavHostFragment).navController.currentDestination!!.id

    /**
     * Clicks and navigation post work to the main looper, so nothing they change is visible until
     * the looper has run it.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The floating button is the only way forward through the steps, and the idle lets the
     * navigation it triggers complete.
     */
    private fun next(activity: TutorialActivity) {
        activity.binding.fab.performClick()
        idle()
    }

    /** From the intro to the content step, through the import step when the app shows it. */
    private fun toContentStep(activity: TutorialActivity): Fragment3ChooseContent {
        assertEquals(R.id.fragment_1_intro, destination(activity))
        next(activity)
        // The import step is optional: the third test reaches it, while the fourth test goes from
        // the intro straight to the content step.
        if (destination(activity) == R.id.fragment_2_import_current_wallpaper) next(activity)
        assertEquals(R.id.fragment_3_choose_content, destination(activity))
        return step(activity) as Fragment3ChooseContent
    }

    /**
     * Null means nothing has been stored yet, which the first test asserts before any choice is
     * made.
     */
    private fun wallpaperType() = prefs.getString(context.getString(R.string.key_wallpaper_type), null)

    @Test
    fun firstStartGoesThroughTheTutorialToTheMainScreen() {
        // On a first start, MainActivity is expected to hand over to the tutorial, and the intent
        // it started is then used to build a real TutorialActivity.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        StartHarness.idle()
        val tutorialIntent = shadowOf(main).nextStartedActivity
        val activity = Robolectric.buildActivity(TutorialActivity::class.java, tutorialIntent).setup().get()
        idle()
        val content = toContentStep(activity)

        // Nothing is stored yet, which is SOLID; the colour comes from the picker.
        assertNull(wallpaperType())
        assertTrue(content.binding.solidRadioButton.isChecked)
        content.binding.colorPickerButton.performClick()
        idle()
        // The colour picker is a dialog fragment added to the content step's own child fragment
        // manager under this tag.
        val picker = content.childFragmentManager.findFragmentByTag("COLOR_PICKER_TAG") as ColorPickerDialog
        val dialog = picker.dialog as AlertDialog
        // The sixth entry of the dialog's material palette is used as the colour to pick.
        val blue = ColorPickerDialog.MATERIAL_COLORS[5]
        // Searches the dialog's whole view tree for the swatch with that colour; first() throws if
        // no swatch matches.
        panels(dialog.window!!.decorView).first { it.color == blue }.performClick()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // The default of 0 makes a missing value fail the comparison instead of passing by chance.
        assertEquals(blue, prefs.getInt(context.getString(R.string.solid_color_key), 0))

        // Android 15 with the feature off: the set-as-live-wallpaper step, then done.
        next(activity)
        assertEquals(R.id.fragment_5_set_as_live_wallpaper, destination(activity))
        next(activity)
        // Finishing the last step stores the done flag, starts MainActivity and finishes the
        // tutorial, and all three are checked.
        assertTrue(prefs.getBoolean(context.getString(R.string.pref_key__did_finish_tutorial), false))
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        // The steps left behind logged their time on screen.
        val events = FirebaseAnalytics.getInstance(context).loggedEvents.filter { it.name == "fragment_on_resume_duration" }
        // The intro is the first step left, so its screen-time event comes first.
        assertEquals("Fragment1Intro", events.first().params!!.getString("screen_name"))
    }

    @Test
    fun imageAndAnimationGoThroughTheirCroppers() {
        // Registers FilesProvider under the authority of the test URIs, so that the MIME type of a
        // picked file can be resolved.
        Robolectric.setupContentProvider(FilesProvider::class.java, "test.files")
        val activity = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        idle()
        val content = toContentStep(activity)
        val binding = content.binding

        // The image: picker, then cropper; the type is stored by the cropper's result.
        binding.croppedImageRadioButton.performClick()
        // Clicking the option only opens the picker; the radio button stays unchecked until the
        // cropper reports success.
        assertFalse(binding.croppedImageRadioButton.isChecked)
        val imagePicker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, imagePicker.action)
        val image = Uri.parse("content://test.files/photo.png")
        shadowOf(activity).receiveResult(imagePicker, Activity.RESULT_OK, Intent().setData(image))
        val imageCropper = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(ImageCropperActivity::class.java.name, imageCropper.component!!.className)
        assertEquals(image, imageCropper.data)
        // A picked image alone stores nothing; the type changes only when the cropper's result
        // arrives.
        assertEquals(null, wallpaperType())
        shadowOf(activity).receiveResult(imageCropper, Activity.RESULT_OK, Intent())
        idle()
        assertEquals("CROPPED_IMAGE", wallpaperType())
        assertTrue(binding.croppedImageRadioButton.isChecked)
        assertTrue(binding.croppedImageOptionsButton.isShown)

        // An animation must be a GIF or WebP file: a PNG is refused.
        binding.animatedRadioButton.performClick()
        var gifPicker = shadowOf(activity).nextStartedActivityForResult.intent
        // The animation picker is narrowed to GIF, but the file it returns is still checked by its
        // resolved type.
        assertEquals("image/gif", gifPicker.type)
        shadowOf(activity).receiveResult(gifPicker, Activity.RESULT_OK, Intent().setData(image))
        // No cropper is launched for the refused PNG, and the toast is the only feedback.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertEquals(context.getString(R.string.lwp_must_be_gif_or_webp), ShadowToast.getTextOfLatestToast())

        // A GIF goes to the animation cropper, whose result stores the type.
        binding.animatedRadioButton.performClick()
        gifPicker = shadowOf(activity).nextStartedActivityForResult.intent
        val gif = Uri.parse("content://test.files/cat.gif")
        shadowOf(activity).receiveResult(gifPicker, Activity.RESULT_OK, Intent().setData(gif))
        val gifCropper = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(GifAnimationCropperActivity::class.java.name, gifCropper.component!!.className)
        // While the animation cropper is open, the earlier image choice stays stored.
        assertEquals("CROPPED_IMAGE", wallpaperType())
        shadowOf(activity).receiveResult(gifCropper, Activity.RESULT_OK, Intent())
        idle()
        assertEquals("ANIMATED", wallpaperType())
        assertTrue(binding.animatedRadioButton.isChecked)
        // Only one content option is checked at a time, so accepting the animation clears the
        // image option.
        assertFalse(binding.croppedImageRadioButton.isChecked)

        // Back to SOLID: stored at once.
        binding.solidRadioButton.performClick()
        idle()
        assertEquals("SOLID", wallpaperType())
        assertTrue(binding.solidRadioButton.isChecked)
    }

    @Test
    fun importedWallpaperIsCroppedAndTheFeatureLeadsToTheDynamicColoursStep() {
        val activity = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        idle()
        next(activity)
        assertEquals(R.id.fragment_2_import_current_wallpaper, destination(activity))
        val import = step(activity) as Fragment2ImportCurrentWallpaper

        // The home wallpaper: its chooser, then the cropper, whose result stores the type.
        import.binding.secondaryButton.performClick()
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(CurrentLockWallpaperChooserActivity::class.java.name, chooser.component!!.className)
        // The default passed here is true, so reading false proves the chooser was asked
        // explicitly for the home wallpaper and not the lock screen one.
        assertFalse(chooser.getBooleanExtra("EXTRA_IS_LOCK_WALLPAPER_NEEDED", true))
        val copy = Uri.parse("content://test.files/wallpaper.png")
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(copy))
        val cropper = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(ImageCropperActivity::class.java.name, cropper.component!!.className)
        shadowOf(activity).receiveResult(cropper, Activity.RESULT_OK, Intent())
        assertEquals("CROPPED_IMAGE", wallpaperType())

        // With the feature on, Android 15 gets the dynamic-colours step instead.
        App.featureEnabled = true
        try {
            next(activity)
            // Coming forward again, the content step shows the imported image as the chosen
            // option.
            assertTrue((step(activity) as Fragment3ChooseContent).binding.croppedImageRadioButton.isChecked)
            next(activity)
            assertEquals(R.id.fragment_4_dynamic_colors_compatibility, destination(activity))
        } finally {
            App.featureEnabled = false
        }
    }

    @Test
    fun withNothingToImportBackFromTheContentStepReturnsToTheIntro() {
        // This live wallpaper is the home one and the lock screen has none of its own.
        LiveWallpaperService.stateLiveData.value = true
        try {
            val activity = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
            idle()
            next(activity)
            assertEquals(R.id.fragment_3_choose_content, destination(activity))
            // Back from the content step lands on the intro because the skipped import step was
            // never put on the back stack.
            activity.onBackPressedDispatcher.onBackPressed()
            idle()
            assertEquals(R.id.fragment_1_intro, destination(activity))
        } finally {
            LiveWallpaperService.stateLiveData.value = false
        }
    }

    /**
     * Depth-first search that collects every ColorPanelView under the given view, in child order.
     */
    private fun panels(view: View): List<ColorPanelView> = when (view) {
        is ColorPanelView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { panels(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Answers the MIME type of picked files by their extension, as a documents provider would. */
    class FilesProvider : ContentProvider() {
        override fun onCreate() = true
        /**
         * Only the file extension decides the type, so cat.gif resolves as a GIF and every other
         * path as PNG; the !! throws for a URI without a path.
         */
        override fun getType(uri: Uri) = if (uri.path!!.endsWith(".gif")) "image/gif" else "image/png"
        /**
         * The tests only need getType, so queries and changes do nothing and report no rows.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }
}
