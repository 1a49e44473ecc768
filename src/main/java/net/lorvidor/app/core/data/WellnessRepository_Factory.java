/*
 * Supplies WellnessRepository objects to Dagger: each get() resolves the stored ApiClient provider
 * and passes the client to newInstance, which constructs a new repository.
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
public final class WellnessRepository_Factory implements Factory<WellnessRepository> {
  private final Provider<ApiClient> apiProvider;

  private WellnessRepository_Factory(Provider<ApiClient> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public WellnessRepository get() {
    // The provider is consulted on every call rather than once at creation.
    return newInstance(apiProvider.get());
  }

  public static WellnessRepository_Factory create(Provider<ApiClient> apiProvider) {
    return new WellnessRepository_Factory(apiProvider);
  }

  public static WellnessRepository newInstance(ApiClient api) {
    return new WellnessRepository(api);
  }
}
