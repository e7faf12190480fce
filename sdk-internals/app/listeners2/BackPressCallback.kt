// Third-party branch split out of the app class app.listeners2.BackPressCallback (src/main/java/app/listeners2/BackPressCallback.kt):
// kind 3, the NavController's internal back-press callback, with its constructor. Moved unchanged; not compiled.
package app.listeners2

import s0.NavController

class BackPressCallback @JvmOverloads constructor(private val target: Any, private val kind: Int, enabled: Boolean = true) : c.t_2(enabled){
    /**
     * The NavController form uses kind 3 and starts with enabled set to false.
     */
    constructor (navController: NavController) : this (navController, 3, false)

    override fun b()
    {
        when(kind) {
            else ->     {
            (target as NavController).m()    }
        }
    }
}
