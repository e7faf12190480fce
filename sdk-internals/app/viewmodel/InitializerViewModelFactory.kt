package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.lifecycle.ViewModelHost

public class InitializerViewModelFactory(
    private vararg val initializers: ViewModelInitializer<*>
) : ViewModelProvider.Factory {
    public override fun <T : ViewModel> create(modelClass: Class<T>, extras: MutableCreationExtras): T {
        val vmClass = modelClass.kotlin
        // Only whether some initializer's clazz equals the requested class matters; any match
        // yields a ViewModelHost.HostViewModel.
        val viewModel = initializers.find { it.clazz == vmClass }?.let { ViewModelHost.HostViewModel() }
        // Throws IllegalArgumentException naming the class when no initializer matches.
        return requireNotNull(viewModel) { "No initializer set for given class ${vmClass.qualifiedName}" } as T
    }
}
