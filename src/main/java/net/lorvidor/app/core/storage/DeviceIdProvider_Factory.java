/*
 * Supplies DeviceIdProvider objects backed by a KeyValueStore. get() resolves the store from its
 * provider and passes it to newInstance, which calls the constructor directly.
 */
package net.lorvidor.app.core.storage;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DeviceIdProvider_Factory implements Factory<DeviceIdProvider> {
  private final Provider<KeyValueStore> storeProvider;

  private DeviceIdProvider_Factory(Provider<KeyValueStore> storeProvider) {
    this.storeProvider = storeProvider;
  }

  @Override
  public DeviceIdProvider get() {
    return newInstance(storeProvider.get());
  }

  /**
   * create() only stores the provider, and no store is resolved until get() runs.
   */
  public static DeviceIdProvider_Factory create(Provider<KeyValueStore> storeProvider) {
    return new DeviceIdProvider_Factory(storeProvider);
  }

  public static DeviceIdProvider newInstance(KeyValueStore store) {
    return new DeviceIdProvider(store);
  }
}
