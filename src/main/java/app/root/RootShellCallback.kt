package app.root

import android.content.Context
import android.widget.Toast
import com.topjohnwu.superuser.Shell
import com.lb.lwp_plus.R
import android.content.Intent

class RootShellCallback(val context: Context) : Shell.GetShellCallback {
    /** The root shell request's answer: root starts the setup, else a root manager app opens. */
    override fun onShell(session: Shell) {
        // When the session already has root, setup starts directly and no manager app is opened.
        if (session.isRoot) {
            RootSetup().start()
            return
        }
        // The cached shell is closed before the user is sent to a manager app.
        Shell.getCachedShell()?.close()
        Toast.makeText(context, R.string.could_not_find_root_manager, Toast.LENGTH_SHORT).show()
        val pkgs = arrayOf(
            "com.topjohnwu.magisk",
            "eu.chainfire.supersu",
            "com.koushikdutta.superuser",
            "com.noshufou.android.su",
            "me.phh.superuser"
        )
        // Opens the first installed root manager app.
        for (pkg in pkgs) {
            // A lookup error counts as not installed, and the loop moves on to the next package.
            val intent = runCatching {
                context.packageManager.getLaunchIntentForPackage(pkg)
            }.getOrElse { null }
            // startActivity needs FLAG_ACTIVITY_NEW_TASK when context is not an Activity.
            val launch = intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (launch == null) continue
            // Only the first listed package gets the "section" extra.
            if (pkg == "com.topjohnwu.magisk") {
                launch.putExtra("section", "superuser")
            }
            context.startActivity(launch)
            break
        }
    }
}
