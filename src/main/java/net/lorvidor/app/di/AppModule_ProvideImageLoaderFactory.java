/*
 * Supplies the Coil ImageLoader to Dagger by delegating to AppModule's provideImageLoader, passing
 * a Context and an ApiClient. Both are resolved from their providers on each get() call. The
 * static provideImageLoader wraps the module call in a null check, so a null loader from the
 * module fails here rather than later at a use site.
 */
package net.lorvidor.app.di;

import android.content.Context;

import coil3.ImageLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import net.lorvidor.app.core.network.ApiClient;

public final class AppModule_ProvideImageLoaderFactory implements Factory<ImageLoader> {
  private final Provider<Context> contextProvider;

  private final Provider<ApiClient> apiClientProvider;

  private AppModule_ProvideImageLoaderFactory(Provider<Context> contextProvider,
      Provider<ApiClient> apiClientProvider) {
    this.contextProvider = contextProvider;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public ImageLoader get() {
    return provideImageLoader(contextProvider.get(), apiClientProvider.get());
  }

  public static AppModule_ProvideImageLoaderFactory create(Provider<Context> contextProvider,
      Provider<ApiClient> apiClientProvider) {
    return new AppModule_ProvideImageLoaderFactory(contextProvider, apiClientProvider);
  }

  public static ImageLoader provideImageLoader(Context context, ApiClient apiClient) {
    // AppModule.INSTANCE is the shared module object whose method builds the loader.
    // checkNotNullFromProvides throws a NullPointerException if that method returns null and
    // otherwise returns the loader unchanged.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideImageLoader(context, apiClient));
  }
}
