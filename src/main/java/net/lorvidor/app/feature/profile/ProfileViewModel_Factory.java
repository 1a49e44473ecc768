/*
 * Builds ProfileViewModel instances for Dagger from nine dependencies: a session store, the auth,
 * points, benefit, wellness and user repositories, a portal resolver, a key-value store and a URL
 * resolver. Each dependency has its own provider field. get() resolves all nine in constructor
 * order and hands them to newInstance(), so every call yields a new ViewModel. create() is the
 * only way to obtain a factory, and newInstance() builds a ViewModel from dependencies the caller
 * already holds.
 */
package net.lorvidor.app.feature.profile;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.data.AuthRepository;
import net.lorvidor.app.core.data.BenefitRepository;
import net.lorvidor.app.core.data.PointsRepository;
import net.lorvidor.app.core.data.UserRepository;
import net.lorvidor.app.core.data.WellnessRepository;
import net.lorvidor.app.core.network.UrlResolver;
import net.lorvidor.app.core.portal.PortalResolver;
import net.lorvidor.app.core.session.SessionStore;
import net.lorvidor.app.core.storage.KeyValueStore;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  // Providers are stored instead of instances, so each get() asks them again. Whether they return
  // shared or new objects depends on each dependency's own binding.
  private final Provider<SessionStore> sessionProvider;

  private final Provider<AuthRepository> authProvider;

  private final Provider<PointsRepository> pointsProvider;

  private final Provider<BenefitRepository> benefitsProvider;

  private final Provider<WellnessRepository> wellnessRepoProvider;

  private final Provider<UserRepository> usersProvider;

  private final Provider<PortalResolver> portalsProvider;

  private final Provider<KeyValueStore> storeProvider;

  private final Provider<UrlResolver> urlResolverProvider;

  // Every parameter has a distinct Provider type, so a misordered argument fails to compile
  // instead of wiring the wrong dependency.
  private ProfileViewModel_Factory(Provider<SessionStore> sessionProvider,
      Provider<AuthRepository> authProvider, Provider<PointsRepository> pointsProvider,
      Provider<BenefitRepository> benefitsProvider,
      Provider<WellnessRepository> wellnessRepoProvider, Provider<UserRepository> usersProvider,
      Provider<PortalResolver> portalsProvider, Provider<KeyValueStore> storeProvider,
      Provider<UrlResolver> urlResolverProvider) {
    this.sessionProvider = sessionProvider;
    this.authProvider = authProvider;
    this.pointsProvider = pointsProvider;
    this.benefitsProvider = benefitsProvider;
    this.wellnessRepoProvider = wellnessRepoProvider;
    this.usersProvider = usersProvider;
    this.portalsProvider = portalsProvider;
    this.storeProvider = storeProvider;
    this.urlResolverProvider = urlResolverProvider;
  }

  @Override
  public ProfileViewModel get() {
    // All nine providers are resolved left to right before construction starts. If any one of them
    // throws, no ViewModel is built.
    return newInstance(sessionProvider.get(), authProvider.get(), pointsProvider.get(), benefitsProvider.get(), wellnessRepoProvider.get(), usersProvider.get(), portalsProvider.get(), storeProvider.get(), urlResolverProvider.get());
  }

  public static ProfileViewModel_Factory create(Provider<SessionStore> sessionProvider,
      Provider<AuthRepository> authProvider, Provider<PointsRepository> pointsProvider,
      Provider<BenefitRepository> benefitsProvider,
      Provider<WellnessRepository> wellnessRepoProvider, Provider<UserRepository> usersProvider,
      Provider<PortalResolver> portalsProvider, Provider<KeyValueStore> storeProvider,
      Provider<UrlResolver> urlResolverProvider) {
    return new ProfileViewModel_Factory(sessionProvider, authProvider, pointsProvider, benefitsProvider, wellnessRepoProvider, usersProvider, portalsProvider, storeProvider, urlResolverProvider);
  }

  // The argument order mirrors the ProfileViewModel constructor. If a dependency is added there,
  // this method, create(), the constructor, a new field and get() all need the new parameter.
  public static ProfileViewModel newInstance(SessionStore session, AuthRepository auth,
      PointsRepository points, BenefitRepository benefits, WellnessRepository wellnessRepo,
      UserRepository users, PortalResolver portals, KeyValueStore store, UrlResolver urlResolver) {
    return new ProfileViewModel(session, auth, points, benefits, wellnessRepo, users, portals, store, urlResolver);
  }
}
