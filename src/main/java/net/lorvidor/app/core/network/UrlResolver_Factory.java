/*
 * Supplies UrlResolver objects to Dagger: get() resolves the stored EnvironmentStore provider and
 * passes the store to newInstance, which constructs a new resolver on each call.
 */
package net.lorvidor.app.core.network;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.config.EnvironmentStore;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class UrlResolver_Factory implements Factory<UrlResolver> {
  private final Provider<EnvironmentStore> environmentProvider;

  private UrlResolver_Factory(Provider<EnvironmentStore> environmentProvider) {
    this.environmentProvider = environmentProvider;
  }

  @Override
  public UrlResolver get() {
    return newInstance(environmentProvider.get());
  }

  // The only way to obtain a factory, as the constructor is private; the provider is stored here,
  // not called.
  public static UrlResolver_Factory create(Provider<EnvironmentStore> environmentProvider) {
    return new UrlResolver_Factory(environmentProvider);
  }

  public static UrlResolver newInstance(EnvironmentStore environment) {
    return new UrlResolver(environment);
  }
}
