/*
 * Wraps a single WorkId and holds it read-only.
 */
package app.work

import app.model.WorkId

class WorkIdHolder(val workId: WorkId)
