/*
 * Constructs LoginViewModel instances from six dependencies, each held as a provider: the auth
 * repository, session store, pending-entry store, entry coordinator, portal resolver and
 * environment store. create() captures the providers without resolving them. get() resolves all
 * six, in that order, on every call and passes them to newInstance, which invokes the constructor.
 * Because resolution happens per call, each view model receives whatever instances those providers
 * hand out at that moment.
 */
package net.lorvidor.app.feature.auth;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.config.EnvironmentStore;
import net.lorvidor.app.core.data.AuthRepository;
import net.lorvidor.app.core.entry.EntryCoordinator;
import net.lorvidor.app.core.entry.PendingEntryStore;
import net.lorvidor.app.core.portal.PortalResolver;
import net.lorvidor.app.core.session.SessionStore;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<AuthRepository> authProvider;

  private final Provider<SessionStore> sessionProvider;

  private final Provider<PendingEntryStore> pendingEntriesProvider;

  private final Provider<EntryCoordinator> entryCoordinatorProvider;

  private final Provider<PortalResolver> portalsProvider;

  private final Provider<EnvironmentStore> environmentProvider;

  private LoginViewModel_Factory(Provider<AuthRepository> authProvider,
      Provider<SessionStore> sessionProvider, Provider<PendingEntryStore> pendingEntriesProvider,
      Provider<EntryCoordinator> entryCoordinatorProvider, Provider<PortalResolver> portalsProvider,
      Provider<EnvironmentStore> environmentProvider) {
    this.authProvider = authProvider;
    this.sessionProvider = sessionProvider;
    this.pendingEntriesProvider = pendingEntriesProvider;
    this.entryCoordinatorProvider = entryCoordinatorProvider;
    this.portalsProvider = portalsProvider;
    this.environmentProvider = environmentProvider;
  }

  @Override
  public LoginViewModel get() {
    // If any provider throws, the providers after it are not resolved and no view model is built.
    // Resolution order follows the constructor's parameter order.
    return newInstance(authProvider.get(), sessionProvider.get(), pendingEntriesProvider.get(), entryCoordinatorProvider.get(), portalsProvider.get(), environmentProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<AuthRepository> authProvider,
      Provider<SessionStore> sessionProvider, Provider<PendingEntryStore> pendingEntriesProvider,
      Provider<EntryCoordinator> entryCoordinatorProvider,
      Provider<PortalResolver> portalsProvider, Provider<EnvironmentStore> environmentProvider) {
    return new LoginViewModel_Factory(authProvider, sessionProvider, pendingEntriesProvider, entryCoordinatorProvider, portalsProvider, environmentProvider);
  }

  /**
   * Parameter order must stay aligned with both get() and the LoginViewModel constructor. A new
   * dependency also needs a new field, a constructor argument and a create parameter.
   */
  public static LoginViewModel newInstance(AuthRepository auth, SessionStore session,
      PendingEntryStore pendingEntries, EntryCoordinator entryCoordinator, PortalResolver portals,
      EnvironmentStore environment) {
    return new LoginViewModel(auth, session, pendingEntries, entryCoordinator, portals, environment);
  }
}
