/*
 * Builds RankingViewModel instances. create only stores four providers, and each get call asks
 * every provider once and hands the results to newInstance, which runs the constructor. As a
 * result, every request yields a fresh view model, and no dependency is fetched before get runs.
 * newInstance takes plain values, so code that already holds the four dependencies can skip the
 * providers.
 */
package net.lorvidor.app.feature.ranking;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.data.TaskRepository;
import net.lorvidor.app.core.network.UrlResolver;
import net.lorvidor.app.core.session.SessionStore;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class RankingViewModel_Factory implements Factory<RankingViewModel> {
  // Not queried until get runs; whether two get calls share a dependency is decided by each
  // provider's own binding, not by this factory.
  private final Provider<SavedStateHandle> savedStateProvider;

  private final Provider<TaskRepository> tasksProvider;

  private final Provider<SessionStore> sessionProvider;

  private final Provider<UrlResolver> urlResolverProvider;

  // Private, so instances come only from create; providers are stored as given, so a null one
  // fails only when get calls it.
  private RankingViewModel_Factory(Provider<SavedStateHandle> savedStateProvider,
      Provider<TaskRepository> tasksProvider, Provider<SessionStore> sessionProvider,
      Provider<UrlResolver> urlResolverProvider) {
    this.savedStateProvider = savedStateProvider;
    this.tasksProvider = tasksProvider;
    this.sessionProvider = sessionProvider;
    this.urlResolverProvider = urlResolverProvider;
  }

  @Override
  public RankingViewModel get() {
    // Java evaluates arguments left to right, so providers are asked in order: saved state, tasks,
    // session, URL resolver. If the session provider throws, the first two have already run, the
    // resolver is never asked and no view model is built.
    return newInstance(savedStateProvider.get(), tasksProvider.get(), sessionProvider.get(), urlResolverProvider.get());
  }

  public static RankingViewModel_Factory create(
      Provider<SavedStateHandle> savedStateProvider, Provider<TaskRepository> tasksProvider,
      Provider<SessionStore> sessionProvider, Provider<UrlResolver> urlResolverProvider) {
    return new RankingViewModel_Factory(savedStateProvider, tasksProvider, sessionProvider, urlResolverProvider);
  }

  // Parameter order must match the RankingViewModel constructor it feeds.
  public static RankingViewModel newInstance(SavedStateHandle savedStateHandle,
      TaskRepository tasks, SessionStore sessionStore, UrlResolver urlResolver) {
    return new RankingViewModel(savedStateHandle, tasks, sessionStore, urlResolver);
  }
}
