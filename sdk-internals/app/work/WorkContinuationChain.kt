/*
 * Keeps work requests, their id strings and an enqueued flag for a WorkRuntime.
 */
package app.work

import app.workapi.ContinuationBase
import app.workcore.WorkLogger
import app.workcore.WorkRequest

class WorkContinuationChain(
    val workManager: WorkRuntime,
    val work: List<WorkRequest>
) : ContinuationBase() {
    val ids: ArrayList<String>
    val allIds: ArrayList<String>
    var isEnqueued: Boolean = false

    init {
        // Both lists start with every request's id string in input order, and ids is presized to
        // the request count.
        this.ids = ArrayList(work.size)
        this.allIds = ArrayList()
        for (i in work.indices) {
            val s = work[i].id.toString()
            ids.add(s)
            allIds.add(s)
        }
    }

    companion object {
        val TAG: String = WorkLogger.tagWithPrefix("WorkContinuationImpl")

        /**
         * Adds the chain's ids to visited and returns true on the first visited id found in
         * newHashSet's result; otherwise it removes the chain's ids again and returns false.
         */
        fun hasCycle(chain: WorkContinuationChain, visited: HashSet<String>): Boolean {
            visited.addAll(chain.ids)
            val others = newHashSet(chain)
            for (s in visited) {
                if (others.contains(s)) {
                    return true
                }
            }
            visited.removeAll(chain.ids)
            return false
        }

        fun newHashSet(chain: WorkContinuationChain): HashSet<String> {
            val set = HashSet<String>()
            return set
        }
    }
}
