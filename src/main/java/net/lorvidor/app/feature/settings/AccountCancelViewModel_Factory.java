/*
 * Builds AccountCancelViewModel from a single AuthRepository. create stores the provider, and each
 * get asks it once and passes the result to newInstance, which calls the constructor. Every call
 * therefore gives a new view model, while sharing of the repository depends on its binding.
 */
package net.lorvidor.app.feature.settings;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.data.AuthRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class AccountCancelViewModel_Factory implements Factory<AccountCancelViewModel> {
  private final Provider<AuthRepository> authProvider;

  // Private, so instances come only from create; a null provider fails only once get calls it.
  private AccountCancelViewModel_Factory(Provider<AuthRepository> authProvider) {
    this.authProvider = authProvider;
  }

  @Override
  public AccountCancelViewModel get() {
    return newInstance(authProvider.get());
  }

  public static AccountCancelViewModel_Factory create(Provider<AuthRepository> authProvider) {
    return new AccountCancelViewModel_Factory(authProvider);
  }

  public static AccountCancelViewModel newInstance(AuthRepository auth) {
    return new AccountCancelViewModel(auth);
  }
}
