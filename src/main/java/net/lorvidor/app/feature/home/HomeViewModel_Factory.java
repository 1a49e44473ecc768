/*
 * Builds HomeViewModel objects from nine dependency providers covering session, points, tasks,
 * wellness, users, benefits, key-value storage, URL resolving and runtime config. create stores
 * the providers. Each get call pulls one value from every provider and passes them to newInstance,
 * which runs the constructor, so each get returns a new view model.
 */
package net.lorvidor.app.feature.home;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.config.RuntimeConfigRepository;
import net.lorvidor.app.core.data.BenefitRepository;
import net.lorvidor.app.core.data.PointsRepository;
import net.lorvidor.app.core.data.TaskRepository;
import net.lorvidor.app.core.data.UserRepository;
import net.lorvidor.app.core.data.WellnessRepository;
import net.lorvidor.app.core.network.UrlResolver;
import net.lorvidor.app.core.session.SessionStore;
import net.lorvidor.app.core.storage.KeyValueStore;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  /**
   * Each provider field is read once per get call.
   */
  private final Provider<SessionStore> sessionProvider;

  private final Provider<PointsRepository> pointsProvider;

  private final Provider<TaskRepository> tasksProvider;

  private final Provider<WellnessRepository> wellnessRepoProvider;

  private final Provider<UserRepository> usersProvider;

  private final Provider<BenefitRepository> benefitsProvider;

  private final Provider<KeyValueStore> storeProvider;

  private final Provider<UrlResolver> urlResolverProvider;

  private final Provider<RuntimeConfigRepository> runtimeConfigProvider;

  /**
   * Private, so instances come only through create, which passes the providers in this same order.
   */
  private HomeViewModel_Factory(Provider<SessionStore> sessionProvider,
      Provider<PointsRepository> pointsProvider, Provider<TaskRepository> tasksProvider,
      Provider<WellnessRepository> wellnessRepoProvider, Provider<UserRepository> usersProvider,
      Provider<BenefitRepository> benefitsProvider, Provider<KeyValueStore> storeProvider,
      Provider<UrlResolver> urlResolverProvider,
      Provider<RuntimeConfigRepository> runtimeConfigProvider) {
    this.sessionProvider = sessionProvider;
    this.pointsProvider = pointsProvider;
    this.tasksProvider = tasksProvider;
    this.wellnessRepoProvider = wellnessRepoProvider;
    this.usersProvider = usersProvider;
    this.benefitsProvider = benefitsProvider;
    this.storeProvider = storeProvider;
    this.urlResolverProvider = urlResolverProvider;
    this.runtimeConfigProvider = runtimeConfigProvider;
  }

  @Override
  public HomeViewModel get() {
    // Arguments are evaluated left to right, so the providers are asked in field order, session
    // first and runtime config last. If any provider throws, no view model is built and the later
    // providers are not asked.
    return newInstance(sessionProvider.get(), pointsProvider.get(), tasksProvider.get(), wellnessRepoProvider.get(), usersProvider.get(), benefitsProvider.get(), storeProvider.get(), urlResolverProvider.get(), runtimeConfigProvider.get());
  }

  /**
   * Keeps each provider unresolved, so nothing is fetched until get runs.
   */
  public static HomeViewModel_Factory create(Provider<SessionStore> sessionProvider,
      Provider<PointsRepository> pointsProvider, Provider<TaskRepository> tasksProvider,
      Provider<WellnessRepository> wellnessRepoProvider, Provider<UserRepository> usersProvider,
      Provider<BenefitRepository> benefitsProvider, Provider<KeyValueStore> storeProvider,
      Provider<UrlResolver> urlResolverProvider,
      Provider<RuntimeConfigRepository> runtimeConfigProvider) {
    return new HomeViewModel_Factory(sessionProvider, pointsProvider, tasksProvider, wellnessRepoProvider, usersProvider, benefitsProvider, storeProvider, urlResolverProvider, runtimeConfigProvider);
  }

  /**
   * Static, so callers that already hold the dependencies can build the view model without any
   * providers. It passes its nine arguments straight to the constructor in the order received.
   */
  public static HomeViewModel newInstance(SessionStore session, PointsRepository points,
      TaskRepository tasks, WellnessRepository wellnessRepo, UserRepository users,
      BenefitRepository benefits, KeyValueStore store, UrlResolver urlResolver,
      RuntimeConfigRepository runtimeConfig) {
    return new HomeViewModel(session, points, tasks, wellnessRepo, users, benefits, store, urlResolver, runtimeConfig);
  }
}
