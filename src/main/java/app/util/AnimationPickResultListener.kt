/*
 * Handles the result of a content pick. Results with no intent or no data URI are ignored. The
 * content resolver's MIME type must be GIF or WebP, or a toast is shown and nothing more happens.
 * An accepted URI goes, in a new intent, to the animation cropper through the fragment's cropper
 * launcher.
 */
package app.util

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.result.ActivityResult
import app.diagnostics.ActivityResultListener
import com.lb.lwp_plus.R
import com.lb.lwp_plus.activities.gif_animation_cropper.GifAnimationCropperActivity
import com.lb.lwp_plus.activities.tutorial.fragments.Fragment3ChooseContent

class AnimationPickResultListener : ActivityResultListener {

    @JvmField
    val kind : Int

    @JvmField
    var value : Any? = null


    /**
     * value must be the choose-content fragment, since onResult casts it to that type.
     */
    constructor(value: Any?, type: Int) {
        this.kind = type
        this.value = value
    }

    override fun onResult(result: ActivityResult){

        val data: Intent = result.data ?: return

        val uri: Uri = data.data ?: return

        val fragment : Fragment3ChooseContent = value as Fragment3ChooseContent


        val mime = fragment.activity!!.contentResolver.getType(uri)

        if(mime != "image/webp" && mime != "image/gif"){
            Toast.makeText(fragment.activity, R.string.lwp_must_be_gif_or_webp, Toast.LENGTH_SHORT).show()
            return
        }

        val intent = Intent(fragment.activity, GifAnimationCropperActivity::class.java)

        intent.data = uri

        // The cropper's result goes to the launcher that stores the animation (ChooseContentListener
        // 5), not back to this pick launcher.
        fragment.animationCropperLauncher.launch(intent)
    }

    override fun toString(): String {
        when (kind) {
            else -> return super.toString()
        }
    }

}
