package settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContract

/** The return from a settings screen, which gives no result of its own. */
object SettingsResult {

    /** Opens the system screen that grants this app all-files access. */
    class AllFilesAccessContract : ActivityResultContract<Unit?, SettingsResult>() {
        override fun createIntent(context: Context, input: Unit?): Intent =
            Intent(
                Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.fromParts("package", context.packageName, null)
            )

        override fun parseResult(resultCode: Int, intent: Intent?): SettingsResult = SettingsResult
    }
}
