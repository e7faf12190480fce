package app.blockstore

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.bumptech.glide.c_2
import com.bumptech.glide.d_2
import com.google.android.gms.auth.blockstore.Blockstore
import com.google.android.gms.auth.blockstore.DeleteBytesRequest
import com.google.android.gms.auth.blockstore.RetrieveBytesRequest
import com.google.android.gms.auth.blockstore.RetrieveBytesResponse
import com.google.android.gms.auth.blockstore.StoreBytesData
import com.lb.lwp_plus.App
import compat.PackageInfoVersions

private const val GMS_MIN_VERSION = 17895000L
private const val BLOCKSTORE_MAX_BYTES = 40000

// Cached result of the GMS Blockstore availability check. null => not probed yet.
@Volatile
private var blockstoreAvailable: Boolean? = null

/**
 * Remove [keys] from GMS Blockstore if available. No-op when [keys] is empty, or when GMS
 * is absent or the build is too old.
 */
fun deleteBlockstoreKeys(context: Context, keys: List<String>) {
    // Returning here skips the availability probe, so it is not cached yet.
    if (keys.isEmpty()) return
    val client = if (isBlockstoreAvailable(context)) Blockstore.getClient(context) else null ?: return
    val req = DeleteBytesRequest.Builder().setKeys(keys).build()
    val task = d_2.b(client.deleteBytes(req))
    if (task.isSuccessful) {
        val deleted = task.result as Boolean
        return
    }
    task.exception
}

// Returns false if Google Play Services is absent, not a system app, or a version too old
// to support GMS Blockstore. Caches the result.
private fun isBlockstoreAvailable(context: Context): Boolean {
    // The first probe's answer, including false, is kept for the life of the process. Concurrent
    // first calls may each probe, but they write the same value.
    blockstoreAvailable?.let { return it }

    @Suppress("DEPRECATION")
    val installed = try {
        val info = context.packageManager.getPackageInfo("com.google.android.gms", 0)
        // A non-system copy of the GMS package counts as unavailable, whatever its version.
        val isSystem = (info.applicationInfo!!.flags and ApplicationInfo.FLAG_SYSTEM) != 0
        if (isSystem) {
            PackageInfoVersions.getLongVersionCode(info) >= GMS_MIN_VERSION
        } else {
            false
        }
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    blockstoreAvailable = installed
    return installed
}

// Retrieves all stored entries when [keys] is empty.
fun retrieveBytes(context: Context, keys: List<String>): c_2 {
    val client = if (isBlockstoreAvailable(context)) Blockstore.getClient(context) else null
        ?: return EmptyRetrieveResult()
    val req = RetrieveBytesRequest.Builder()
        .apply {
            if (keys.isEmpty()) setRetrieveAll(true) else setKeys(keys)
        }
        .build()
    val task = d_2.b(client.retrieveBytes(req))
    if (task.isSuccessful) {
        return DonatedSource((task.result as RetrieveBytesResponse).blockstoreDataMap)
    }
    task.exception
    // A failed retrieval looks the same to callers as GMS being unavailable.
    return EmptyRetrieveResult()
}

/**
 * Persist [bytes] as an opaque Blockstore value under [key]. No-op when GMS is
 * absent or the payload exceeds 40000 bytes.
 */
fun storeBytes2(context: App, key: String, bytes: ByteArray) {
    // Oversized payloads are dropped silently before any availability probe or GMS call.
    if (bytes.size > BLOCKSTORE_MAX_BYTES) return
    val client = if (isBlockstoreAvailable(context)) Blockstore.getClient(context) else null ?: return
    val encryptionTask = d_2.b(client.isEndToEndEncryptionAvailable())
    // Cloud backup is enabled only when the end-to-end encryption check succeeds and reports true.
    // A failed check stores the value without cloud backup rather than aborting.
    val backup = encryptionTask.isSuccessful && (encryptionTask.result as Boolean)
    val data = StoreBytesData.Builder()
        .setBytes(bytes)
        .setKey(key)
        .setShouldBackupToCloud(backup)
        .build()
    val storeTask = d_2.b(client.storeBytes(data))
    if (storeTask.isSuccessful) return
    storeTask.exception
}
