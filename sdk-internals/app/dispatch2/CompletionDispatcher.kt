package app.dispatch2

import android.media.MediaPlayer
import app.ads.VideoPlayerController
import com.inmobi.media.v8

/**
 * Completion listener that forwards to an InMobi player or, by [type], ends playback of a [VideoPlayerController].
 */
class CompletionDispatcher(private val target: Any, private val type: Int) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {
        when (type) {
            0 -> v8.a(target as v8, mp)
            else -> {
                // For a 60000 ms video the threshold is 60000 - 3000 = 57000 ms.
                val probableDuration = mp.duration - (mp.duration * 0.05)
                val controller = target as VideoPlayerController
                // Stopping within the last 5% of the duration counts as finished
                if (controller.playbackPosition >= probableDuration) {
                    // With no listener set, a finished playback reports nothing.
                    controller.listener?.onVideoCompleted()
                } else controller.onPlaybackInterrupted()
            }
        }
    }
}
