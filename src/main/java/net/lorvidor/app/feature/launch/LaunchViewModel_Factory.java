/*
 * Builds LaunchViewModel objects from an auth provider and a runtime config provider. create
 * stores both, and each get pulls one value from each provider and passes them to newInstance,
 * giving a new view model per call.
 */
package net.lorvidor.app.feature.launch;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.config.RuntimeConfigRepository;
import net.lorvidor.app.core.data.AuthRepository;

public final class LaunchViewModel_Factory implements Factory<LaunchViewModel> {
  private final Provider<AuthRepository> authProvider;

  private final Provider<RuntimeConfigRepository> runtimeConfigProvider;

  /**
   * Private, so instances come only through create.
   */
  private LaunchViewModel_Factory(Provider<AuthRepository> authProvider,
      Provider<RuntimeConfigRepository> runtimeConfigProvider) {
    this.authProvider = authProvider;
    this.runtimeConfigProvider = runtimeConfigProvider;
  }

  @Override
  public LaunchViewModel get() {
    // Arguments are evaluated left to right, so auth is asked before runtime config.
    return newInstance(authProvider.get(), runtimeConfigProvider.get());
  }

  public static LaunchViewModel_Factory create(Provider<AuthRepository> authProvider,
      Provider<RuntimeConfigRepository> runtimeConfigProvider) {
    return new LaunchViewModel_Factory(authProvider, runtimeConfigProvider);
  }

  public static LaunchViewModel newInstance(AuthRepository auth,
      RuntimeConfigRepository runtimeConfig) {
    return new LaunchViewModel(auth, runtimeConfig);
  }
}
