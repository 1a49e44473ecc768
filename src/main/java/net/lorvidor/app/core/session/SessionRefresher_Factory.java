/*
 * Supplies SessionRefresher objects to Dagger from four dependencies: the session store, the
 * environment store, the device-id provider and the URL resolver. Each comes through its own
 * provider and is passed to the constructor. create() only captures the providers. get() resolves
 * all four again on every call, so whether refreshers share dependencies depends on what those
 * providers return.
 */
package net.lorvidor.app.core.session;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.config.EnvironmentStore;
import net.lorvidor.app.core.network.UrlResolver;
import net.lorvidor.app.core.storage.DeviceIdProvider;

public final class SessionRefresher_Factory implements Factory<SessionRefresher> {
  private final Provider<SessionStore> sessionProvider;

  private final Provider<EnvironmentStore> environmentProvider;

  private final Provider<DeviceIdProvider> deviceIdProvider;

  private final Provider<UrlResolver> urlResolverProvider;

  private SessionRefresher_Factory(Provider<SessionStore> sessionProvider,
      Provider<EnvironmentStore> environmentProvider, Provider<DeviceIdProvider> deviceIdProvider,
      Provider<UrlResolver> urlResolverProvider) {
    this.sessionProvider = sessionProvider;
    this.environmentProvider = environmentProvider;
    this.deviceIdProvider = deviceIdProvider;
    this.urlResolverProvider = urlResolverProvider;
  }

  @Override
  public SessionRefresher get() {
    // Providers are resolved in constructor-argument order, session store first and URL resolver
    // last. If any provider throws, construction stops before a SessionRefresher is built.
    return newInstance(sessionProvider.get(), environmentProvider.get(), deviceIdProvider.get(), urlResolverProvider.get());
  }

  public static SessionRefresher_Factory create(Provider<SessionStore> sessionProvider,
      Provider<EnvironmentStore> environmentProvider, Provider<DeviceIdProvider> deviceIdProvider,
      Provider<UrlResolver> urlResolverProvider) {
    return new SessionRefresher_Factory(sessionProvider, environmentProvider, deviceIdProvider, urlResolverProvider);
  }

  /**
   * Argument order must match the SessionRefresher constructor exactly, and get() relies on that
   * same order when forwarding resolved values.
   */
  public static SessionRefresher newInstance(SessionStore sessionStore,
      EnvironmentStore environmentStore, DeviceIdProvider deviceIdProvider,
      UrlResolver urlResolver) {
    return new SessionRefresher(sessionStore, environmentStore, deviceIdProvider, urlResolver);
  }
}
