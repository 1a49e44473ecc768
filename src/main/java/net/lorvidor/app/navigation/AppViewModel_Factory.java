/*
 * Builds AppViewModel instances from four dependencies: navigation events, the stair guide store,
 * the session store and the entry coordinator. create() captures one provider per dependency, and
 * each get() call resolves all four providers in that order and passes the results to
 * newInstance(), which calls the constructor. newInstance() can also be called directly when the
 * dependencies are already in hand.
 */
package net.lorvidor.app.navigation;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.entry.EntryCoordinator;
import net.lorvidor.app.core.session.SessionStore;
import net.lorvidor.app.feature.task.StairGuideStore;

public final class AppViewModel_Factory implements Factory<AppViewModel> {
  private final Provider<NavigationEvents> navigationProvider;

  private final Provider<StairGuideStore> stairGuideProvider;

  private final Provider<SessionStore> sessionProvider;

  private final Provider<EntryCoordinator> entryCoordinatorProvider;

  private AppViewModel_Factory(Provider<NavigationEvents> navigationProvider,
      Provider<StairGuideStore> stairGuideProvider, Provider<SessionStore> sessionProvider,
      Provider<EntryCoordinator> entryCoordinatorProvider) {
    this.navigationProvider = navigationProvider;
    this.stairGuideProvider = stairGuideProvider;
    this.sessionProvider = sessionProvider;
    this.entryCoordinatorProvider = entryCoordinatorProvider;
  }

  /**
   * Returns a new AppViewModel on every call; whether the dependencies are shared or fresh depends
   * only on what each provider returns.
   */
  @Override
  public AppViewModel get() {
    return newInstance(navigationProvider.get(), stairGuideProvider.get(), sessionProvider.get(), entryCoordinatorProvider.get());
  }

  public static AppViewModel_Factory create(Provider<NavigationEvents> navigationProvider,
      Provider<StairGuideStore> stairGuideProvider, Provider<SessionStore> sessionProvider,
      Provider<EntryCoordinator> entryCoordinatorProvider) {
    // No provider is resolved here; every lookup waits until get().
    return new AppViewModel_Factory(navigationProvider, stairGuideProvider, sessionProvider, entryCoordinatorProvider);
  }

  public static AppViewModel newInstance(NavigationEvents navigation, StairGuideStore stairGuide,
      SessionStore session, EntryCoordinator entryCoordinator) {
    return new AppViewModel(navigation, stairGuide, session, entryCoordinator);
  }
}
