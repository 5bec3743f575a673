package app.factory;

/**
 * Maps a model class to the Factory used for it.
 */
public interface FactoryProvider {

    Factory getFactory(Class<?> modelClass);
}
