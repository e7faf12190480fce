package app.inject;

import app.provider.Provider;

/**
 * An object capable of providing instances of type {@code T}.
 *
 * @param <T> type of value returned by this provider
 */
public interface InstanceProvider<T> extends Provider<T> {}
