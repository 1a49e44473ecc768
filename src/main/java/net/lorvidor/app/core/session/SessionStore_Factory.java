/*
 * Creates SessionStore objects for Dagger from two storage back ends, a SecureStore and a plain
 * KeyValueStore. On every get() call each is resolved from its own provider, and both are passed
 * to the constructor in that order.
 */
package net.lorvidor.app.core.session;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.storage.KeyValueStore;
import net.lorvidor.app.core.storage.SecureStore;

public final class SessionStore_Factory implements Factory<SessionStore> {
  private final Provider<SecureStore> secureProvider;

  private final Provider<KeyValueStore> storeProvider;

  private SessionStore_Factory(Provider<SecureStore> secureProvider,
      Provider<KeyValueStore> storeProvider) {
    this.secureProvider = secureProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  public SessionStore get() {
    // Both stores are fetched when a SessionStore is requested, not when the factory is created,
    // so neither provider is touched until then.
    return newInstance(secureProvider.get(), storeProvider.get());
  }

  public static SessionStore_Factory create(Provider<SecureStore> secureProvider,
      Provider<KeyValueStore> storeProvider) {
    return new SessionStore_Factory(secureProvider, storeProvider);
  }

  public static SessionStore newInstance(SecureStore secureStore, KeyValueStore keyValueStore) {
    return new SessionStore(secureStore, keyValueStore);
  }
}
