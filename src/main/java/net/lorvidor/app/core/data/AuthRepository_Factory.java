/*
 * Supplies AuthRepository objects to Dagger from five providers: ApiClient, SessionStore,
 * SessionRefresher, KeyValueStore and UrlResolver. create only stores the providers without
 * resolving them. Each get() resolves all five in that order and passes them to newInstance, which
 * calls the constructor and returns a new repository. newInstance takes the resolved objects
 * directly, so it can build a repository without any providers.
 */
package net.lorvidor.app.core.data;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.network.ApiClient;
import net.lorvidor.app.core.network.UrlResolver;
import net.lorvidor.app.core.session.SessionRefresher;
import net.lorvidor.app.core.session.SessionStore;
import net.lorvidor.app.core.storage.KeyValueStore;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AuthRepository_Factory implements Factory<AuthRepository> {
  private final Provider<ApiClient> apiProvider;

  private final Provider<SessionStore> sessionProvider;

  private final Provider<SessionRefresher> refresherProvider;

  private final Provider<KeyValueStore> storeProvider;

  private final Provider<UrlResolver> urlResolverProvider;

  private AuthRepository_Factory(
      Provider<ApiClient> apiProvider,
      Provider<SessionStore> sessionProvider,
      Provider<SessionRefresher> refresherProvider,
      Provider<KeyValueStore> storeProvider,
      Provider<UrlResolver> urlResolverProvider) {
    this.apiProvider = apiProvider;
    this.sessionProvider = sessionProvider;
    this.refresherProvider = refresherProvider;
    this.storeProvider = storeProvider;
    this.urlResolverProvider = urlResolverProvider;
  }

  @Override
  public AuthRepository get() {
    // Each provider is asked once per call; whether it hands back a shared or a fresh object is up
    // to that provider, not this factory.
    return newInstance(apiProvider.get(), sessionProvider.get(), refresherProvider.get(), storeProvider.get(), urlResolverProvider.get());
  }

  public static AuthRepository_Factory create(Provider<ApiClient> apiProvider,
      Provider<SessionStore> sessionProvider, Provider<SessionRefresher> refresherProvider,
      Provider<KeyValueStore> storeProvider, Provider<UrlResolver> urlResolverProvider) {
    return new AuthRepository_Factory(apiProvider, sessionProvider, refresherProvider, storeProvider, urlResolverProvider);
  }

  // Parameter order matches the constructor's, so keep both in step if a dependency is added or
  // moved.
  public static AuthRepository newInstance(ApiClient api, SessionStore session,
      SessionRefresher refresher, KeyValueStore store, UrlResolver urlResolver) {
    return new AuthRepository(api, session, refresher, store, urlResolver);
  }
}
