package app.blockstore

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat
import app.billing.TaggedDispatcher
import com.google.android.gms.auth.blockstore.Blockstore
import com.google.android.gms.auth.blockstore.DeleteBytesRequest
import com.google.android.gms.auth.blockstore.RetrieveBytesRequest
import com.google.android.gms.auth.blockstore.RetrieveBytesResponse
import com.google.android.gms.auth.blockstore.StoreBytesData
import com.google.android.gms.tasks.Task
import com.lb.lwp_plus.App
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import kotlin.jvm.internal.Ref

private const val GMS_MIN_VERSION = 17895000L
private const val BLOCKSTORE_MAX_BYTES = 40000

/** Play services Block Store, used blocking: call it off the main thread. */
object BlockstoreStore {

// Cached result of the GMS Blockstore availability check. null => not probed yet.
@Volatile
var blockstoreAvailable: Boolean? = null

/**
 * Waits for [task] and gives it back completed. The listener (TaggedDispatcher.onComplete) runs on
 * the thread that completes the task.
 */
private fun <T> await(task: Task<T>): Task<T> {
    val completed = Ref.ObjectRef<Any?>()
    val latch = CountDownLatch(1)
    @Suppress("UNCHECKED_CAST")
    (task as Task<Any?>).addOnCompleteListener(Executor { it.run() }, TaggedDispatcher(0, completed, latch))
    latch.await()
    @Suppress("UNCHECKED_CAST")
    return completed.element as Task<T>
}

/**
 * Remove [keys] from GMS Blockstore if available. No-op when [keys] is empty, or when GMS
 * is absent or the build is too old.
 */
fun deleteKeys(context: Context, keys: List<String>) {
    // Returning here skips the availability probe, so it is not cached yet.
    if (keys.isEmpty()) return
    val client = if (isBlockstoreAvailable(context)) Blockstore.getClient(context) else null ?: return
    val req = DeleteBytesRequest.Builder().setKeys(keys).build()
    val task = await(client.deleteBytes(req))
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
            PackageInfoCompat.getLongVersionCode(info) >= GMS_MIN_VERSION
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
fun retrieveBytes(context: Context, keys: List<String>): BlockstoreResult {
    val client = if (isBlockstoreAvailable(context)) Blockstore.getClient(context) else null
        ?: return EmptyRetrieveResult()
    val req = RetrieveBytesRequest.Builder()
        .apply {
            if (keys.isEmpty()) setRetrieveAll(true) else setKeys(keys)
        }
        .build()
    val task = await(client.retrieveBytes(req))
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
fun storeBytes(context: App, key: String, bytes: ByteArray) {
    // Oversized payloads are dropped silently before any availability probe or GMS call.
    if (bytes.size > BLOCKSTORE_MAX_BYTES) return
    val client = if (isBlockstoreAvailable(context)) Blockstore.getClient(context) else null ?: return
    val encryptionTask = await(client.isEndToEndEncryptionAvailable())
    // Cloud backup is enabled only when the end-to-end encryption check succeeds and reports true.
    // A failed check stores the value without cloud backup rather than aborting.
    val backup = encryptionTask.isSuccessful && (encryptionTask.result as Boolean)
    val data = StoreBytesData.Builder()
        .setBytes(bytes)
        .setKey(key)
        .setShouldBackupToCloud(backup)
        .build()
    val storeTask = await(client.storeBytes(data))
    if (storeTask.isSuccessful) return
    storeTask.exception
}
}
