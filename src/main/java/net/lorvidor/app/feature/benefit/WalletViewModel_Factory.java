/*
 * Builds WalletViewModel instances for Dagger. create stores three providers, get takes one value
 * from each, and newInstance passes those values to the constructor. No SavedStateHandle is
 * involved, and each get call produces a new view model.
 */
package net.lorvidor.app.feature.benefit;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.data.BenefitRepository;
import net.lorvidor.app.core.network.UrlResolver;
import net.lorvidor.app.core.session.SessionStore;

public final class WalletViewModel_Factory implements Factory<WalletViewModel> {
  /**
   * The provider fields are declared in the constructor's parameter order: benefits, session, then
   * URL resolver.
   */
  private final Provider<BenefitRepository> benefitsProvider;

  private final Provider<SessionStore> sessionProvider;

  private final Provider<UrlResolver> urlResolverProvider;

  private WalletViewModel_Factory(Provider<BenefitRepository> benefitsProvider,
      Provider<SessionStore> sessionProvider, Provider<UrlResolver> urlResolverProvider) {
    this.benefitsProvider = benefitsProvider;
    this.sessionProvider = sessionProvider;
    this.urlResolverProvider = urlResolverProvider;
  }

  @Override
  public WalletViewModel get() {
    // If any provider throws, the exception propagates before the constructor runs.
    return newInstance(benefitsProvider.get(), sessionProvider.get(), urlResolverProvider.get());
  }

  public static WalletViewModel_Factory create(Provider<BenefitRepository> benefitsProvider,
      Provider<SessionStore> sessionProvider, Provider<UrlResolver> urlResolverProvider) {
    return new WalletViewModel_Factory(benefitsProvider, sessionProvider, urlResolverProvider);
  }

  /**
   * Calls the constructor directly, so a caller holding the three dependencies needs no providers.
   */
  public static WalletViewModel newInstance(BenefitRepository benefits, SessionStore session,
      UrlResolver urlResolver) {
    return new WalletViewModel(benefits, session, urlResolver);
  }
}
