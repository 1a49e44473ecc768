/*
 * Builds BenefitViewModel instances for Dagger. create stores six providers, get takes one value
 * from each, and newInstance passes those values to the view model constructor. Unlike the detail
 * screen's factory, this one takes no SavedStateHandle, but it does take a key-value store and a
 * location provider. Each get call produces a new view model.
 */
package net.lorvidor.app.feature.benefit;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.data.BenefitRepository;
import net.lorvidor.app.core.data.PointsRepository;
import net.lorvidor.app.core.network.UrlResolver;
import net.lorvidor.app.core.session.SessionStore;
import net.lorvidor.app.core.storage.KeyValueStore;
import net.lorvidor.app.platform.location.LocationProvider;

public final class BenefitViewModel_Factory implements Factory<BenefitViewModel> {
  /**
   * Each provider field feeds one constructor argument, and the fields are declared in the
   * constructor's parameter order.
   */
  private final Provider<BenefitRepository> benefitsProvider;

  private final Provider<PointsRepository> pointsProvider;

  private final Provider<SessionStore> sessionProvider;

  private final Provider<KeyValueStore> storeProvider;

  private final Provider<LocationProvider> locationProvider;

  private final Provider<UrlResolver> urlResolverProvider;

  private BenefitViewModel_Factory(Provider<BenefitRepository> benefitsProvider,
      Provider<PointsRepository> pointsProvider, Provider<SessionStore> sessionProvider,
      Provider<KeyValueStore> storeProvider, Provider<LocationProvider> locationProvider,
      Provider<UrlResolver> urlResolverProvider) {
    this.benefitsProvider = benefitsProvider;
    this.pointsProvider = pointsProvider;
    this.sessionProvider = sessionProvider;
    this.storeProvider = storeProvider;
    this.locationProvider = locationProvider;
    this.urlResolverProvider = urlResolverProvider;
  }

  @Override
  public BenefitViewModel get() {
    // The providers are called left to right, from benefits to URL resolver. If any provider
    // throws, the exception propagates before the constructor runs, so no view model is built.
    return newInstance(benefitsProvider.get(), pointsProvider.get(), sessionProvider.get(), storeProvider.get(), locationProvider.get(), urlResolverProvider.get());
  }

  public static BenefitViewModel_Factory create(Provider<BenefitRepository> benefitsProvider,
      Provider<PointsRepository> pointsProvider, Provider<SessionStore> sessionProvider,
      Provider<KeyValueStore> storeProvider, Provider<LocationProvider> locationProvider,
      Provider<UrlResolver> urlResolverProvider) {
    return new BenefitViewModel_Factory(benefitsProvider, pointsProvider, sessionProvider, storeProvider, locationProvider, urlResolverProvider);
  }

  /**
   * Calls the constructor directly, so a caller holding all six dependencies can build the view
   * model without providers.
   */
  public static BenefitViewModel newInstance(BenefitRepository benefits, PointsRepository points,
      SessionStore session, KeyValueStore store, LocationProvider locationProvider,
      UrlResolver urlResolver) {
    return new BenefitViewModel(benefits, points, session, store, locationProvider, urlResolver);
  }
}
