/*
 * Keeps an insertion-ordered map from WorkId to WorkIdHolder, creating holders on demand and
 * removing them one at a time or by workSpecId. It can also store JSON values under string keys
 * and wrap the whole map in a JsonMap.
 */
package app.work

import app.json.JsonMap
import app.json.JsonValue
import app.model.WorkId

class WorkIdMap(mode: Int) {
    val map: LinkedHashMap<Any, Any>

    init {
        when (mode) {
            1 -> map = LinkedHashMap()
            else -> map = LinkedHashMap()
        }
    }

    fun snapshot(): JsonMap = JsonMap(map)

    fun put(element: JsonValue, key: String): JsonValue? = map.put(key, element) as JsonValue?

    fun remove(id: WorkId): WorkIdHolder? = map.remove(id) as WorkIdHolder?

    fun removeByWorkSpecId(workSpecId: String): List<WorkIdHolder> {
        val current = map
        val removed = LinkedHashMap<Any, Any>()
        // Matches are collected into a separate map first, because removing from current while
        // iterating its entries would throw ConcurrentModificationException.
        for (entry in current.entries) {
            if ((entry.key as WorkId).workSpecId == workSpecId) {
                removed.put(entry.key, entry.value)
            }
        }
        for (id in removed.keys) {
            current.remove(id)
        }
        return removed.values.toList() as List<WorkIdHolder>
    }

    /**
     * Returns the existing holder for the id, or stores and returns a new one, so repeated calls
     * with an equal id give the same holder.
     */
    fun getOrCreate(id: WorkId): WorkIdHolder {
        val current = map
        var value = current.get(id)
        if (value == null) {
            value = WorkIdHolder(id)
            current.put(id, value)
        }
        return value as WorkIdHolder
    }
}
