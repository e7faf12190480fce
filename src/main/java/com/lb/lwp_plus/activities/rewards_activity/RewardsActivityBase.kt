/*
 * Sets up the rewards screen once in onCreate. It registers a back callback, draws edge to edge,
 * and gives the recycler view a four-span grid whose cells it sizes itself. It then wires the view
 * model's state, the consent LiveData and AppAdLoader's state to observers, and the two buttons to
 * click listeners. onCreate is final, so subclasses cannot change this setup or its order.
 * rewardItems and totalPoints are public fields for other code to fill and read; nothing in
 * onCreate assigns them.
 */
package com.lb.lwp_plus.activities.rewards_activity

import ads.RewardsStateObserver
import ads.AppAdLoader
import android.os.Build
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import backpress.SimpleBackCallback
import wallpaper.callbacks.CallbackDispatcher
import com.lb.common_utils.BoundActivity
import com.lb.lwp_plus.R
import app.consent.ConsentManager
import com.lb.lwp_plus.databinding.ActivityRewardsBinding
import app.backup.LiveDataObserverAdapter
import app.rewards.RewardItem
import app.rewards.RewardsAdapter
import app.rewards.RewardsClickListener
import app.rewards.RewardsUpdateObserver
import app.rewards.RewardsUpdater
import app.diagnostics.ThemeUtils
import viewmodel.RewardsViewModel
import java.lang.ref.WeakReference

abstract class RewardsActivityBase :
    BoundActivity<ActivityRewardsBinding>(ActivityRewardsBinding::inflate) {

    /**
     * Built enabled, but onCreate disables it right after registering it. Until other code
     * re-enables it, back presses get the default handling.
     */
    @JvmField
    val backCallback = SimpleBackCallback(true, 1)

    /**
     * Null until other code assigns it; readers have to handle the null case.
     */
    @JvmField
    var rewardItems: Array<RewardItem>? = null

    @JvmField
    var totalPoints = 0

    lateinit var viewModel: RewardsViewModel

    /**
     * Final, so every subclass gets this exact setup sequence and cannot reorder or skip steps in
     * it.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val callback = backCallback
        onBackPressedDispatcher.addCallback(this, callback)
        callback.isEnabled = false

        // On API 35 and above the default edge-to-edge styling is used. Below that, the status bar
        // gets a dark style over the theme's primary color, so its icons stay light on that color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            enableEdgeToEdge()
        } else {
            val primaryColor =
                ThemeUtils.getThemeColor(this, R.attr.colorPrimary)
            enableEdgeToEdge(
                statusBarStyle = SystemBarStyle.dark(primaryColor)
            )
        }

        ViewCompat.setOnApplyWindowInsetsListener(
            binding.root,
            CallbackDispatcher(this, 8)
        )

        // Scoped to this activity, so the same view model instance survives configuration changes.
        viewModel =
            ViewModelProvider(this)[RewardsViewModel::class.java]

        binding.recyclerView.layoutManager = RewardLayoutManager(this)

        binding.titleText.text =
            getString(R.string.draw_reward_title, 365L)

        viewModel.stateUpdates.observe(
            this,
            LiveDataObserverAdapter(RewardsStateObserver(this, 9), 4)
        )

        binding.primaryButton.setOnClickListener(
            RewardsClickListener(this, 0)
        )

        // This updater is fed by two sources: the privacy-options LiveData and the ad loader's
        // state. The second updater below pairs consentReady with the same ad state, so
        // AppAdLoader.state ends up with two observers on this activity.
        val rewardsUpdater = RewardsUpdater(this, 0)

        ConsentManager.privacyOptionsRequired.observe(
            this,
            LiveDataObserverAdapter(RewardsUpdateObserver(rewardsUpdater, 0), 4)
        )

        val adLoader = AppAdLoader

        adLoader.state.observe(
            this,
            LiveDataObserverAdapter(RewardsUpdateObserver(rewardsUpdater, 1), 4)
        )

        ConsentManager.showConsentFormIfRequired(this, true)

        binding.secondaryButton.setOnClickListener(
            RewardsClickListener(this, 1)
        )

        // AppAdLoader is referenced without construction and outlives this activity. Holding the
        // activity through a WeakReference lets a destroyed activity be garbage-collected instead
        // of being kept alive by the loader.
        adLoader.activityRef =
            WeakReference(this)

        val adStateUpdater = RewardsUpdater(this, 1)

        ConsentManager.consentReady.observe(
            this,
            LiveDataObserverAdapter(RewardsUpdateObserver(adStateUpdater, 0), 4)
        )

        adLoader.state.observe(
            this,
            LiveDataObserverAdapter(RewardsUpdateObserver(adStateUpdater, 1), 4)
        )

        // The adapter is attached last, after the layout manager and all observers are in place.
        binding.recyclerView.adapter =
            RewardsAdapter(this)
    }

    // Cells take an equal share of the width; their height is capped by the screen height per span.
    private class RewardLayoutManager(
        activity: RewardsActivityBase
    ) : GridLayoutManager(
        activity,
        4
    ) {

        /**
         * Computed once from the screen height. For example, a 2400 px tall screen with 4 spans
         * caps each cell at 600 px.
         */
        private val maxHeight: Int =
            activity.resources.displayMetrics.heightPixels / spanCount

        /**
         * Rather than only validating, this rewrites every child's params to the current grid
         * width divided by the span count. It returns true, so RecyclerView keeps those params.
         * Example: a 1080 px wide grid gives 270 px cells, and the height is min(600, 270) = 270,
         * making the cells square. Only a grid much wider than the screen is tall would hit the
         * height cap.
         */
        override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
            val layoutWidth = width
            val availableGridWidth =
                layoutWidth / spanCount
            lp.width = availableGridWidth
            lp.height = minOf(
                maxHeight,
                layoutWidth / spanCount
            )
            return true
        }
    }

    companion object {
        const val defaultIndex = 0
    }
}
