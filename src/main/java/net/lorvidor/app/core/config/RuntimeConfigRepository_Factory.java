/*
 * Supplies RuntimeConfigRepository objects to Dagger by pairing an ApiClient provider with a
 * KeyValueStore provider; get() resolves both and passes them to newInstance, which constructs a
 * new repository on each call.
 */
package net.lorvidor.app.core.config;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.network.ApiClient;
import net.lorvidor.app.core.storage.KeyValueStore;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RuntimeConfigRepository_Factory implements Factory<RuntimeConfigRepository> {
  private final Provider<ApiClient> apiProvider;

  private final Provider<KeyValueStore> storeProvider;

  private RuntimeConfigRepository_Factory(Provider<ApiClient> apiProvider,
      Provider<KeyValueStore> storeProvider) {
    this.apiProvider = apiProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  public RuntimeConfigRepository get() {
    // Java evaluates arguments left to right, so the ApiClient is obtained before the store, and
    // both lookups repeat on every get().
    return newInstance(apiProvider.get(), storeProvider.get());
  }

  public static RuntimeConfigRepository_Factory create(Provider<ApiClient> apiProvider,
      Provider<KeyValueStore> storeProvider) {
    return new RuntimeConfigRepository_Factory(apiProvider, storeProvider);
  }

  public static RuntimeConfigRepository newInstance(ApiClient api, KeyValueStore store) {
    return new RuntimeConfigRepository(api, store);
  }
}
