/*
 * Builds RiskViewModel instances for Dagger from three collaborators: runtime configuration,
 * wellness data and authentication. create stores one provider for each, and each get resolves all
 * three and passes them to newInstance, which calls the constructor. Every get therefore yields a
 * new view model.
 */
package net.lorvidor.app.feature.wellness;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.config.RuntimeConfigRepository;
import net.lorvidor.app.core.data.AuthRepository;
import net.lorvidor.app.core.data.WellnessRepository;

public final class RiskViewModel_Factory implements Factory<RiskViewModel> {
  private final Provider<RuntimeConfigRepository> runtimeConfigProvider;

  private final Provider<WellnessRepository> wellnessProvider;

  private final Provider<AuthRepository> authProvider;

  private RiskViewModel_Factory(Provider<RuntimeConfigRepository> runtimeConfigProvider,
      Provider<WellnessRepository> wellnessProvider, Provider<AuthRepository> authProvider) {
    this.runtimeConfigProvider = runtimeConfigProvider;
    this.wellnessProvider = wellnessProvider;
    this.authProvider = authProvider;
  }

  @Override
  public RiskViewModel get() {
    // The providers are resolved in the order runtime config, wellness, auth. An exception from
    // any of them stops construction and propagates to the caller.
    return newInstance(runtimeConfigProvider.get(), wellnessProvider.get(), authProvider.get());
  }

  public static RiskViewModel_Factory create(Provider<RuntimeConfigRepository> runtimeConfigProvider,
      Provider<WellnessRepository> wellnessProvider, Provider<AuthRepository> authProvider) {
    return new RiskViewModel_Factory(runtimeConfigProvider, wellnessProvider, authProvider);
  }

  public static RiskViewModel newInstance(RuntimeConfigRepository runtimeConfig,
      WellnessRepository wellness, AuthRepository auth) {
    return new RiskViewModel(runtimeConfig, wellness, auth);
  }
}
