/*
 * Runs a live wallpaper whose engine picks one of three drawing implementations from a stored
 * preference and forwards surface, offset, touch and visibility callbacks to it. The engine
 * re-reads the type when it is created, on each settings event from the EventBus and whenever it
 * becomes visible. Before a new drawer replaces the old one, the old one is paused. Wallpaper
 * colors come either from three stored colors, optionally with dark-text or dark-theme hints, or
 * from the current drawer. A shared LiveData flag records whether a non-preview engine is running,
 * and it can be written from whichever thread the engine callback runs on.
 */
package com.lb.lwp_plus

import android.app.WallpaperColors
import android.os.Looper
import android.service.wallpaper.WallpaperService
import androidx.lifecycle.MutableLiveData
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.SurfaceHolder
import app.core.PrefsHelper
import app.diagnostics.AndroidUtils
import app.diagnostics.SettingsChangedEvent
import app.listeners.WallpaperType
import analytics.Analytics
import com.lb.lwp_plus.R
import com.lb.lwp_plus.wallpaper_engine.AnimatedGifWallpaper
import com.lb.lwp_plus.wallpaper_engine.CroppedImageBackgroundWallpaper
import com.lb.lwp_plus.wallpaper_engine.SolidBackgroundWallpaper
import org.greenrobot.eventbus.ThreadMode
import util.ColorUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import wallpaper.WallpaperEngineBase
import wallpaper.service.DoubleTapDetector
import android.graphics.Color

/**
 * The live wallpaper. Its engine draws the wallpaper type chosen in the settings; [stateLiveData]
 * tells the settings screen whether the wallpaper is running.
 */
class LiveWallpaperService : WallpaperService() {
	companion object {
		/** True while an engine of this wallpaper is shown; the engine sets it. */
		@JvmStatic
		val stateLiveData = MutableLiveData(false)

		fun setActiveState(isActive: Boolean) {
			stateLiveData.value = isActive
		}

		fun postActiveState(isActive: Boolean) {
			stateLiveData.postValue(isActive)
		}

		/**
		 * Updates the active state, may be called from any thread.
		 */
		fun setActive(isActive: Boolean) {
			// LiveData.setValue may only run on the main thread, so calls from other threads go
			// through postValue, which applies the value later on the main thread.
			if (Thread.currentThread().id == Looper.getMainLooper().thread.id) {
				LiveWallpaperService.setActiveState(isActive)
			} else {
				LiveWallpaperService.postActiveState(isActive)
			}
		}
	}

	/**
	 * Each call makes a new engine, so a preview engine and the installed one can exist at the
	 * same time; isPreview keeps their behavior apart below.
	 */
	override fun onCreateEngine(): Engine = LiveWallpaperEngine(this)

// WallpaperService.Engine is an inner class, so the engine is one too.
inner class LiveWallpaperEngine(private val service: LiveWallpaperService) : WallpaperService.Engine() {
	init {
		setTouchEventsEnabled(true)
	}

	private lateinit var gestureDetector: GestureDetector

	private var type: WallpaperType? = null
	private var wallpaper: WallpaperEngineBase? = null

    /**
     * @return true if wallpaper got updated
     */
	private fun updateWallpaperType(): Boolean {
		val preference = PrefsHelper.getStringPref(service, R.string.key_wallpaper_type, WallpaperType.SOLID.name)
		// A missing or unknown stored name falls back to SOLID instead of throwing, because the
		// exception from valueOf is caught by runCatching.
		val newType: WallpaperType = preference?.let { runCatching { WallpaperType.valueOf(it) }.getOrNull() } ?: WallpaperType.SOLID

		// Returning false here lets the settings handler forward its event to the current drawer
		// instead of rebuilding it; since type starts as null, the first call always builds a
		// drawer.
		if(newType==type)
			return false

		type=newType

		// The old drawer is paused before the reference to it is dropped.
		this.wallpaper?.onPause()

		val newWallpaper: WallpaperEngineBase = when (newType) {
			WallpaperType.SOLID -> SolidBackgroundWallpaper(service, this).also {
				// The solid color is read from preferences here, at the moment the drawer is
				// created.
				it.backgroundColor = PrefsHelper.getIntPref(R.string.solid_color_key, service, service.resources.getColor(R.color.default_background_color))
			}
			WallpaperType.CROPPED_IMAGE -> CroppedImageBackgroundWallpaper(service, this)
			WallpaperType.ANIMATED -> AnimatedGifWallpaper(service, this)
		}

		this.wallpaper = newWallpaper

		//log runtime analytics
		if(AndroidUtils.isLiveWallpaperActive(service) && !isPreview) {
			// Screen views are logged only for the installed, non-preview engine.
			Analytics.logScreenViewForObject(service, newType.name, newWallpaper)
		}

		return true
	}

	override fun notifyColorsChanged() {
		if (!isPreview) {
			super.notifyColorsChanged()
		}
	}

	override fun onComputeColors(): WallpaperColors? {
		// No colors are reported while this wallpaper is not the active live wallpaper.
		if (!AndroidUtils.isLiveWallpaperActive(service)) {
			return null
		}
		val res = service.resources
		val predefinedColors = res.getBoolean(R.bool.default_predefined_colors)

		// The enable flag defaults to a resource boolean; when it is off, colors come from the
		// drawer in the else branch.
		if (PrefsHelper.getPreferences(service).getBoolean(service.getString(R.string.enable_colors_hinting_key), predefinedColors)) {
			val sharedPref = PrefsHelper.getPreferences(service)

			val def = Color.BLACK
			var mainC = sharedPref.getInt(service.getString(R.string.main_color_key), def)
			val secondC = sharedPref.getInt(service.getString(R.string.secondary_color_key), def)
			val thirdC = sharedPref.getInt(service.getString(R.string.support_color_key), def)

			// hint options only count where hints are supported
			val hintsSupported = ColorUtils.supportsColorHints()
			val allowDark = PrefsHelper.getBooleanPref(R.string.auto_adjust_dark_text_key, service, R.bool.default_enable_auto_adjust_dark) and hintsSupported
			val allowDarkLessStrict = PrefsHelper.getBooleanPref(R.string.auto_adjust_dark_text_less_strict_key, service, R.bool.default_enable_auto_adjust_dark_less_strict) and hintsSupported
			val preferDark = PrefsHelper.getPreferences(service).getBoolean(service.getString(R.string.prefer_dark_text_key), false) and hintsSupported

			var colorList = ArrayList<Int?>()
			// Duplicates are skipped so each distinct color appears once, in main, second, third
			// order; for example main red, second red and third blue gives [red, blue].
			colorList.add(mainC)
			if (secondC != mainC) {
				colorList.add(secondC)
			}
			if (thirdC != mainC && thirdC != secondC) {
				colorList.add(thirdC)
			}
			var colors: WallpaperColors? = null
			// This plain path runs unless dark text is preferred and at least one dark option is
			// allowed; if applyColors rejects the result, control falls through to the hinted path
			// with colors still set.
			if (!preferDark || (!allowDark && !allowDarkLessStrict)) {
				// build without any extra processing requirements
				colors = WallpaperColors.fromBitmap(ColorUtils.createColorsBitmap(colorList))
				if (ColorUtils.applyColors(colors, colorList, null)) {
					return colors
				}
			}
			// 4 is the hint flag for colors computed from a bitmap
			var hintsFlags = 4
			if (preferDark) {
				// With preferDark and only allowDark set, the flags become 4 or
				// HINT_SUPPORTS_DARK_THEME; with neither option allowed they stay 4.
				hintsFlags = 4 or (if (allowDark) WallpaperColors.HINT_SUPPORTS_DARK_THEME else 0) or (if (allowDarkLessStrict) WallpaperColors.HINT_SUPPORTS_DARK_TEXT else 0)
			}
			try {
				// A null result from computeColorHints keeps the plain colors; otherwise its flags
				// are added before the colors are rebuilt.
				if (colors != null && !preferDark) {
					val additionalFlags: Int? = ColorUtils.computeColorHints(colors)
					if (additionalFlags == null) {
						return colors
					}
					hintsFlags = hintsFlags or additionalFlags
				}
				val hintedColors = ColorUtils.createWallpaperColors(hintsFlags, colorList)
				if (hintedColors != null && ColorUtils.applyColors(hintedColors, colorList, hintsFlags)) {
					return hintedColors
				}
			}catch(e: Exception){
			}
			// Any exception in the hinted path is swallowed and ends here, returning the plain
			// colors if they were built, or else a fresh bitmap-based set.
			if(colors!=null) {
				return colors
			}
			return WallpaperColors.fromBitmap(ColorUtils.createColorsBitmap(colorList))
		} else {
			// Delegates to the drawer, which is only set once onCreate has run
			// updateWallpaperType.
			return wallpaper!!.computeColors()
		}
	}

	override fun onCreate(surfaceHolder: SurfaceHolder) {
		super.onCreate(surfaceHolder)
		//register to EventBus
		val eventBus = EventBus.getDefault()
		// Registration is skipped if this engine is already subscribed, since EventBus rejects a
		// second register of the same subscriber.
		val registered = synchronized(eventBus) {
			eventBus.isRegistered(this)
		}
        if (!registered) {
            EventBus.getDefault().register(this)
        }

		this.gestureDetector = GestureDetector(service.applicationContext, DoubleTapDetector(service))

		//apply the stored wallpaper type
		this.updateWallpaperType()

		// The surface holder can only be handed over after updateWallpaperType has built the
		// drawer, which the first call always does.
		this.wallpaper!!.surfaceHolder = surfaceHolder
	}

	override fun onDestroy() {
		super.onDestroy()
		// The drawer is paused and the engine leaves the EventBus, so no later settings event
		// reaches a destroyed engine.
		this.wallpaper?.onPause()

		//disable EventBus
        EventBus.getDefault().unregister(this)

		if(!isPreview) {
			// Only the non-preview engine clears the active state.
			setActive(false)
		}
	}

	override fun onOffsetsChanged(xOffset: Float, yOffset: Float, xStep: Float, yStep: Float, xPixels: Int, yPixels: Int) {
		wallpaper?.onOffsetChanged(xOffset)
	}

	@Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
	fun onSettingsUpdatedEvent(event: SettingsChangedEvent) {
		// When the type changed, the new drawer is built from current preferences and the event is
		// not forwarded to it.
		if (!this.updateWallpaperType()) {
			this.wallpaper?.applySettings(event)
		}
	}

	override fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
		super.onSurfaceChanged(holder, format, width, height)
		wallpaper?.onSurfaceChanged(holder, format, width, height)
	}

	override fun onSurfaceRedrawNeeded(holder: SurfaceHolder?) {
		super.onSurfaceRedrawNeeded(holder)
		wallpaper?.drawFrame()
	}

	override fun onTouchEvent(event: MotionEvent) {
		super.onTouchEvent(event)
		// The drawer sees every touch, but double taps are detected only while visible and outside
		// preview.
		wallpaper?.onTouchEvent(event)
		if (this.isVisible && !isPreview) {
			this.gestureDetector.onTouchEvent(event)
		}
	}

	override fun onVisibilityChanged(visible: Boolean) {
		super.onVisibilityChanged(visible)
		if(!isPreview) {
			// Every visibility change outside preview marks the wallpaper as active.
			setActive(true)
		}
		// The type is re-read on becoming visible, so a change made while the wallpaper was hidden
		// takes effect.
		if (visible && this.isVisible) {
			this.updateWallpaperType()
		}
		wallpaper?.updateVisibility(visible && this.isVisible)
	}
}
}
