/*
 * Holds a prefixed log tag and three SQLite side-file name suffixes.
 */
package app.work

import app.workcore.WorkLogger

abstract class DatabasePathHelper {
    companion object {
        val TAG = WorkLogger.tagWithPrefix("WrkDbPathHelper")
        val SUFFIXES = arrayOf("-journal", "-shm", "-wal")
    }
}
