/*
 * Builds AccountProfileViewModel from an auth repository, a session store and a URL resolver.
 * create only stores the three providers; each get asks each provider once and passes the values
 * to newInstance, which calls the constructor. Each request gets a new view model, and nothing is
 * fetched before get.
 */
package net.lorvidor.app.feature.settings;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.data.AuthRepository;
import net.lorvidor.app.core.network.UrlResolver;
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
public final class AccountProfileViewModel_Factory implements Factory<AccountProfileViewModel> {
  private final Provider<AuthRepository> authProvider;

  private final Provider<SessionStore> sessionProvider;

  private final Provider<UrlResolver> urlResolverProvider;

  // Private, so instances come only from create; providers are stored unchecked.
  private AccountProfileViewModel_Factory(Provider<AuthRepository> authProvider,
      Provider<SessionStore> sessionProvider, Provider<UrlResolver> urlResolverProvider) {
    this.authProvider = authProvider;
    this.sessionProvider = sessionProvider;
    this.urlResolverProvider = urlResolverProvider;
  }

  @Override
  public AccountProfileViewModel get() {
    // Arguments are evaluated left to right: auth, then session, then URL resolver. If session
    // throws, auth has already run, the resolver is not asked and no view model is made.
    return newInstance(authProvider.get(), sessionProvider.get(), urlResolverProvider.get());
  }

  public static AccountProfileViewModel_Factory create(Provider<AuthRepository> authProvider,
      Provider<SessionStore> sessionProvider, Provider<UrlResolver> urlResolverProvider) {
    return new AccountProfileViewModel_Factory(authProvider, sessionProvider, urlResolverProvider);
  }

  public static AccountProfileViewModel newInstance(AuthRepository auth, SessionStore session,
      UrlResolver urlResolver) {
    return new AccountProfileViewModel(auth, session, urlResolver);
  }
}
