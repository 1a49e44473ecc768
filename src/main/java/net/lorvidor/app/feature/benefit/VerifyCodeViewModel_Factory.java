/*
 * Builds VerifyCodeViewModel instances for Dagger. create stores three providers, get takes one
 * value from each, and newInstance passes those values to the constructor. Each get call produces
 * a new view model.
 */
package net.lorvidor.app.feature.benefit;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.data.BenefitRepository;
import net.lorvidor.app.core.network.UrlResolver;

public final class VerifyCodeViewModel_Factory implements Factory<VerifyCodeViewModel> {
  /**
   * Supplies the SavedStateHandle, the first constructor argument, followed by the benefits
   * repository and the URL resolver.
   */
  private final Provider<SavedStateHandle> savedStateProvider;

  private final Provider<BenefitRepository> benefitsProvider;

  private final Provider<UrlResolver> urlResolverProvider;

  private VerifyCodeViewModel_Factory(Provider<SavedStateHandle> savedStateProvider,
      Provider<BenefitRepository> benefitsProvider, Provider<UrlResolver> urlResolverProvider) {
    this.savedStateProvider = savedStateProvider;
    this.benefitsProvider = benefitsProvider;
    this.urlResolverProvider = urlResolverProvider;
  }

  @Override
  public VerifyCodeViewModel get() {
    // The providers are called left to right. If any provider throws, the exception propagates and
    // no view model is built.
    return newInstance(savedStateProvider.get(), benefitsProvider.get(), urlResolverProvider.get());
  }

  public static VerifyCodeViewModel_Factory create(Provider<SavedStateHandle> savedStateProvider,
      Provider<BenefitRepository> benefitsProvider, Provider<UrlResolver> urlResolverProvider) {
    return new VerifyCodeViewModel_Factory(savedStateProvider, benefitsProvider, urlResolverProvider);
  }

  /**
   * Calls the constructor directly, so a caller holding the three dependencies needs no providers.
   */
  public static VerifyCodeViewModel newInstance(SavedStateHandle savedStateHandle,
      BenefitRepository benefits, UrlResolver urlResolver) {
    return new VerifyCodeViewModel(savedStateHandle, benefits, urlResolver);
  }
}
