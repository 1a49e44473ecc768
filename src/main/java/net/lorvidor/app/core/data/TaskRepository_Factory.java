/*
 * Supplies TaskRepository objects to Dagger from an ApiClient provider and a SessionStore
 * provider; get() resolves both, client first, and newInstance passes them to the constructor, so
 * each call yields a new repository.
 */
package net.lorvidor.app.core.data;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.network.ApiClient;
import net.lorvidor.app.core.session.SessionStore;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class TaskRepository_Factory implements Factory<TaskRepository> {
  private final Provider<ApiClient> apiProvider;

  private final Provider<SessionStore> sessionProvider;

  private TaskRepository_Factory(Provider<ApiClient> apiProvider,
      Provider<SessionStore> sessionProvider) {
    this.apiProvider = apiProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public TaskRepository get() {
    return newInstance(apiProvider.get(), sessionProvider.get());
  }

  public static TaskRepository_Factory create(Provider<ApiClient> apiProvider,
      Provider<SessionStore> sessionProvider) {
    return new TaskRepository_Factory(apiProvider, sessionProvider);
  }

  // Takes already resolved dependencies, so a repository can be built without going through the
  // providers; argument order mirrors the constructor.
  public static TaskRepository newInstance(ApiClient api, SessionStore session) {
    return new TaskRepository(api, session);
  }
}
