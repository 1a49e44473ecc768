/*
 * Builds BenefitDetailViewModel instances for Dagger. create stores five providers, get takes one
 * value from each, and newInstance passes those values to the view model constructor. The factory
 * keeps no state other than the providers, so each get call builds a new view model from whatever
 * the providers return at that moment.
 */
package net.lorvidor.app.feature.benefit;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.data.BenefitRepository;
import net.lorvidor.app.core.data.PointsRepository;
import net.lorvidor.app.core.network.UrlResolver;
import net.lorvidor.app.core.session.SessionStore;

public final class BenefitDetailViewModel_Factory implements Factory<BenefitDetailViewModel> {
  /**
   * Supplies the SavedStateHandle, the first constructor argument; the other provider fields
   * supply the remaining arguments in the constructor's order.
   */
  private final Provider<SavedStateHandle> savedStateProvider;

  private final Provider<BenefitRepository> benefitsProvider;

  private final Provider<PointsRepository> pointsProvider;

  private final Provider<SessionStore> sessionProvider;

  private final Provider<UrlResolver> urlResolverProvider;

  private BenefitDetailViewModel_Factory(Provider<SavedStateHandle> savedStateProvider,
      Provider<BenefitRepository> benefitsProvider, Provider<PointsRepository> pointsProvider,
      Provider<SessionStore> sessionProvider, Provider<UrlResolver> urlResolverProvider) {
    this.savedStateProvider = savedStateProvider;
    this.benefitsProvider = benefitsProvider;
    this.pointsProvider = pointsProvider;
    this.sessionProvider = sessionProvider;
    this.urlResolverProvider = urlResolverProvider;
  }

  @Override
  public BenefitDetailViewModel get() {
    // The providers are called left to right, from saved state to URL resolver. If any provider
    // throws, the exception propagates and no view model is built.
    return newInstance(savedStateProvider.get(), benefitsProvider.get(), pointsProvider.get(), sessionProvider.get(), urlResolverProvider.get());
  }

  public static BenefitDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateProvider,
      Provider<BenefitRepository> benefitsProvider, Provider<PointsRepository> pointsProvider,
      Provider<SessionStore> sessionProvider, Provider<UrlResolver> urlResolverProvider) {
    return new BenefitDetailViewModel_Factory(savedStateProvider, benefitsProvider, pointsProvider, sessionProvider, urlResolverProvider);
  }

  /**
   * Calls the constructor directly, so a caller that already holds all five dependencies can build
   * the view model without providers.
   */
  public static BenefitDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      BenefitRepository benefits, PointsRepository points, SessionStore session,
      UrlResolver urlResolver) {
    return new BenefitDetailViewModel(savedStateHandle, benefits, points, session, urlResolver);
  }
}
