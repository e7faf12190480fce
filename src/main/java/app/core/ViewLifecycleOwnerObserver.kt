package app.core

import app.binding.ViewBindingDelegate

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

class ViewLifecycleOwnerObserver(
    private val delegate: ViewBindingDelegate<*>
) : Observer<LifecycleOwner?>
{
    /**
     * A null owner is ignored; otherwise the new view's lifecycle gets an observer that drops the
     * stored binding when that view is destroyed.
     */
    override fun onChanged(
        viewLifecycleOwner: LifecycleOwner?
    ){
        (viewLifecycleOwner ?: return)
            .lifecycle
            .addObserver(ViewBindingDelegate.ViewDestroyedObserver(delegate))
    }
}
