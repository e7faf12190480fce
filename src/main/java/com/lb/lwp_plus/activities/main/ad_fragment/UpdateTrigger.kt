package com.lb.lwp_plus.activities.main.ad_fragment

/**
 * Runs the ad area's update task whenever one of its sources changes: kind 0 the ad policy,
 * 1 the ad state, 2 the ads flag.
 */
class UpdateTrigger(val task: Runnable, val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        task.run()
    }
}
