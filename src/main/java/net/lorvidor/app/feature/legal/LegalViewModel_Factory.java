/*
 * Builds LegalViewModel instances for Dagger. Each get() pulls a runtime-config repository and an
 * auth repository from their own providers and passes them to the ViewModel constructor. Because
 * the constructor is private, create() is the only way to obtain a factory. newInstance() builds a
 * ViewModel from dependencies the caller already holds, without any providers.
 */
package net.lorvidor.app.feature.legal;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.config.RuntimeConfigRepository;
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
public final class LegalViewModel_Factory implements Factory<LegalViewModel> {
  private final Provider<RuntimeConfigRepository> runtimeConfigProvider;

  private final Provider<AuthRepository> authProvider;

  private LegalViewModel_Factory(Provider<RuntimeConfigRepository> runtimeConfigProvider,
      Provider<AuthRepository> authProvider) {
    this.runtimeConfigProvider = runtimeConfigProvider;
    this.authProvider = authProvider;
  }

  @Override
  public LegalViewModel get() {
    // Each call constructs a new LegalViewModel, and the providers are asked in
    // constructor-parameter order, config first.
    return newInstance(runtimeConfigProvider.get(), authProvider.get());
  }

  public static LegalViewModel_Factory create(
      Provider<RuntimeConfigRepository> runtimeConfigProvider,
      Provider<AuthRepository> authProvider) {
    return new LegalViewModel_Factory(runtimeConfigProvider, authProvider);
  }

  public static LegalViewModel newInstance(RuntimeConfigRepository runtimeConfig,
      AuthRepository auth) {
    return new LegalViewModel(runtimeConfig, auth);
  }
}
