package app.dispatch2

import android.media.MediaPlayer
import app.ads.VideoPlayerController
import com.inmobi.media.v8

/**
 * Info listener that forwards to an InMobi player or, by [type], reports stalled playback to a [VideoPlayerController].
 */
class InfoDispatcher(private val target: Any, private val type: Int) : MediaPlayer.OnInfoListener {
    override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean = when (type) {
        // Type 0 returns whatever the forwarded handler returns.
        0 -> v8.b(target as v8, mp, what, extra)
        else -> {
            val controller = target as VideoPlayerController
            // 805/804: video/audio not playing, -1004: I/O error
            if ((what == 805 || what == 804) && extra == -1004) controller.onPlaybackInterrupted()
            // For this type every info event counts as handled, whether or not playback stalled.
            true
        }
    }
}
