package com.lb.lwp_plus

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import app.core.PrefsHelper
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The start command: plays Android's part. It starts the activity that the manifest's
 * MAIN / LAUNCHER intent names (or, with -Dstart=CLASS, any activity or the wallpaper service of
 * the manifest), runs it to resumed, lets the main looper idle, writes a screenshot to
 * target/screens/NAME.png and prints the texts on screen.
 * -Ddata=PATH hands the activity a file as its data (a content Uri, as a picker does);
 * -Dclick="name,..." taps views, menu items (by id name) or settings items (by key) before the
 * screenshot; a dialog that then shows gets a screenshot of its own.
 * -Dprefs="key=value;..." puts values (true / false / whole numbers / text) into the default
 * shared preferences first, as an earlier run of the app would have; -Dfiles="NAME=PATH;..." copies
 * files into the app's files dir first.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi", application = HostApp::class)
class StartHarness {

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        putPrefs(System.getProperty("prefs").orEmpty())
        putFiles(System.getProperty("files").orEmpty())
        val name = System.getProperty("start").orEmpty().ifEmpty {
            context.packageManager.getLaunchIntentForPackage(context.packageName)!!.component!!.className
        }
        val cls = Class.forName(name)
        if (Service::class.java.isAssignableFrom(cls)) {
            WallpaperHost.run(cls.asSubclass(Service::class.java), screenFile(cls))
            return
        }
        val intent = Intent(context, cls)
        System.getProperty("data")?.let { path ->
            // A picked file, as a picker hands it on: a content Uri of the app's FileProvider.
            val copy = File(context.cacheDir, File(path).name)
            File(path).copyTo(copy, overwrite = true)
            intent.data = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", copy)
        }
        val controller = Robolectric.buildActivity(cls.asSubclass(Activity::class.java), intent).setup()
        idle()
        // The app may have moved on to another activity (a first run opens the tutorial).
        val next = shadowOf(controller.get()).nextStartedActivity
        val activity = if (next != null && controller.get().isFinishing) {
            Robolectric.buildActivity(
                Class.forName(next.component!!.className).asSubclass(Activity::class.java), next
            ).setup().get().also { idle() }
        } else controller.get()
        // -Dclick="name,...": taps the views (or menu items) with these ids, one after another.
        for (name in System.getProperty("click").orEmpty().split(',').filter { it.isNotBlank() }) {
            val id = activity.resources.getIdentifier(name, "id", activity.packageName)
            // a view, else a menu item, else a settings item (by its key)
            activity.findViewById<View>(id).takeIf { id != 0 }?.performClick()
                ?: toolbars(activity.window.decorView).firstOrNull { id != 0 && it.menu.findItem(id) != null }?.menu?.performIdentifierAction(id, 0)
                ?: (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<PreferenceFragmentCompat>()
                    .firstNotNullOf { it.findPreference<Preference>(name) }.performClick()
            idle()
        }
        val root = activity.window.decorView
        val file = screenFile(activity.javaClass)
        save(root, file)
        println("started " + activity.javaClass.name + ", screenshot " + file)
        texts(root).forEach { println("text: $it") }
        // A dialog shows in a window of its own.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { dialog ->
            val dialogFile = File(file.path.removeSuffix(".png") + "-dialog.png")
            save(dialog, dialogFile)
            println("dialog, screenshot $dialogFile")
            texts(dialog).forEach { println("text: $it") }
        }
    }

    private fun putPrefs(spec: String) {
        val editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        for (pair in spec.split(';').filter { it.contains('=') }) {
            val (key, value) = pair.split('=', limit = 2)
            when {
                value == "true" || value == "false" -> editor.putBoolean(key, value.toBoolean())
                value.toIntOrNull() != null -> editor.putInt(key, value.toInt())
                else -> editor.putString(key, value)
            }
        }
        editor.commit()
    }

    /** -Dfiles="NAME=PATH;..." copies files into the app's files dir (e.g. the wallpaper's image / animation). */
    private fun putFiles(spec: String) {
        for (pair in spec.split(';').filter { it.contains('=') }) {
            val (name, path) = pair.split('=', limit = 2)
            File(path).copyTo(File(RuntimeEnvironment.getApplication().filesDir, name), overwrite = true)
        }
    }

    companion object {
        /** Lets the main looper run, with its clock moving on (frames, delays), and background threads work. */
        fun idle() {
            repeat(30) {
                // The display asks for frames while an activity shows (the splash screen waits in
                // its pre-draw listener).
                ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
                    .forEach { it.window.decorView.requestLayout() }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(30)
            }
        }

        /**
         * Statics that outlive a test under Robolectric and hold the previous test's application:
         * PrefsHelper's preferences, FileProvider's roots and the default AndroidViewModel factory.
         */
        fun resetStatics() {
            PrefsHelper::class.java.getDeclaredField("prefs").apply { isAccessible = true }.set(PrefsHelper, null)
            (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
            ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        }

        fun screenFile(cls: Class<*>) = File("target/screens/" + cls.simpleName + ".png")

        fun save(bitmap: Bitmap, file: File) {
            file.parentFile!!.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }

        fun save(root: View, file: File) {
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            save(bitmap, file)
        }

        fun toolbars(view: View): List<Toolbar> = when (view) {
            is Toolbar -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { toolbars(view.getChildAt(it)) }
            else -> emptyList()
        }

        fun texts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
