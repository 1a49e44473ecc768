/*
 * Builds PortalResolver instances for Dagger. get() pulls a KeyValueStore from the wrapped
 * provider and hands it to newInstance, so every call constructs a new resolver. newInstance skips
 * the provider, so a caller that already holds a store can build a resolver directly.
 */
package net.lorvidor.app.core.portal;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.storage.KeyValueStore;

public final class PortalResolver_Factory implements Factory<PortalResolver> {
  private final Provider<KeyValueStore> storeProvider;

  private PortalResolver_Factory(Provider<KeyValueStore> storeProvider) {
    this.storeProvider = storeProvider;
  }

  @Override
  public PortalResolver get() {
    return newInstance(storeProvider.get());
  }

  public static PortalResolver_Factory create(Provider<KeyValueStore> storeProvider) {
    return new PortalResolver_Factory(storeProvider);
  }

  public static PortalResolver newInstance(KeyValueStore store) {
    return new PortalResolver(store);
  }
}
