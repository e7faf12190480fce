/*
 * Base class for the tutorial's step fragments, each of which must configure the shared floating
 * action button through onConfigureFab. A screen view is logged when the fragment is first
 * created, but not when it is restored from saved state. Every new view lifecycle also gets a
 * ScreenViewLogger named after the concrete subclass. The NavController is looked up lazily and
 * then cached for the life of the fragment instance.
 */
package com.lb.lwp_plus.activities.tutorial

import analytics.Analytics
import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.google.android.material.floatingactionbutton.FloatingActionButton
import screens.ScreenViewLogger

abstract class BaseTutorialFragment : Fragment {


    constructor() : super()

    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId)

    /**
     * The lookup runs on first access, not at construction, because findNavController needs the
     * fragment to be attached. Later calls reuse the same controller.
     */
    @JvmField
    val navControllerLazy: Lazy<NavController> =
        lazy {
            findNavController()
        }

    fun getNavController(): NavController =
        navControllerLazy.value

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null bundle means a fresh creation. Recreations such as rotation pass a bundle and are
        // not logged twice.
        if (savedInstanceState == null) {
            Analytics.logScreenViewForObject(
                activity!!,
                null,
                this
            )
        }
    }

    /**
     * Subclasses overriding this must call super, or their view never gets the ScreenViewLogger.
     */
    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycle.addObserver(
            ScreenViewLogger(
                this::class.java.simpleName
            )
        )
    }

    abstract fun onConfigureFab(fab: FloatingActionButton)

}
