/*
 * Copies the current lock or system wallpaper into a user-picked document tree and reports the
 * outcome through the view model's backupState. It first tries to save the wallpaper file
 * unchanged, under its own MIME type and extension. If the type is unknown or the copy throws
 * IOException, it decodes the file to a bitmap and writes a PNG instead. Only the system
 * wallpaper, and only when no wallpaper file could be obtained, falls back to the WallpaperManager
 * drawable. Each return from the run block follows a post of Success or FailedFetching, and the
 * wallpaper file is closed afterward.
 */
package app.backup

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.documentfile.provider.DocumentFile
import app.diagnostics.DiagnosticsReporter
import androidx.core.graphics.drawable.toBitmap
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

class WallpaperBackupTask(
  private val viewModel: BackupViewModel,
  private val treeUri: Uri,
  private val manager: WallpaperManager,
  private val isLockWallpaper: Boolean,
) : () -> Unit {
  override fun invoke() {
    val applicationContext = viewModel.context
    val folder = DocumentFile.fromTreeUri(applicationContext, treeUri)
    val which = if (isLockWallpaper) WallpaperManager.FLAG_LOCK else WallpaperManager.FLAG_SYSTEM
    val getResult =
      try {
        // If getWallpaperFile throws or returns null, the code goes on with no file and may use
        // the drawable fallback below.
        manager.getWallpaperFile(which)
      } catch (e: Exception) {
        DiagnosticsReporter.recordError("failed to get wallpaper file", e)
        null
      }
    val wallpaperManagerFile = getResult
    val backupStateLiveDataSetter = viewModel.backupState
    run {
      var bitmap: Bitmap? = null
      if (wallpaperManagerFile != null) {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = false
        val fileDescriptor = wallpaperManagerFile.fileDescriptor
        // This decode is used for its effect on options. outMimeType names the file's image type,
        // which picks the extension for the unchanged copy.
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options)
        val mimeType = options.outMimeType
        if (mimeType != null) {
          val fileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
          if (fileExtension != null) {
            // A null from createFile, because there is no folder or creation fails, posts failure
            // at once without trying the PNG path.
            val newFile = folder?.createFile(mimeType, "wallpaper.$fileExtension")
            if (newFile == null) {
              backupStateLiveDataSetter.postValue(BackupState.FailedFetching)
              return@run
            }
            // copy the original file as is; on failure fall through to decoding it
            try {
              applicationContext.contentResolver.openFileDescriptor(newFile.uri, "w")?.use {
                FileOutputStream(it.fileDescriptor).use { outputStream ->
                  FileInputStream(fileDescriptor).copyTo(outputStream)
                }
              }
              backupStateLiveDataSetter.postValue(BackupState.Success)
              return@run
            } catch (e: IOException) {
              DiagnosticsReporter.recordError(
                "failed to import wallpaper file. isLockWallpaper?$isLockWallpaper . Tried to save to folder uri:$treeUri newFile:${newFile.uri}",
                e,
              )
            }
          }
        }
        val readBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor)
        if (readBitmap == null) {
          DiagnosticsReporter.recordError(
            "failed to decode bitmap from wallpaper file. isLockWallpaper?$isLockWallpaper",
            null,
          )
        }
        bitmap = readBitmap
      }
      // The drawable fallback needs both no bitmap and no wallpaper file. A file that exists but
      // fails to decode ends in FailedFetching below.
      if (bitmap == null && wallpaperManagerFile == null && !isLockWallpaper) {
        val wallpaperDrawable = manager.drawable
        if (wallpaperDrawable == null) {
          backupStateLiveDataSetter.postValue(BackupState.FailedFetching)
          return@run
        }
        bitmap = wallpaperDrawable.toBitmap()
      }
      if (bitmap == null) {
        backupStateLiveDataSetter.postValue(BackupState.FailedFetching)
        return@run
      }
      // The PNG is written at quality 100; PNG is lossless, so the quality argument has no effect.
      val pngMediaType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("png")!!
      val newFile = folder?.createFile(pngMediaType, "wallpaper.png")
      if (newFile == null) {
        backupStateLiveDataSetter.postValue(BackupState.FailedFetching)
        return@run
      }
      applicationContext.contentResolver.openFileDescriptor(newFile.uri, "w")?.use {
        FileOutputStream(it.fileDescriptor).use { outputStream ->
          bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
        }
      }
      backupStateLiveDataSetter.postValue(BackupState.Success)
      return@run
    }
    wallpaperManagerFile?.close()
  }
}
