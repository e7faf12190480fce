package app.diagnostics

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/** The result of an activity started for a result (the app's callbacks implement this). */
interface ActivityResultListener : ActivityResultCallback<ActivityResult> {
    fun onResult(result: ActivityResult)

    override fun onActivityResult(result: ActivityResult) = onResult(result)
}
