/*
 * Builds PortalViewModel instances for Dagger from a session store, an auth repository and a
 * portal resolver, each held behind its own provider. get() resolves the three providers and
 * passes them to newInstance() in constructor order, producing a new ViewModel on every call.
 * create() is the only way to get a factory, because the constructor is private. newInstance()
 * skips the providers when the dependencies are already at hand.
 */
package net.lorvidor.app.feature.profile;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.data.AuthRepository;
import net.lorvidor.app.core.portal.PortalResolver;
import net.lorvidor.app.core.session.SessionStore;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class PortalViewModel_Factory implements Factory<PortalViewModel> {
  private final Provider<SessionStore> sessionProvider;

  private final Provider<AuthRepository> authProvider;

  private final Provider<PortalResolver> portalsProvider;

  private PortalViewModel_Factory(Provider<SessionStore> sessionProvider,
      Provider<AuthRepository> authProvider, Provider<PortalResolver> portalsProvider) {
    this.sessionProvider = sessionProvider;
    this.authProvider = authProvider;
    this.portalsProvider = portalsProvider;
  }

  @Override
  public PortalViewModel get() {
    // The argument order must match the PortalViewModel constructor: session, then auth, then
    // portals.
    return newInstance(sessionProvider.get(), authProvider.get(), portalsProvider.get());
  }

  public static PortalViewModel_Factory create(Provider<SessionStore> sessionProvider,
      Provider<AuthRepository> authProvider, Provider<PortalResolver> portalsProvider) {
    return new PortalViewModel_Factory(sessionProvider, authProvider, portalsProvider);
  }

  public static PortalViewModel newInstance(SessionStore session, AuthRepository auth,
      PortalResolver portals) {
    return new PortalViewModel(session, auth, portals);
  }
}
