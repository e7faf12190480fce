/*
 * Hosts the tutorial's navigation graph. It uses the toolbar as an action bar that follows the
 * navigation controller, lays the window out edge to edge with a dark status bar over the
 * surface-container color, and adds a menu provider and a fab click handler. Up navigation is
 * resolved through the same AppBarConfiguration that is built in onCreate. finishTutorial stores
 * the done flag, then replaces this activity with MainActivity.
 */
package com.lb.lwp_plus.activities.tutorial

import android.content.Intent
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.navigateUp
import wallpaper.callbacks.CallbackDispatcher
import com.lb.lwp_plus.R
import com.lb.lwp_plus.databinding.TutorialBinding
import app.ui.handlers.ClickHandler
import app.listeners.ActivityMenuHandler
import app.task.AppUtils
import app.core.PrefsHelper
import com.lb.lwp_plus.activities.main.MainActivity
import screens.NavigateUpFallback
import app.diagnostics.ThemeUtils

class TutorialActivity :
    AppCompatActivity() {


    /**
     * Inflated on first access, which happens in onCreate's setContentView. Skipping
     * synchronization is fine here because the binding is only touched on the main thread.
     */
    val binding: TutorialBinding by lazy(LazyThreadSafetyMode.NONE) {
        TutorialBinding.inflate(layoutInflater)
    }

    /**
     * Assigned in onCreate; onSupportNavigateUp reads it and depends on that having happened.
     */
    lateinit var appBarConfiguration: AppBarConfiguration


    override fun onSupportNavigateUp(): Boolean {
        val navController =
            AppUtils.findNavController(this)

        // When the controller cannot go up, navigateUp hands the decision to the configuration's
        // fallback listener. super runs only if that also returns false.
        return navController.navigateUp(
            appBarConfiguration
        ) || super.onSupportNavigateUp()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        setSupportActionBar(
            binding.toolbar
        )

        val barColor =
            ThemeUtils.getThemeColor(this, R.attr.colorSurfaceContainer)
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(barColor)
        )

        ViewCompat.setOnApplyWindowInsetsListener(
            binding.appBar,
            CallbackDispatcher(this, 9)
        )

        // This lookup comes after setContentView has put the layout containing the navigation host
        // in place.
        val navController =
            AppUtils.findNavController(this)

        // Built from the whole graph, so only the graph's start destination counts as top level
        // and shows no up arrow.
        appBarConfiguration =
            AppBarConfiguration.Builder(navController.graph)
                .setFallbackOnNavigateUpListener(NavigateUpFallback())
                .build()

        NavigationUI.setupActionBarWithNavController(
            this,
            navController,
            appBarConfiguration
        )

        addMenuProvider(
            ActivityMenuHandler(
                this,
                2
            )
        )

        binding.fab.setOnClickListener(
            ClickHandler(
                this,
                9
            )
        )


    }


    /**
     * The last step's button: the tutorial is stored as done and the main screen opens in its
     * place, as the menu's item does.
     */
    fun finishTutorial() {
        // The flag is written before MainActivity starts, so that screen already sees the tutorial
        // as done.
        PrefsHelper.putBooleanPref(this, true, R.string.pref_key__did_finish_tutorial)
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes the tutorial from the back stack, so pressing back in MainActivity
        // does not return here.
        finish()
    }

    companion object {
        const val defaultValue = 0
    }

}
