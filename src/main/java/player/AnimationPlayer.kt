package player

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import callbacks.PlayerListener
import playstate.AnimationState

/**
 * Plays the GIF cropper's animation: hands the decoded drawable to its listener (the image view)
 * and starts, resumes and releases it.
 */
class AnimationPlayer(private val kind: Int) {

    var listener: PlayerListener? = null
    var state = AnimationState.Stopped

    /** The animation being shown. */
    var frameDrawable: Drawable? = null
        private set

    /** A drawable shown over the animation, paused and resumed with it; the cropper sets none. */
    var overlayDrawable: Drawable? = null

    fun play(drawable: Drawable) {
        frameDrawable = drawable
        listener?.invoke(drawable)
        state = AnimationState.Playing
        drawable.setVisible(true, true)
        (drawable as? Animatable)?.start()
    }

    /** Goes on with an animation that onPause paused. */
    fun resume() {
        if (state != AnimationState.Paused)
            return
        state = AnimationState.Playing
        frameDrawable?.setVisible(true, false)
        overlayDrawable?.setVisible(true, false)
        (frameDrawable as? Animatable)?.start()
    }

    fun release() {
        (frameDrawable as? Animatable)?.stop()
        listener?.invoke(null)
        listener = null
        frameDrawable = null
        overlayDrawable = null
        state = AnimationState.Stopped
    }
}
