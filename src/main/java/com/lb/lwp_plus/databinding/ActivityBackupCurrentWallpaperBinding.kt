/*
 * Binds the backup screen's layout, whose root is a CoordinatorLayout that also fills rootLayout,
 * so getRoot and rootLayout return the same view. bind casts the root and then looks up, by id, a
 * toolbar, a ViewAnimator, nine plain views and five buttons.
 */
package com.lb.lwp_plus.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ViewAnimator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.MaterialToolbar
import com.lb.lwp_plus.R

/** The backup screen (res/layout/activity_backup_current_wallpaper.xml). */
class ActivityBackupCurrentWallpaperBinding(
    private val rootView: CoordinatorLayout,
    @JvmField val rootLayout: CoordinatorLayout,
    @JvmField val toolbar: MaterialToolbar,
    @JvmField val viewSwitcher: ViewAnimator,
    @JvmField val contentView: View,
    @JvmField val progressView: View,
    @JvmField val headerView: View,
    @JvmField val previewView: View,
    @JvmField val noteView: View,
    @JvmField val footerView: View,
    @JvmField val mainContent: View,
    @JvmField val primaryButtons: View,
    @JvmField val secondaryButtons: View,
    @JvmField val previewButton: Button,
    @JvmField val backupSystemWallpaperButton: Button,
    @JvmField val backupLockWallpaperButton: Button,
    @JvmField val systemLiveWallpaperInfoButton: Button,
    @JvmField val lockLiveWallpaperInfoButton: Button,
) : ViewBinding {
    override fun getRoot(): CoordinatorLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.activity_backup_current_wallpaper, parent, attachToParent))

        /**
         * The view is passed twice, once as the private root and once as rootLayout. Each !!
         * throws a NullPointerException at the first id that is not found, so every id here must
         * stay in the layout.
         */
        @JvmStatic
        fun bind(view: View) = ActivityBackupCurrentWallpaperBinding(
            view as CoordinatorLayout,
            view,
            view.findViewById<MaterialToolbar>(R.id.toolbar)!!,
            view.findViewById<ViewAnimator>(R.id.viewSwitcher)!!,
            view.findViewById<View>(R.id.contentView)!!,
            view.findViewById<View>(R.id.progressView)!!,
            view.findViewById<View>(R.id.headerView)!!,
            view.findViewById<View>(R.id.previewView)!!,
            view.findViewById<View>(R.id.noteView)!!,
            view.findViewById<View>(R.id.footerView)!!,
            view.findViewById<View>(R.id.mainContent)!!,
            view.findViewById<View>(R.id.primaryButtons)!!,
            view.findViewById<View>(R.id.secondaryButtons)!!,
            view.findViewById<Button>(R.id.previewButton)!!,
            view.findViewById<Button>(R.id.backupSystemWallpaperButton)!!,
            view.findViewById<Button>(R.id.backupLockWallpaperButton)!!,
            view.findViewById<Button>(R.id.systemLiveWallpaperInfoButton)!!,
            view.findViewById<Button>(R.id.lockLiveWallpaperInfoButton)!!,
        )
    }
}
