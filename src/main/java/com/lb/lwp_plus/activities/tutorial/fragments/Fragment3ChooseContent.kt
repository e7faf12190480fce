/*
 * Tutorial step where the wallpaper content is chosen: a solid color, a cropped image or an
 * animation. Four activity-result launchers are registered at construction. In onViewCreated, the
 * three radio buttons get ChooseContentListener variants, and a lifecycle observer receives the
 * preferences, a preference-change listener and a menu provider. updateContentSelection and
 * updateColorPreview redraw the radio selection, the option buttons and the color swatch from
 * stored preferences. onConfigureFab picks the next step from the API level, wallpaper support and
 * App.featureEnabled.
 */
package com.lb.lwp_plus.activities.tutorial.fragments

import android.app.WallpaperManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import app.dispatch.ClickDispatcher
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.lb.lwp_plus.App
import com.lb.lwp_plus.R
import com.lb.lwp_plus.activities.tutorial.BaseTutorialFragment
import com.lb.lwp_plus.utils.RadioButton
import app.listeners.BackPressCallback
import app.listeners.PrefsChangeListener
import app.listeners.WallpaperType
import com.lb.lwp_plus.databinding.Fragment3ChooseContentBinding
import app.binding.ViewBindingDelegate
import app.util.AnimationPickResultListener
import app.listeners.ActivityMenuHandler
import app.core.PrefsHelper
import app.tutorial.ChooseContentLifecycleObserver
import app.tutorial.ChooseContentListener
import tutorial.ContentClickListener
import app.tutorial.SolidColorPickerListener
import app.diagnostics.AndroidUtils
import app.diagnostics.ThemeUtils

class Fragment3ChooseContent :
    BaseTutorialFragment(R.layout.fragment_3) {

    val binding: Fragment3ChooseContentBinding by ViewBindingDelegate(
        this,
        Fragment3ChooseContentBinding::bind)

    /**
     * All four launchers are field initializers so they are registered before the fragment is
     * created, as the Activity Result API requires.
     */
    @JvmField
    val imageCropperLauncher =
        AndroidUtils.registerActivityResultCallback(
            this,
            ChooseContentListener(this, 3)
        )

    @JvmField
    val imagePickLauncher =
        AndroidUtils.registerActivityResultCallback(
            this,
            ChooseContentListener(this, 4)
        )

    @JvmField
    val animationCropperLauncher =
        AndroidUtils.registerActivityResultCallback(
            this,
            ChooseContentListener(this, 5)
        )

    @JvmField
    val animationPickLauncher =
        AndroidUtils.registerActivityResultCallback(
            this,
            AnimationPickResultListener(this, 27)
        )

    /**
     * Goes to step 5 only on API 31 or later when wallpapers are supported and either
     * App.featureEnabled is false or the API is below 35; otherwise it goes to step 4. Examples:
     * API 34 with support leads to step 5, API 35 with the feature enabled leads to step 4, and
     * API 30 leads to step 4.
     */
    override fun onConfigureFab(fab: FloatingActionButton) {
        fab.run {
            val wallpaperManager =
                WallpaperManager.getInstance(activity!!)
            val sdkInt = Build.VERSION.SDK_INT
            if (sdkInt >= Build.VERSION_CODES.S && wallpaperManager.isWallpaperSupported &&
                (!App.featureEnabled || sdkInt < Build.VERSION_CODES.VANILLA_ICE_CREAM)
            ) {
                AndroidUtils.navigateToAction(
                    getNavController(),
                    R.id.action_fragment_3_to_fragment_5_lwp_explanation
                )
            } else {
                AndroidUtils.navigateToAction(
                    getNavController(),
                    R.id.action_fragment_3_to_fragment_4_no_lwp
                )
            }
        }
    }

    /**
     * any stops at the first candidate intent for which launchFirstSuccessful returns true, and
     * that case shows the instructions toast. An empty candidate list, or one where every launch
     * fails, shows the no-viewer toast instead.
     */
    fun launchAnimationPicker() {
        if (ThemeUtils.getCandidateIntents(
                8, activity!!
            )
                .any { AndroidUtils.launchFirstSuccessful(animationPickLauncher, it) }
        ) {
            Toast.makeText(activity!!, R.string.choose_wallpaper_instructions, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(
                activity!!,
                R.string.toast_no_viewer_for_image_mime_format, Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Same approach as launchAnimationPicker, but only failure produces a toast.
     */
    fun launchGalleryPicker() {
        if (ThemeUtils.getCandidateIntents(
                12, activity!!
            )
                .any { AndroidUtils.launchFirstSuccessful(imagePickLauncher, it) }.not()
        ) {
            Toast.makeText(
                activity!!,
                R.string.toast_no_viewer_for_image_mime_format, Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Falls back to the default background color resource when no color has been stored yet.
     */
    fun updateColorPreview() {
        val context = activity!!
        val color =
            PrefsHelper.getIntPref(
                R.string.solid_color_key,
                context,
                ResourcesCompat.getColor(resources, R.color.default_background_color, null)
            )

        val drawable = ColorDrawable(color)
        binding.colorPreview.run {
            setImageDrawable(drawable)
            // Perceived (YIQ) brightness picks a contrasting stroke color.
            val brightness =
                (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000.0
            // Example: pure red (255, 0, 0) scores 76245 / 1000 = 76.245, below 128, so it gets a
            // white stroke. Yellow (255, 255, 0) scores 225.93 and gets a black stroke.
            setStrokeColor(ColorStateList.valueOf(if (brightness >= 128.0) Color.BLACK else Color.WHITE))
        }
    }

    /**
     * Reads the stored type with "SOLID" as the default string.
     */
    fun updateContentSelection() {
        val storedType = PrefsHelper.getStringPref(
            activity!!,
            R.string.key_wallpaper_type,
            "SOLID",
        )
        // A null value, or a string that matches no WallpaperType constant, falls back to SOLID,
        // because valueOf's exception is caught.
        val selectedType = storedType?.let {
            runCatching { WallpaperType.valueOf(it) }.getOrNull()
        } ?: WallpaperType.SOLID

        // A type missing from this map leaves the radio buttons unchanged.
        mapOf(
            WallpaperType.SOLID to binding.solidRadioButton,
            WallpaperType.CROPPED_IMAGE to binding.croppedImageRadioButton,
            WallpaperType.ANIMATED to binding.animatedRadioButton
        )[selectedType]?.let {
            RadioButton.selectOption(it)
        }

        // Each options button is shown only while its own content type is the selected one, and
        // hidden otherwise.
        binding.animatedOptionsButton.run {
            binding.animatedOptionsButton.isVisible = selectedType == WallpaperType.ANIMATED
        }

        binding.croppedImageOptionsButton.run {
            binding.croppedImageOptionsButton.isVisible = selectedType == WallpaperType.CROPPED_IMAGE
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val menuProvider =
            ActivityMenuHandler(this, 3)

        // Registered against the view lifecycle, so the callback is removed when this view is
        // destroyed, even though the dispatcher belongs to the activity.
        activity!!.onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            BackPressCallback(this, 1)
        )
        binding.scrollView.run {
            ThemeUtils.setupScrolling(this)
        }
        val prefsService =
            PrefsHelper.getPreferences(activity!!)

        val xPreferenceChangeListener =
            PrefsChangeListener(this, 1)

        // The preferences, the change listener and the menu provider are handed over together to
        // one observer, which is bound to the view lifecycle.
        viewLifecycleOwner.lifecycle.addObserver(
            ChooseContentLifecycleObserver(
                this,
                prefsService,
                xPreferenceChangeListener,
                menuProvider
            )
        )

        // Each radio button gets its own ChooseContentListener variant.
        binding.solidRadioButton.setOnTestIfAllowedCheckedChangedListener(
            ChooseContentListener(
                this,
                0
            )
        )
        binding.croppedImageRadioButton.setOnTestIfAllowedCheckedChangedListener(
            ChooseContentListener(
                this,
                1
            )
        )
        binding.animatedRadioButton.setOnTestIfAllowedCheckedChangedListener(
            ChooseContentListener(
                this,
                2
            )
        )

        val solidColorPickerListener = SolidColorPickerListener(this)

        // One dispatcher serves both the swatch and the picker button, so both clicks reach the
        // same SolidColorPickerListener that is reattached to a restored dialog below.
        val colorClickListener = ClickDispatcher(
            2,
            this,
            solidColorPickerListener
        )
        binding.colorPreview.setOnClickListener(colorClickListener)
        binding.colorPickerButton.setOnClickListener(colorClickListener)

        // Reattach the listener to a color picker dialog restored after recreation.
        (childFragmentManager.findFragmentByTag("COLOR_PICKER_TAG") as? ColorPickerDialog)
            ?.setColorPickerDialogListener(solidColorPickerListener)

        // The two options buttons use separate ContentClickListener variants; their visibility is
        // set in updateContentSelection.
        binding.animatedOptionsButton.setOnClickListener(
            ContentClickListener(this, 0)
        )

        binding.croppedImageOptionsButton.setOnClickListener(
            ContentClickListener(this, 1)
        )
    }
}
