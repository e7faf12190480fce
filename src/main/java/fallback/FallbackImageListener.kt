/*
 * Glide listener for the ad area's house images: a failed load is recorded and the view switcher
 * flips to the alternate view, while a successful load changes nothing.
 */
package fallback

import android.graphics.drawable.Drawable
import app.diagnostics.DiagnosticsReporter
import app.work.ViewUtils
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lb.lwp_plus.databinding.AdFragmentBinding

/** Shows the ad area's alternate view when a house image can't be loaded. */
class FallbackImageListener(private val binding: AdFragmentBinding) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        DiagnosticsReporter.recordError("AdFragment could not load a house image", e)
        ViewUtils.setDisplayedChild(binding.fragmentAdViewSwitcher, binding.alternateView)
        // Returning false leaves Glide to run its own error handling on the target as well.
        return false
    }

    /**
     * False lets Glide set the drawable on the target as usual.
     */
    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean =
        false
}
