package app.viewmodel

import androidx.lifecycle.ViewModel
import kotlin.reflect.KClass

/**
 * clazz is the sole key the factory compares against the requested class; initializer builds the
 * view model of that class.
 */
public class ViewModelInitializer<VM : ViewModel>(
    internal val clazz: KClass<VM>,
    internal val initializer: androidx.lifecycle.viewmodel.CreationExtras.() -> VM,
)
