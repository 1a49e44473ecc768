/*
 * Supplies AuthInterceptor objects to Dagger by combining a SessionStore provider with a
 * SessionRefresher provider; get() resolves both, session first, and newInstance passes them to
 * the constructor, returning a new interceptor per call.
 */
package net.lorvidor.app.core.network;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.session.SessionRefresher;
import net.lorvidor.app.core.session.SessionStore;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AuthInterceptor_Factory implements Factory<AuthInterceptor> {
  private final Provider<SessionStore> sessionProvider;

  private final Provider<SessionRefresher> refresherProvider;

  // Keeps both providers unresolved; a null one fails with NullPointerException only when get()
  // dereferences it.
  private AuthInterceptor_Factory(Provider<SessionStore> sessionProvider,
      Provider<SessionRefresher> refresherProvider) {
    this.sessionProvider = sessionProvider;
    this.refresherProvider = refresherProvider;
  }

  @Override
  public AuthInterceptor get() {
    return newInstance(sessionProvider.get(), refresherProvider.get());
  }

  public static AuthInterceptor_Factory create(Provider<SessionStore> sessionProvider,
      Provider<SessionRefresher> refresherProvider) {
    return new AuthInterceptor_Factory(sessionProvider, refresherProvider);
  }

  // Can be used with already resolved objects, without providers.
  public static AuthInterceptor newInstance(SessionStore session, SessionRefresher refresher) {
    return new AuthInterceptor(session, refresher);
  }
}
