/*
 * Supplies a ViewModelProvider.Factory chosen by the requested model class.
 */
package app.factory;

import androidx.lifecycle.ViewModelProvider.Factory;

public interface FactoryProvider {

    Factory getFactory(Class<?> modelClass);
}
