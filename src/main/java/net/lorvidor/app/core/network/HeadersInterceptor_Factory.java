/*
 * Supplies HeadersInterceptor objects to Dagger from a SessionStore provider and a
 * DeviceIdProvider provider; each get() resolves both in that order, and newInstance constructs a
 * new interceptor from them.
 */
package net.lorvidor.app.core.network;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.session.SessionStore;
import net.lorvidor.app.core.storage.DeviceIdProvider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class HeadersInterceptor_Factory implements Factory<HeadersInterceptor> {
  private final Provider<SessionStore> sessionProvider;

  // Holds a Dagger provider of DeviceIdProvider, not a DeviceIdProvider itself; get() must call it
  // to obtain the object that is passed on.
  private final Provider<DeviceIdProvider> deviceIdProvider;

  private HeadersInterceptor_Factory(Provider<SessionStore> sessionProvider,
      Provider<DeviceIdProvider> deviceIdProvider) {
    this.sessionProvider = sessionProvider;
    this.deviceIdProvider = deviceIdProvider;
  }

  @Override
  public HeadersInterceptor get() {
    return newInstance(sessionProvider.get(), deviceIdProvider.get());
  }

  public static HeadersInterceptor_Factory create(Provider<SessionStore> sessionProvider,
      Provider<DeviceIdProvider> deviceIdProvider) {
    return new HeadersInterceptor_Factory(sessionProvider, deviceIdProvider);
  }

  // Parameter order matches the constructor, with the session before the device id provider.
  public static HeadersInterceptor newInstance(SessionStore session,
      DeviceIdProvider deviceIdProvider) {
    return new HeadersInterceptor(session, deviceIdProvider);
  }
}
