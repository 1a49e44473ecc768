/*
 * Supplies EntryCoordinator objects to Dagger from five providers: PendingEntryStore,
 * SessionStore, PortalResolver, KeyValueStore and NavigationEvents. create keeps the providers
 * unresolved. Each get() resolves them in that order, and newInstance passes the results to the
 * constructor, returning a new coordinator per call. The factory holds no other state, so calls to
 * get() are independent of each other.
 */
package net.lorvidor.app.core.entry;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.portal.PortalResolver;
import net.lorvidor.app.core.session.SessionStore;
import net.lorvidor.app.core.storage.KeyValueStore;
import net.lorvidor.app.navigation.NavigationEvents;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class EntryCoordinator_Factory implements Factory<EntryCoordinator> {
  // Resolved only inside get(), so a PendingEntryStore is looked up each time a coordinator is
  // built.
  private final Provider<PendingEntryStore> pendingEntriesProvider;

  private final Provider<SessionStore> sessionProvider;

  private final Provider<PortalResolver> portalsProvider;

  private final Provider<KeyValueStore> storeProvider;

  private final Provider<NavigationEvents> navigationProvider;

  private EntryCoordinator_Factory(Provider<PendingEntryStore> pendingEntriesProvider,
      Provider<SessionStore> sessionProvider, Provider<PortalResolver> portalsProvider,
      Provider<KeyValueStore> storeProvider, Provider<NavigationEvents> navigationProvider) {
    this.pendingEntriesProvider = pendingEntriesProvider;
    this.sessionProvider = sessionProvider;
    this.portalsProvider = portalsProvider;
    this.storeProvider = storeProvider;
    this.navigationProvider = navigationProvider;
  }

  @Override
  public EntryCoordinator get() {
    // If any provider throws, the providers later in the argument list are not asked and no
    // coordinator is built.
    return newInstance(pendingEntriesProvider.get(), sessionProvider.get(), portalsProvider.get(), storeProvider.get(), navigationProvider.get());
  }

  public static EntryCoordinator_Factory create(
      Provider<PendingEntryStore> pendingEntriesProvider, Provider<SessionStore> sessionProvider,
      Provider<PortalResolver> portalsProvider, Provider<KeyValueStore> storeProvider,
      Provider<NavigationEvents> navigationProvider) {
    return new EntryCoordinator_Factory(pendingEntriesProvider, sessionProvider, portalsProvider, storeProvider, navigationProvider);
  }

  public static EntryCoordinator newInstance(PendingEntryStore pendingEntries, SessionStore session,
      PortalResolver portals, KeyValueStore store, NavigationEvents navigation) {
    return new EntryCoordinator(pendingEntries, session, portals, store, navigation);
  }
}
