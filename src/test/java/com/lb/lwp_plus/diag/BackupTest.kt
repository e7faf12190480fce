/*
 * Tests that backing up the current home-screen wallpaper writes it into a folder the user picked,
 * and that a failed backup shows an error. FolderProvider acts as the picked folder. It is a
 * document tree backed by a cache directory, and it creates files through the call method that
 * DocumentsContract.createDocument uses. Each test sets a 40x20 red wallpaper, then opens the
 * backup screen from its settings item. It taps the button and answers the folder picker with
 * treeUri. Finally it waits until the expected text appears somewhere in the window.
 */
package com.lb.lwp_plus.diag

import android.Manifest
import android.app.Activity
import android.app.WallpaperManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lb.lwp_plus.R
import com.lb.lwp_plus.activities.backup_current_wallpaper.BackupCurrentWallpaperActivity
import com.lb.lwp_plus.diag.DiagTestSupport.click
import com.lb.lwp_plus.diag.DiagTestSupport.context
import com.lb.lwp_plus.diag.DiagTestSupport.prefsFragment
import com.lb.lwp_plus.diag.DiagTestSupport.startSettings
import com.lb.lwp_plus.diag.DiagTestSupport.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BackupTest {

    /** The folder the user picks: a document tree over a plain directory. */
    class FolderProvider : ContentProvider() {
        /**
         * When true, call returns an empty Bundle, so creating a document gives no Uri.
         * aFailedBackupShowsTheError uses this to make the write fail.
         */
        var gone = false

        /**
         * mkdirs runs on every access, so the directory always exists before a file is made or
         * listed in it.
         */
        val dir: File get() = File(context!!.cacheDir, "picked-folder").apply { mkdirs() }

        override fun onCreate() = true

        // DocumentsContract.createDocument: a new file in the folder, named as asked.
        override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
            // A folder that was taken away meanwhile creates nothing.
            if (gone) return Bundle()
            // The parent document Uri that createDocument puts into the extras under "uri". It is
            // used only to build the new document's Uri.
            val parent = extras!!.getParcelable("uri", Uri::class.java)!!
            val name = extras.getString(DocumentsContract.Document.COLUMN_DISPLAY_NAME)!!
            // createNewFile does nothing if the name already exists. The same Uri is then returned
            // for the existing file.
            File(dir, name).createNewFile()
            // The document id is the file name, so openFile can map the Uri back to File(dir, id).
            return Bundle().apply { putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(parent, name)) }
        }

        /**
         * parseMode turns the mode string, such as "w", into the flags that
         * ParcelFileDescriptor.open expects.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(dir, DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode))

        /**
         * The backup uses only call and openFile. The other provider operations return null or 0.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    private lateinit var folder: FolderProvider
    /**
     * A tree Uri with the document id "root" under this test's authority. It is handed back as the
     * folder the user picked.
     */
    private val treeUri = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "root")

    @Before
    fun setUp() {
        // Registers FolderProvider under AUTHORITY, so resolver calls on treeUri and its documents
        // reach this instance and its gone flag.
        folder = Robolectric.buildContentProvider(FolderProvider::class.java)
            .create(ProviderInfo().apply { authority = AUTHORITY }).get()
        // The device's shared storage, and the all-files access the user gave the app.
        ShadowEnvironment.addExternalDir("sdcard")
        // Gives the app an external storage directory and all-files access before any test opens
        // the backup screen.
        shadowOf(context).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() = DiagTestSupport.resetFirebase()

    /** Opens the screen from its settings item, backs up the home-screen wallpaper into the folder. */
    private fun backUpHomeScreenWallpaper(): BackupCurrentWallpaperActivity {
        val settings = startSettings().get()
        settings.prefsFragment().click(R.string.pref_key__backup_current_wallpaper)
        // Robolectric only records started activities, so the backup screen is built by hand from
        // the intent that the settings item started.
        val intent = shadowOf(settings).nextStartedActivity
        val activity = Robolectric.buildActivity(BackupCurrentWallpaperActivity::class.java, intent).setup().get()
        val button = activity.findViewById<View>(R.id.backupSystemWallpaperButton)!!
        assertTrue(button.isShown)
        button.performClick()
        // The button must ask for a folder with ACTION_OPEN_DOCUMENT_TREE. The result below is
        // delivered for that same request.
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.action)
        // Acts as the user picking the folder, which starts the backup in the background.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(treeUri))
        return activity
    }

    /**
     * Gathers the text of every TextView under the view, depth first, so a message is found
     * wherever it is shown in the window.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theHomeScreenWallpaperIsSavedIntoThePickedFolder() {
        setHomeScreenWallpaper()
        val activity = backUpHomeScreenWallpaper()
        val saved = context.getString(R.string.wallpaper_saved)
        waitFor { saved in texts(activity.window.decorView) }
        // single() also checks that the backup created exactly one file.
        val file = folder.dir.listFiles()!!.single()
        val bitmap = BitmapFactory.decodeFile(file.path)
        // The width of 40 and the red pixel match the wallpaper set below, so the saved file is
        // that wallpaper.
        assertEquals(40, bitmap.width)
        assertEquals(Color.RED, bitmap.getPixel(3, 3))
    }

    private fun setHomeScreenWallpaper() {
        val wallpaper = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        // Sets the bitmap with no crop hint and backup allowed, for the home screen (FLAG_SYSTEM)
        // only.
        WallpaperManager.getInstance(context).setBitmap(wallpaper, null, true, WallpaperManager.FLAG_SYSTEM)
    }

    @Test
    fun aFailedBackupShowsTheError() {
        setHomeScreenWallpaper()
        // Set before the folder is picked, so the backup's createDocument call gets no new
        // document.
        folder.gone = true
        val activity = backUpHomeScreenWallpaper()
        val error = context.getString(R.string.something_went_wrong)
        waitFor { error in texts(activity.window.decorView) }
    }

    companion object {
        /**
         * Must match the authority given to the provider in setUp and the one used to build
         * treeUri.
         */
        const val AUTHORITY = "com.lb.lwp_plus.test.folder"
    }
}
