/*
 * Supplies PendingEntryStore objects to Dagger: get() asks the stored KeyValueStore provider for a
 * store, and newInstance wraps it in a new PendingEntryStore on every call.
 */
package net.lorvidor.app.core.entry;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.storage.KeyValueStore;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PendingEntryStore_Factory implements Factory<PendingEntryStore> {
  private final Provider<KeyValueStore> storeProvider;

  private PendingEntryStore_Factory(Provider<KeyValueStore> storeProvider) {
    this.storeProvider = storeProvider;
  }

  @Override
  public PendingEntryStore get() {
    return newInstance(storeProvider.get());
  }

  public static PendingEntryStore_Factory create(Provider<KeyValueStore> storeProvider) {
    return new PendingEntryStore_Factory(storeProvider);
  }

  // Builds directly from an already resolved store, bypassing any provider; get() delegates here,
  // so both paths construct the same way.
  public static PendingEntryStore newInstance(KeyValueStore store) {
    return new PendingEntryStore(store);
  }
}
