package app.inject;

import app.provider.Provider;

/**
 * A {@link Provider} implementation which memoizes its value.
 *
 * @param <T> type of value returned by this provider
 */
public final class ScopedProvider<T> implements Provider<T> {
  /**
   * Object used as a sentinel indicating that the provider's value had not yet been computed. This
   * should not be confused with null, which is allowed to be returned by the provider as a value.
   */
  public static final Object sentinel = new Object();

  public volatile InstanceProvider<T> provider;
  public volatile Object value;

  /** Returns a new synchronized, scoped provider delegating to the one given. */
  public static <T> Provider<T> create(InstanceProvider<T> delegate) {
    // A delegate that already memoizes is returned unwrapped, so scoped providers never nest.
    if ((Object) delegate instanceof ScopedProvider) {
      return delegate;
    }
    ScopedProvider<T> scoped = new ScopedProvider<T>();
    scoped.value = sentinel;
    scoped.provider = delegate;
    return scoped;
  }

  @Override
  @SuppressWarnings("unchecked") // cast only happens when result comes from the `provider`
  public T get() {
    // The fast path reads the volatile field without taking the lock.
    T result = (T) value;
    if (result == sentinel) {
      synchronized (this) {
        // Read again under the lock, since another thread may have stored the value first.
        result = (T) value;
        if (result == sentinel) {
          result = provider.get();
          // The lock is reentrant, so a circular dependency can call get() again and store a value
          // here. That is accepted only if it is the same object.
          Object currentValue = value;
          if (currentValue == sentinel || currentValue == result) {
            value = result;
          } else {
            throw new IllegalStateException(
                "Scoped provider was invoked recursively returning different results: "
                    + currentValue
                    + " & "
                    + result
                    + ". This is likely due to a circular dependency.");
          }
          // The delegate is released once the value is stored, because the value check stops later
          // calls from reaching it.
          provider = null;
        }
      }
    }
    return result;
  }
}
