/*
 * Supplies BenefitRepository objects to Dagger: get() resolves the ApiClient provider and passes
 * the client to newInstance, which constructs a new repository each call.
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
public final class BenefitRepository_Factory implements Factory<BenefitRepository> {
  private final Provider<ApiClient> apiProvider;

  // Stores the provider without resolving it; a null provider fails with NullPointerException only
  // when get() runs.
  private BenefitRepository_Factory(Provider<ApiClient> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public BenefitRepository get() {
    return newInstance(apiProvider.get());
  }

  public static BenefitRepository_Factory create(Provider<ApiClient> apiProvider) {
    return new BenefitRepository_Factory(apiProvider);
  }

  public static BenefitRepository newInstance(ApiClient api) {
    return new BenefitRepository(api);
  }
}
