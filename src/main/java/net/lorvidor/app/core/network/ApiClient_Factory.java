/*
 * Supplies ApiClient objects to Dagger from four providers: EnvironmentStore, HeadersInterceptor,
 * TimeoutInterceptor and AuthInterceptor. Each get() resolves them left to right and hands them to
 * newInstance, which constructs a new client. create only stores the providers, so nothing is
 * resolved until get().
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
public final class ApiClient_Factory implements Factory<ApiClient> {
  private final Provider<EnvironmentStore> environmentProvider;

  private final Provider<HeadersInterceptor> headersProvider;

  private final Provider<TimeoutInterceptor> timeoutProvider;

  private final Provider<AuthInterceptor> authProvider;

  // Private, so instances come only from create.
  private ApiClient_Factory(Provider<EnvironmentStore> environmentProvider,
      Provider<HeadersInterceptor> headersProvider, Provider<TimeoutInterceptor> timeoutProvider,
      Provider<AuthInterceptor> authProvider) {
    this.environmentProvider = environmentProvider;
    this.headersProvider = headersProvider;
    this.timeoutProvider = timeoutProvider;
    this.authProvider = authProvider;
  }

  @Override
  public ApiClient get() {
    // The interceptors are passed in headers, timeout, auth order; the factory fixes only this
    // argument order, and how the client uses them is decided by its constructor.
    return newInstance(environmentProvider.get(), headersProvider.get(), timeoutProvider.get(), authProvider.get());
  }

  public static ApiClient_Factory create(Provider<EnvironmentStore> environmentProvider,
      Provider<HeadersInterceptor> headersProvider, Provider<TimeoutInterceptor> timeoutProvider,
      Provider<AuthInterceptor> authProvider) {
    return new ApiClient_Factory(environmentProvider, headersProvider, timeoutProvider, authProvider);
  }

  public static ApiClient newInstance(EnvironmentStore environment, HeadersInterceptor headers,
      TimeoutInterceptor timeout, AuthInterceptor auth) {
    return new ApiClient(environment, headers, timeout, auth);
  }
}
