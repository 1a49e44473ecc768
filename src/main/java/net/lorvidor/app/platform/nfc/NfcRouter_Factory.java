/*
 * Builds NfcRouter around the entry coordinator: create() keeps a provider for it, and each get()
 * resolves that provider and passes the result to newInstance(), which constructs a new NfcRouter.
 */
package net.lorvidor.app.platform.nfc;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.entry.EntryCoordinator;

public final class NfcRouter_Factory implements Factory<NfcRouter> {
  private final Provider<EntryCoordinator> entryCoordinatorProvider;

  private NfcRouter_Factory(Provider<EntryCoordinator> entryCoordinatorProvider) {
    this.entryCoordinatorProvider = entryCoordinatorProvider;
  }

  @Override
  public NfcRouter get() {
    // Whether routers share one coordinator depends on the provider, not this factory.
    return newInstance(entryCoordinatorProvider.get());
  }

  public static NfcRouter_Factory create(Provider<EntryCoordinator> entryCoordinatorProvider) {
    return new NfcRouter_Factory(entryCoordinatorProvider);
  }

  public static NfcRouter newInstance(EntryCoordinator entryCoordinator) {
    return new NfcRouter(entryCoordinator);
  }
}
