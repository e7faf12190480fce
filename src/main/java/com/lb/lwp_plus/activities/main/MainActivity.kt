/*
 * Hosts the app's main settings screen. The activity sets up the splash screen, edge-to-edge
 * drawing and a back-press callback, and listens on the default EventBus for requests to open the
 * remove-ads screen. Its nested PrefsFragment inflates the preference XML, finds each preference
 * by key, attaches click and change listeners, and sets each item's visibility from the API level
 * and stored values. The activity-result launchers are fields, so they exist before any pick or
 * settings flow launches through them. The fragment also takes EventBus events and rechecks
 * device-admin state on every resume, which keeps the stored double-tap choice and the shown list
 * in step.
 */
package com.lb.lwp_plus.activities.main

import android.app.Dialog
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import androidx.preference.TwoStatePreference
import androidx.recyclerview.widget.RecyclerView
import app.billing.TaggedDispatcher
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.google.firebase.analytics.FirebaseAnalytics
import com.lb.lwp_plus.DeviceAdminReceiver
import com.lb.lwp_plus.LiveWallpaperService
import com.lb.lwp_plus.R
import com.lb.lwp_plus.activities.remove_ads_activity.RemoveAdsActivity
import com.lb.lwp_plus.double_tap_operation.LockAccessibilityService
import com.lb.lwp_plus.utils.BasePreferenceFragment
import com.lb.lwp_plus.utils.DialogFragmentEx
import common.LifecycleCallbackAdapter
import app.core.PrefsHelper
import compat.ImageIntents
import app.listeners.SettingsPreferenceListener
import com.lb.lwp_plus.databinding.ActivityMainBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import listeners.PreferenceClickHandler
import app.backup.LiveDataObserverAdapter
import mainscreen.DoubleTapOperation
import app.listeners.HelpItemClickListener
import mainscreen.IntentClickListener
import mainscreen.MainActivityAction
import app.listeners.BackPressCallback
import app.listeners.PrefsActionListener
import app.listeners.PrefsChangeListener
import app.listeners.PrefsClickListener
import app.listeners.WallpaperType
import observers.LiveDataAction
import ads.DestroyObserver
import org.greenrobot.eventbus.ThreadMode
import app.task.AppUtils
import platform.PlatformFeatures
import com.topjohnwu.superuser.Shell
import app.consent.ConsentManager
import app.diagnostics.AndroidUtils
import app.diagnostics.DiagnosticsReporter
import utils.GotRootEvent
import utils.RequestedToRemoveAdsEvent
import app.diagnostics.ThemeUtils
import android.provider.Settings

/**
 * The activity registers itself on the default EventBus in onCreate, so onRequestedToRemoveAds can
 * receive events.
 */
class MainActivity : AppCompatActivity() {

    /**
     * The binding is inflated on first access only. LazyThreadSafetyMode.NONE skips locking, so it
     * must be read only from the main thread, as activity views are.
     */
    val binding: ActivityMainBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityMainBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration has to happen before any RequestedToRemoveAdsEvent is posted, because
        // EventBus delivers only to subscribers that are already registered.
        EventBus.getDefault().register(this)

        lifecycle.addObserver(LifecycleCallbackAdapter(MainActivityAction(this, 0), 1))

        // An empty reference cell that starts out holding null and is shared with the dispatcher
        // built below.
        val handler = Ref.ObjectRef<Any?>()
        // The splash screen stays until the setup of TaggedDispatcher tag 16 is done.
        val splashScreen = installSplashScreen()
        splashScreen.setKeepOnScreenCondition(TaggedDispatcher(16, handler, this))

        val screenBackgroundColor = ThemeUtils.getThemeColor(this, R.attr.theme_screenBackgroundColor)
        // SystemBarStyle.dark draws light status bar icons over the given scrim, which here is the
        // theme's screen background color.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(
                screenBackgroundColor
            )
        )

        // Because this activity is passed as the lifecycle owner, the dispatcher removes the
        // callback by itself when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, BackPressCallback(this, 0))
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread even when the event is posted from it, so
     * this handler never runs inside the poster's call. An analytics failure is caught and
     * reported, and the remove-ads screen still opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onRequestedToRemoveAds(event: RequestedToRemoveAdsEvent) {
        try {
            FirebaseAnalytics.getInstance(this).logEvent(
                "ad_fragment__requested_to_remove_ads",
                null
            )
        } catch (e: Exception) {
            DiagnosticsReporter.recordError("failed to use Analytics", e)
        }
        startActivity(Intent(this, RemoveAdsActivity::class.java))
    }

    /**
     * Builds the settings list from XML and wires every item. It relies on being hosted by
     * MainActivity and on the lateinit preferences being assigned in onCreatePreferences before
     * any method that reads them runs.
     */
    class PrefsFragment : BasePreferenceFragment() {

        // region fields
        lateinit var enableHorizontalScrollingPreference: SwitchPreference
        lateinit var doubleTapOperationPreference: ListPreference
        lateinit var wallpaperTypePreference: ListPreference
        lateinit var chooseDifferentImagePreference: Preference
        lateinit var chooseDifferentAnimationPreference: Preference
        lateinit var setLiveWallpaperPreference: TwoStatePreference
        lateinit var doubleTapTimeoutPreference: Preference

        /**
         * The launchers are created as field initializers because the Activity Result API only
         * allows registration before the fragment reaches STARTED. Registering later, for example
         * from a click, throws.
         */
        val imageCropperLauncher =
            AndroidUtils.registerActivityResultCallback(this, PrefsClickListener(this, 0))

        val accessibilitySettingsLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PrefsClickListener(this, 4))

        /**
         * Results of image picking go to ImageCropResultCallback, and results of GIF picking go to
         * GifPickResultCallback. These are the launchers used by pickImage and pickAnimation.
         */
        val imagePickLauncher =
            AndroidUtils.registerActivityResultCallback(this, ImageCropResultCallback(this))

        val deviceAdminLauncher =
            AndroidUtils.registerActivityResultCallback(this, PrefsClickListener(this, 7))

        val gifCropperLauncher =
            AndroidUtils.registerActivityResultCallback(this, PrefsClickListener(this, 9))

        val gifPickLauncher =
            AndroidUtils.registerActivityResultCallback(this, GifPickResultCallback(this))

        // endregion fields

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.xml_preferences, rootKey)
            // Unregistered in onDestroy. Delivery is MAIN_ORDERED on the main thread, so a
            // GotRootEvent is handled only after this method returns and the double-tap
            // preferences it touches are assigned.
            EventBus.getDefault().register(this)

            // The non-null cast assumes the fragment is attached to a MainActivity while its
            // preferences are being created.
            val activity = this.activity!! as MainActivity

            doubleTapTimeoutPreference = findPreference(R.string.pref_key__double_tap_timeout)
            chooseDifferentImagePreference =
                findPreference(R.string.pref_key__choose_different_image)
            chooseDifferentAnimationPreference =
                findPreference(R.string.pref_key__choose_different_animation)
            enableHorizontalScrollingPreference =
                findPreference(R.string.pref_key__enable_horizontal_scrolling)
            enableHorizontalScrollingPreference.onPreferenceChangeListener = SettingsPreferenceListener(24)
            // This call must stay after the three lateinit preferences it reads are assigned
            // above, or it throws UninitializedPropertyAccessException.
            updateImageTypeVisibility()

            chooseDifferentImagePreference.onPreferenceClickListener = PrefsClickListener(this, 2)
            chooseDifferentAnimationPreference.onPreferenceClickListener = PrefsClickListener(this, 5)

            setLiveWallpaperPreference = findPreference(R.string.pref_key__set_live_wallpaper)

            run {
                // The same listener instance is registered on the shared preferences and also
                // handed to the observer on the activity lifecycle, so both refer to one object.
                val onChanged = PrefsChangeListener(this, 0)

                PrefsHelper.getPreferences(activity)
                    .registerOnSharedPreferenceChangeListener(onChanged)
                activity.lifecycle.addObserver(DestroyObserver(activity, onChanged, 1))
            }

            setLiveWallpaperPreference.onPreferenceClickListener = PrefsActionListener(activity, this, 2)

            val dynamicColorsPreference = findPreference<Preference>(R.string.pref_key__dynamic_colors_settings)
            run {
                val secondaryColorPreference = findPreference<Preference>(R.string.secondary_color_key)
                // A single listener instance is shared by the secondary color and every color-hint
                // preference below, so they all react through the same handler.
                val colorHintsChangeListener = SettingsPreferenceListener(21)
                secondaryColorPreference.onPreferenceChangeListener = colorHintsChangeListener
                findPreference<Preference>(R.string.pref_key__custom_colors_help).onPreferenceClickListener = HelpItemClickListener(activity, 2)
                findPreference<Preference>(R.string.pref_key__how_to_use).onPreferenceClickListener = HelpItemClickListener(activity, 3)

                findPreference<Preference>(R.string.enable_colors_hinting_key).onPreferenceChangeListener = colorHintsChangeListener
                findPreference<Preference>(R.string.main_color_key).onPreferenceChangeListener = colorHintsChangeListener
                findPreference<Preference>(R.string.prefer_dark_text_key).onPreferenceChangeListener = colorHintsChangeListener
                findPreference<Preference>(R.string.support_color_key).onPreferenceChangeListener = colorHintsChangeListener
                findPreference<Preference>(R.string.auto_adjust_dark_text_less_strict_key).onPreferenceChangeListener = colorHintsChangeListener
                findPreference<Preference>(R.string.auto_adjust_dark_text_key).onPreferenceChangeListener = colorHintsChangeListener
            }
            // The whole section is hidden on platforms where the wallpaper colors check reports no
            // support.
            dynamicColorsPreference.isVisible = (PlatformFeatures.isWallpaperColorsSupported())
            findPreference<Preference>(R.string.solid_color_key).onPreferenceChangeListener = SettingsPreferenceListener(22)

            run {
                val wallpaperTypes = arrayOf(
                    WallpaperType.SOLID,
                    WallpaperType.CROPPED_IMAGE,
                    WallpaperType.ANIMATED
                )
                // Entries are localized titles and values are enum names, matched index for index,
                // so the stored string is a WallpaperType name. "SOLID" is used when nothing is
                // stored.
                wallpaperTypePreference = PrefsHelper.createListPreference(
                    this,
                    R.string.key_wallpaper_type,
                    wallpaperTypes.map { getString(it.titleResId) }.toTypedArray(),
                    wallpaperTypes.map { it.name }.toTypedArray(),
                    "SOLID",
                    WallpaperTypeChangeListener(this, activity)
                )
                // The summary is the title of the constant named by the current value. For
                // example, a stored "ANIMATED" shows the title of WallpaperType.ANIMATED.
                wallpaperTypePreference.setSummary(WallpaperType.valueOf(wallpaperTypePreference.value).titleResId)
            }

            doubleTapTimeoutPreference.onPreferenceClickListener = PrefsClickListener(this, 6)

            run {
                // an unknown stored name falls back to the default
                val doubleTapOperation = PrefsHelper.getStringPref(
                    activity, R.string.pref_key__double_tap_operation, "NONE"
                )?.let { runCatching { DoubleTapOperation.valueOf(it) }.getOrNull() }
                    ?: DoubleTapOperation.NONE

                // The timeout item appears only when an operation is chosen. A stored
                // "LOCK_SCREEN" shows it, while "NONE" or an unknown name hides it.
                doubleTapTimeoutPreference.isVisible = (
                    doubleTapOperation != DoubleTapOperation.NONE
                )
            }

            // The accessibility-based lock choice is offered only on API 28 (P) and later. Older
            // devices get the other three choices, in the same order.
            val doubleTapOperations = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                arrayOf(
                    DoubleTapOperation.NONE,
                    DoubleTapOperation.LOCK_SCREEN_USING_ACCESSIBILITY,
                    DoubleTapOperation.LOCK_SCREEN,
                    DoubleTapOperation.TURN_OFF_SCREEN
                )
            } else {
                arrayOf(
                    DoubleTapOperation.NONE,
                    DoubleTapOperation.LOCK_SCREEN,
                    DoubleTapOperation.TURN_OFF_SCREEN
                )
            }
            doubleTapOperationPreference = PrefsHelper.createListPreference(
                this,
                R.string.pref_key__double_tap_operation,
                doubleTapOperations.map { getString(it.titleResId) }.toTypedArray(),
                doubleTapOperations.map { it.name }.toTypedArray(),
                "NONE",
                DoubleTapChangeListener(this)
            )
            doubleTapOperationPreference.setSummary(
                DoubleTapOperation.valueOf(doubleTapOperationPreference.value).titleResId
            )

            findPreference<Preference>(R.string.pref_key__share_app).onPreferenceClickListener = PrefsActionListener(activity, this, 3)

            run {
                // When no intent is available the picker item is hidden, rather than given a
                // listener with nothing to launch.
                val intent = ImageIntents.createIntent(activity, null)
                findPreference<Preference>(R.string.pref_key__open_wallpaper_picker).apply {
                    if (intent == null) isVisible = false
                    else onPreferenceClickListener = IntentClickListener(this@PrefsFragment, intent, 1)
                }
                findPreference<Preference>(R.string.pref_key__terms).onPreferenceClickListener = PrefsActionListener(activity, this, 4)
                findPreference<Preference>(R.string.pref_key__check_out_store_page).onPreferenceClickListener = HelpItemClickListener(activity, 4)
                findPreference<Preference>(R.string.pref_key__forum).onPreferenceClickListener = HelpItemClickListener(activity, 5)
            }

            run {
                val preference = findPreference<Preference>(R.string.pref_key__appVersion)
                // The summary joins versionName with the long version code. PackageInfoCompat
                // reads that code so it also works below API 28, where only the int versionCode
                // exists.
                val packageInfo = AndroidUtils.getPackageInfo(context!!, 0)
                val currentVersion = getString(
                    R.string.app_version,
                    packageInfo.versionName,
                    PackageInfoCompat.getLongVersionCode(packageInfo)
                )
                // The summary is rewritten only when the version string differs, so nothing is
                // redone when it is unchanged.
                if (!TextUtils.equals(currentVersion, preference.summary)) {
                    preference.summary = currentVersion
                }

                // A fresh counter starting at zero is made each time the preferences are created,
                // and it is not saved, so any count it holds restarts whenever the screen is
                // rebuilt.
                val easterEggClicks = AtomicInteger(0)
                preference.onPreferenceClickListener = TaggedDispatcher(17, easterEggClicks, this)
            }

            findPreference<Preference>(R.string.pref_key__preview_wallpaper).onPreferenceClickListener = PrefsClickListener(this, 1)

            val backupCurrentWallpaperPreference = findPreference<Preference>(R.string.pref_key__backup_current_wallpaper)
            // The backup handler receives the preference itself as well as the activity and
            // fragment.
            backupCurrentWallpaperPreference.onPreferenceClickListener = PreferenceClickHandler(activity, this, backupCurrentWallpaperPreference, 14)

            run {
                val importLockWallpaperPreference = findPreference<Preference>(R.string.pref_key__import_current_lock_wallpaper)
                val importHomeWallpaperPreference = findPreference<Preference>(R.string.pref_key__import_current_home_wallpaper)

                // On API 33 (TIRAMISU) and later both import items are hidden and the backup item is
                // shown; earlier versions get click handlers and an observer for the two import
                // items.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    importLockWallpaperPreference.isVisible = (false)
                    importHomeWallpaperPreference.isVisible = (false)
                    backupCurrentWallpaperPreference.isVisible = (true)
                } else {
                    importLockWallpaperPreference.onPreferenceClickListener = PrefsActionListener(activity, this, 0)
                    importHomeWallpaperPreference.onPreferenceClickListener = PrefsActionListener(activity, this, 1)

                    // The observer is added to the fragment's lifecycle, so it follows this
                    // fragment rather than the activity.
                    lifecycle.addObserver(
                        WallpaperStateObserver(
                            this,
                            importHomeWallpaperPreference,
                            importLockWallpaperPreference
                        )
                    )
                }
            }

            // Observed with the fragment as the owner, so updates stop when the fragment is
            // destroyed. The checked state is then seeded from whether a live wallpaper is
            // currently active, not from a stored value.
            LiveWallpaperService.stateLiveData.observe(
                this,
                LiveDataObserverAdapter(LiveDataAction(this, 5), 1)
            )
            setLiveWallpaperPreference.isChecked = AndroidUtils.isLiveWallpaperActive(activity)
            setLiveWallpaperPreference.onPreferenceChangeListener = SettingsPreferenceListener(20)

            findPreference<Preference>(R.string.pref_key__licenses).onPreferenceClickListener = PrefsClickListener(this, 3)

            run {
                val appLanguagePreference = findPreference<Preference>(R.string.pref_key__app_language)
                val isAppLanguagePreferenceVisible: Boolean
                // ACTION_APP_LOCALE_SETTINGS exists only from API 33, so on older versions the
                // item is always hidden.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val uri = Uri.fromParts("package", activity.packageName, null)
                    val appLocaleIntent = Intent(Settings.ACTION_APP_LOCALE_SETTINGS, uri)
                    val packageManager = activity.packageManager!!
                    val resolveInfos: MutableList<ResolveInfo> =
                        AppUtils.queryActivities(packageManager, appLocaleIntent, 0L)
                    // only a handler outside of this app is wanted
                    val ownPackageName = activity.packageName
                    // The iterator removes this app's own handlers in place without a
                    // concurrent-modification error. For example, if only this app resolves the
                    // intent, the list ends up empty and the item is hidden. If another app also
                    // resolves it, that handler's label becomes the summary.
                    val iterator = resolveInfos.iterator()
                    while (iterator.hasNext()) {
                        if (iterator.next().activityInfo.packageName == ownPackageName) {
                            iterator.remove()
                        }
                    }
                    val resolveInfo = resolveInfos.getOrNull(0)
                    if (resolveInfo != null) {
                        val label =
                            resolveInfo.activityInfo.loadLabel(activity.packageManager).toString()
                        // The summary is written only when the label differs, the same check used
                        // for the version item.
                        if (!TextUtils.equals(label, appLanguagePreference.summary)) {
                            appLanguagePreference.summary = label
                        }
                        // The click launches the same intent that was resolved above, so it opens
                        // the handler whose label is shown.
                        appLanguagePreference.onPreferenceClickListener = IntentClickListener(this, appLocaleIntent, 0)
                        isAppLanguagePreferenceVisible = true
                    } else {
                        isAppLanguagePreferenceVisible = false
                    }
                } else {
                    isAppLanguagePreferenceVisible = false
                }
                appLanguagePreference.isVisible = (isAppLanguagePreferenceVisible)
            }

            run {
                val preference = findPreference<Preference>(R.string.pref_key__privacy_options)
                // The preference is updated from privacyOptionsRequired through an observer tied
                // to the fragment's lifecycle.
                ConsentManager.privacyOptionsRequired.observe(
                    this,
                    LiveDataObserverAdapter(LiveDataAction(preference, 6), 1)
                )
                preference.onPreferenceClickListener = HelpItemClickListener(activity, 0)
            }
            findPreference<Preference>(R.string.pref_key__app_website).onPreferenceClickListener = HelpItemClickListener(activity, 1)

            GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(activity)

            // This item is always hidden here, although it still gets a listener.
            findPreference<Preference>(R.string.pref_key__debug_consume_purchases).apply {
                isVisible = false
                onPreferenceClickListener = SettingsPreferenceListener(23)
            }
            // The remove-ads item gets a click listener, while the manage-purchases item below is
            // always hidden.
            findPreference<Preference>(R.string.pref_key__remove_ads).onPreferenceClickListener = PrefsClickListener(this, 8)
            findPreference<Preference>(R.string.pref_key__manage_purchases).isVisible = (false)
        }

        override fun onCreateRecyclerView(
            inflater: LayoutInflater,
            parent: ViewGroup,
            savedInstanceState: Bundle?
        ): RecyclerView {
            return super.onCreateRecyclerView(inflater, parent, savedInstanceState).also {
                // Scrollbars stay visible instead of fading out after scrolling stops.
                it.isScrollbarFadingEnabled = false
            }
        }

        /**
         * Reads the stored wallpaper type, falling back to SOLID for a missing or unknown name,
         * and shows only the items for that type. CROPPED_IMAGE shows the image chooser and
         * horizontal scrolling, ANIMATED shows the animation chooser, and SOLID hides all three.
         * The fragment must be attached and the three preferences assigned.
         */
        fun updateImageTypeVisibility() {
            val wallpaperType = PrefsHelper.getStringPref(
                context!!,
                R.string.key_wallpaper_type,
                "SOLID"
            )?.let { runCatching { WallpaperType.valueOf(it) }.getOrNull() }
                ?: WallpaperType.SOLID

            val canChooseDifferentImage =
                wallpaperType == WallpaperType.CROPPED_IMAGE

            chooseDifferentImagePreference.isVisible = (canChooseDifferentImage)
            enableHorizontalScrollingPreference.isVisible = (canChooseDifferentImage)
            chooseDifferentAnimationPreference.isVisible = (
                wallpaperType == WallpaperType.ANIMATED
            )
        }

        override fun onDestroy() {
            super.onDestroy()
            // This matches the registration in onCreatePreferences. Without it, the bus would keep
            // a reference to the destroyed fragment and keep delivering events to it.
            EventBus.getDefault().unregister(this)
        }

        /**
         * Acts only when a cached shell exists and has root. It then selects TURN_OFF_SCREEN,
         * shows its summary and reveals the timeout item. Setting the value through ListPreference
         * also persists it.
         */
        @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
        fun onGotRootForDoubleTapToTurnOffScreen(event: GotRootEvent) {
            val shell = Shell.getCachedShell()
            if (shell != null && shell.isRoot) {
                doubleTapTimeoutPreference.isVisible = (true)
                doubleTapOperationPreference.value = "TURN_OFF_SCREEN"
                doubleTapOperationPreference.setSummary(R.string.double_tap_operation_summary_turn_off_screen)
            }
        }

        override fun onResume() {
            super.onResume()

            val activity = this.activity!!

            val deviceAdminComponent = ComponentName(activity, DeviceAdminReceiver::class.java)
            val devicePolicyManager = ContextCompat.getSystemService(
                activity.applicationContext,
                DevicePolicyManager::class.java
            )!!
            // LOCK_SCREEN relies on this app's device admin component being active. When it is not
            // active on resume, a stored LOCK_SCREEN reverts to NONE, its summary is updated and
            // the timeout is hidden. Other operations are left as they are.
            if (!devicePolicyManager.isAdminActive(deviceAdminComponent)) {
                val doubleTapOperation = PrefsHelper.getStringPref(
                    activity, R.string.pref_key__double_tap_operation, "NONE"
                )?.let { runCatching { DoubleTapOperation.valueOf(it) }.getOrNull() }
                    ?: DoubleTapOperation.NONE
                if (doubleTapOperation == DoubleTapOperation.LOCK_SCREEN) {
                    doubleTapOperationPreference.value = "NONE"
                    doubleTapOperationPreference.setSummary(R.string.double_tap_operation_summary_none)
                    doubleTapTimeoutPreference.isVisible = false
                }
            }
        }

        /**
         * Must be shown as a child of PrefsFragment, because the OK handler casts parentFragment
         * to that type.
         */
        class AccessibilityConfirmationDialogFragment : DialogFragmentEx() {
            override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
                val activity = this.activity!!
                return MaterialAlertDialogBuilder(activity)
                    .apply {
                        setTitle(R.string.app_feature_accessibilityServiceExplanation_title)
                        setMessage(R.string.accessibilityService_explanation)
                        // OK remembers that the explanation was shown and opens the accessibility
                        // settings.
                        setPositiveButton(android.R.string.ok) { _, _ ->
                            PrefsHelper.putBooleanPref(activity, true, R.string.pref_key__accessibility_showed_one_time_message)
                            (parentFragment as PrefsFragment).openAccessibilitySettings()
                        }
                        // With a null listener, Cancel only dismisses the dialog and stores
                        // nothing.
                        setNegativeButton(android.R.string.cancel, null)
                    }
                    .create()
            }
        }

        /**
         * Tries each candidate intent in order and stops at the first that launches, confirming
         * with a short toast. If none launch, a different toast is shown. Results arrive through
         * gifPickLauncher.
         */
        fun pickAnimation() {

            val context = activity!!

            run {
                val intents = ThemeUtils.getCandidateIntents(8, context)
                for (e in intents) {
                    if (
                        AndroidUtils.launchFirstSuccessful(gifPickLauncher, e)
                    ) {
                        Toast.makeText(activity!!, R.string.availableWallpapers_toast, Toast.LENGTH_SHORT).show()
                        return
                    }
                }
            }
            Toast.makeText(activity!!, R.string.noPlayStore, Toast.LENGTH_SHORT).show()
        }

        /**
         * Works like pickAnimation but shows no toast on success, and its results arrive through
         * imagePickLauncher.
         */
        fun pickImage() {

            val context = context!!

            run {
                val intents = ThemeUtils.getCandidateIntents(12, context)
                for (e in intents) {
                    if (
                        AndroidUtils.launchFirstSuccessful(imagePickLauncher, e)
                    ) {
                        return
                    }
                }
            }
            Toast.makeText(activity!!, R.string.noPlayStore, Toast.LENGTH_SHORT).show()
        }

        /**
         * Prefers a vendor-specific accessibility action when some activity resolves it, and
         * otherwise uses the standard accessibility settings action.
         */
        fun openAccessibilitySettings() {
            val context = activity!!

            run {
                val samsungSettingsIntent = Intent("com.samsung.accessibility.installed_service")
                val intent = null
                    ?: (
                            if (
                                null != samsungSettingsIntent
                                    .resolveActivity(context.packageManager)
                            )
                                samsungSettingsIntent
                            else
                                null
                            )
                    ?: Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS)

                // modify() changes the receiver through apply and returns it. It stores the
                // service id, which is the package name and the service's canonical class name
                // joined by a slash, both as a direct extra and inside a bundle under the
                // show-fragment-args key.
                fun Intent.modify() =
                    apply {
                        val bundle = Bundle()

                        val accessibilityServiceId =
                            "${context.packageName}/${LockAccessibilityService::class.java.canonicalName!!}"

                        bundle.putString(
                            ":settings:fragment_args_key",
                            accessibilityServiceId
                        )
                        putExtra(":settings:fragment_args_key", accessibilityServiceId)
                        putExtra(":settings:show_fragment_args", bundle)
                    }

                // Makes two attempts in order: first the modified intent, then a plain standard
                // accessibility settings intent. Each attempt adds FLAG_ACTIVITY_NO_HISTORY, any
                // exception from a launch moves on to the next intent, and the method returns
                // after the first launch that succeeds.
                for (intent in arrayOf(
                    intent.modify(),
                    Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(
                        Intent.FLAG_ACTIVITY_NO_HISTORY
                    )
                )) {
                    try {
                        accessibilitySettingsLauncher.launch(
                            intent.addFlags(
                                Intent.FLAG_ACTIVITY_NO_HISTORY
                            )
                        )
                        return
                    } catch (e: Throwable) {
                    }
                }
                // Reached only when both launch attempts threw.
                Toast.makeText(
                    activity!!,
                    R.string.could_not_open_accessibility_settings,
                    Toast.LENGTH_LONG
                )
                    .show()
            }
        }
    }

    companion object {
        const val NO_FLAG = 0
    }
}
