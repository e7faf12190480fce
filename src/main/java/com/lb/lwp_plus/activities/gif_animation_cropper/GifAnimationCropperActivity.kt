/*
 * Shows a picked GIF or WebP animation for cropping. onCreate reads the content Uri from the
 * launching intent, restores or defaults the scale mode, locks the screen orientation and starts a
 * one-time background load; the load's progress reaches the screen through the view model's
 * uiState LiveData. The AnimationPlayer is created in onCreate, paused in onPause unless the
 * activity is being recreated, resumed in onResume and released in onDestroy. The scale mode
 * survives recreation through the saved-instance Bundle, and menu items are tied to it through
 * bindScaleMenuItem.
 */
package com.lb.lwp_plus.activities.gif_animation_cropper

import android.content.pm.ActivityInfo
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.Surface
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import callbacks.PlayerListener
import com.lb.common_utils.BoundActivity
import com.lb.lwp_plus.databinding.ActivityAnimationCropperBinding
import androidx.core.content.ContextCompat
import app.listeners.ActivityMenuHandler
import app.listeners.CropperClickListener
import app.listeners.CropperViewModel
import gifcropper.LoadingState
import app.listeners.MenuItemAction
import app.listeners.MenuItemClickHandler
import app.backup.LiveDataObserverAdapter
import observers.UiStateHandler
import player.AnimationPlayer
import playstate.AnimationState
import app.scaling.ScaleMode
import tasks.AnimationLoadTask
import app.threading.WorkerThread
import app.diagnostics.AndroidUtils

class GifAnimationCropperActivity : BoundActivity<ActivityAnimationCropperBinding>(ActivityAnimationCropperBinding::inflate) {

    private lateinit var animationUri: Uri
    /**
     * Current scale mode, written to the saved state and read back in onCreate; the read there
     * throws if the saved value is null.
     */
    var scaleType: ScaleMode? = null
    var animationPlayer: AnimationPlayer? = null

    companion object {
        private const val SAVED_STATE__SCALE_TYPE = "SAVED_STATE__SCALE_TYPE"

        /**
         * Wires a menu item to a MenuItemAction for target. When target is already the activity's
         * scaleType, the action runs at once, as if the item had been clicked.
         */
        @JvmStatic
        fun bindScaleMenuItem(
            target: ScaleMode,
            menuItem: MenuItem,
            newState: ImageView.ScaleType,
            activity: GifAnimationCropperActivity
        ) {

            val listener = MenuItemAction(target, menuItem, newState, activity)
            menuItem.setOnMenuItemClickListener(MenuItemClickHandler(listener, 0))
            if (activity.scaleType == target)
                listener.invoke(menuItem)
        }
    }

    lateinit var viewModel: CropperViewModel

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(this).get(
            CropperViewModel::class.java
        )

        // Without a Uri there is nothing to crop, so the activity closes before anything else is
        // set up.
        if (intent.data == null)
        {
            finish()
            return
        }

        animationUri = intent.data!!
        // The type itself is not kept; the !! only makes onCreate throw when the resolver reports
        // no MIME type for the Uri.
        contentResolver.getType(animationUri)!!

        // A fresh start uses CENTER_CROP. After recreation the saved mode is read back, with the
        // typed getSerializable on API 33 and later, and a missing value throws.
        scaleType = if (savedInstanceState == null)
            ScaleMode.CENTER_CROP
        else
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) savedInstanceState.getSerializable(SAVED_STATE__SCALE_TYPE, ScaleMode::class.java) else savedInstanceState.getSerializable(SAVED_STATE__SCALE_TYPE) as? ScaleMode)!!

        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        animationPlayer = animationPlayer ?: AnimationPlayer(13)
        animationPlayer!!.listener = PlayerListener(this, 23)

        AndroidUtils.setupWindowInsets(this)

        // done (the button) saves; a tap on the animation leaves full screen
        binding.fab.setOnClickListener(CropperClickListener(this, 1))
        binding.imageView.setOnClickListener(CropperClickListener(this, 0))

        // lock the orientation to the one the display currently has
        val display = ContextCompat.getDisplayOrDefault(this)
        val rotation = display.rotation
        val size = Point()
        display.getSize(size)

        // The lock comes from rotation and current size together, because a rotation alone does
        // not say whether the display is naturally portrait or landscape. For example, ROTATION_0
        // at 1080x2400 gives PORTRAIT, ROTATION_90 at 2400x1080 gives LANDSCAPE, ROTATION_270 at
        // 2400x1080 gives REVERSE_LANDSCAPE, and a display wider than tall at ROTATION_0 gives
        // LANDSCAPE.
        var requestedOrientation = 0
        if (rotation == Surface.ROTATION_0  ||  rotation == Surface.ROTATION_180) {
            if (size.x <= size.y)
                requestedOrientation = if (rotation == Surface.ROTATION_0) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT // 1, 9
            else
                requestedOrientation = if (rotation == Surface.ROTATION_0) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE // 0, 8
        }
        else {
            if (size.x <= size.y)
                requestedOrientation = if (rotation == Surface.ROTATION_90) ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT  // 9, 1
            else
                requestedOrientation = if (rotation == Surface.ROTATION_90) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE // 0, 8
        }

        setRequestedOrientation(requestedOrientation)


        // distinctUntilChanged passes on only values that differ from the previous one, so
        // UiStateHandler does not react twice to an equal state. The observation ends with this
        // activity's lifecycle.
        viewModel.uiState.distinctUntilChanged().observe(this, LiveDataObserverAdapter(UiStateHandler(this, 3), 5))

        // start loading the animation only once
        val uiState = viewModel.uiState
        // The view model outlives configuration changes, so after a rotation uiState already has a
        // value and no second load starts. Setting LoadingState before the thread starts makes
        // this check fail even while the first load is still running.
        if (uiState.value == null) {
            uiState.value = LoadingState
            WorkerThread(AnimationLoadTask(viewModel.appContext, animationUri, viewModel, 2)).start()
        }

        addMenuProvider(
            ActivityMenuHandler(
                this, 0
            ), this
        )
    }

    override fun onDestroy() {

        super.onDestroy()

        // Cleared after release. The other lifecycle callbacks reach the player only through ?.,
        // so a null player is tolerated.
        animationPlayer?.release()
        animationPlayer = null
    }

    override fun onPause() {

        super.onPause()
        if (!isChangingConfigurations) {
            animationPlayer?.let {

                // pause playback unless the activity is only being recreated
                if (it.state == AnimationState.Playing) {
                    // The drawables are hidden without being restarted.
                    it.state = AnimationState.Paused
                    it.frameDrawable?.setVisible(false, false)
                    it.overlayDrawable?.setVisible(false, false)
                }
            }
        }
    }

    override fun onResume() {

        super.onResume()

        animationPlayer?.resume()
    }

    override fun onSaveInstanceState(outState: Bundle) {

        super.onSaveInstanceState(outState)

        // On recreation, onCreate reads this value back and throws if it is absent.
        outState.putSerializable(SAVED_STATE__SCALE_TYPE, scaleType)
    }
}
