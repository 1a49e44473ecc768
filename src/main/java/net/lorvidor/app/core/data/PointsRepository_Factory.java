/*
 * Supplies PointsRepository objects to Dagger: get() pulls an ApiClient from the stored provider
 * and hands it to newInstance, which returns a new repository each time.
 */
package net.lorvidor.app.core.data;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.network.ApiClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PointsRepository_Factory implements Factory<PointsRepository> {
  private final Provider<ApiClient> apiProvider;

  private PointsRepository_Factory(Provider<ApiClient> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public PointsRepository get() {
    return newInstance(apiProvider.get());
  }

  // The only entry point for a factory instance, since the constructor is private.
  public static PointsRepository_Factory create(Provider<ApiClient> apiProvider) {
    return new PointsRepository_Factory(apiProvider);
  }

  public static PointsRepository newInstance(ApiClient api) {
    return new PointsRepository(api);
  }
}
