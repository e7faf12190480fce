package app.core

import app.lifecycle.LifecycleHost

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

class OwnerObserver(
    private val owner: LifecycleHost
) : Observer<LifecycleOwner?>
{
    /**
     * A null owner is ignored; otherwise a new ConsentNotObtainedState for the stored host goes to
     * its lifecycle's a.
     */
    override fun onChanged(
        owner_: LifecycleOwner?
    ){
        (owner_ ?: return)
            .lifecycle
            .a(ConsentNotObtainedState(owner, 0))
    }
}
