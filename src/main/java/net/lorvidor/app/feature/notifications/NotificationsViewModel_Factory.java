/*
 * Builds NotificationsViewModel instances for Dagger from a user repository and a session store,
 * each taken from its own provider. get() resolves both providers and hands the results to
 * newInstance(). create() is the only way to make a factory, because the constructor is private.
 * newInstance() also serves callers that already hold both dependencies.
 */
package net.lorvidor.app.feature.notifications;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.data.UserRepository;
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
public final class NotificationsViewModel_Factory implements Factory<NotificationsViewModel> {
  private final Provider<UserRepository> usersProvider;

  private final Provider<SessionStore> sessionProvider;

  private NotificationsViewModel_Factory(Provider<UserRepository> usersProvider,
      Provider<SessionStore> sessionProvider) {
    this.usersProvider = usersProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public NotificationsViewModel get() {
    // Every call returns a new ViewModel, and the user repository is resolved before the session.
    return newInstance(usersProvider.get(), sessionProvider.get());
  }

  public static NotificationsViewModel_Factory create(Provider<UserRepository> usersProvider,
      Provider<SessionStore> sessionProvider) {
    return new NotificationsViewModel_Factory(usersProvider, sessionProvider);
  }

  public static NotificationsViewModel newInstance(UserRepository users, SessionStore session) {
    return new NotificationsViewModel(users, session);
  }
}
