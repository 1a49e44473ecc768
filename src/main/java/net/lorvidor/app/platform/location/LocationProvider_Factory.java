/*
 * Builds LocationProvider from an Android Context and a KeyValueStore. create() stores a provider
 * for each, and every get() resolves the context first, then the store, and hands both to
 * newInstance(), which calls the constructor and so returns a new LocationProvider each time.
 */
package net.lorvidor.app.platform.location;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.storage.KeyValueStore;

public final class LocationProvider_Factory implements Factory<LocationProvider> {
  private final Provider<Context> contextProvider;

  private final Provider<KeyValueStore> storeProvider;

  private LocationProvider_Factory(Provider<Context> contextProvider,
      Provider<KeyValueStore> storeProvider) {
    this.contextProvider = contextProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  public LocationProvider get() {
    return newInstance(contextProvider.get(), storeProvider.get());
  }

  public static LocationProvider_Factory create(Provider<Context> contextProvider,
      Provider<KeyValueStore> storeProvider) {
    // No provider is resolved here.
    return new LocationProvider_Factory(contextProvider, storeProvider);
  }

  public static LocationProvider newInstance(Context context, KeyValueStore store) {
    return new LocationProvider(context, store);
  }
}
