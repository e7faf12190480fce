// Third-party part split out of the app class app.work.DatabaseOpenHelperFactory (src/main/java/app/work/DatabaseOpenHelperFactory.kt):
// the WorkManager no-backup SupportSQLiteOpenHelper.Factory create(). Moved unchanged; not compiled.
package app.work

import android.content.Context
import app.sqlite.OpenHelper
import app.sqlite.OpenHelperConfig
import app.sqlite.OpenHelperFactory
import app.sqlitedb.DatabaseOpenHelper

class DatabaseOpenHelperFactory(val context: Context) : OpenHelperFactory {
    override fun create(config: OpenHelperConfig): OpenHelper {
        val ctx = context
        val callback = config.callback
        val name = config.name
        // An empty name is rejected the same way as null.
        if (name == null || name.length == 0) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }
        return DatabaseOpenHelper(ctx, name, callback, true, true)
    }
}
