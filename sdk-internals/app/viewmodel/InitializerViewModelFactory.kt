package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

public class InitializerViewModelFactory(
    private vararg val initializers: ViewModelInitializer<*>
) : ViewModelProvider.Factory {
    public override fun <T : ViewModel> create(modelClass: Class<T>, extras: androidx.lifecycle.viewmodel.CreationExtras): T {
        val vmClass = modelClass.kotlin
        // The first initializer whose clazz equals the requested class builds the view model.
        val viewModel = initializers.find { it.clazz == vmClass }?.initializer?.invoke(extras)
        // Throws IllegalArgumentException naming the class when no initializer matches.
        return requireNotNull(viewModel) { "No initializer set for given class ${vmClass.qualifiedName}" } as T
    }
}
