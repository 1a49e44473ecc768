/*
 * Supplies EnvironmentStore objects to Dagger: create wraps a KeyValueStore provider, and each
 * get() pulls one store from it and hands it to newInstance, which calls the constructor, so every
 * get() returns a new EnvironmentStore.
 */
package net.lorvidor.app.core.config;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.storage.KeyValueStore;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class EnvironmentStore_Factory implements Factory<EnvironmentStore> {
  private final Provider<KeyValueStore> storeProvider;

  private EnvironmentStore_Factory(Provider<KeyValueStore> storeProvider) {
    this.storeProvider = storeProvider;
  }

  @Override
  public EnvironmentStore get() {
    // The store is fetched when get() runs, not when the factory is created.
    return newInstance(storeProvider.get());
  }

  public static EnvironmentStore_Factory create(Provider<KeyValueStore> storeProvider) {
    return new EnvironmentStore_Factory(storeProvider);
  }

  public static EnvironmentStore newInstance(KeyValueStore store) {
    return new EnvironmentStore(store);
  }
}
