/*
 * Member injector that assigns the ImageLoader provider to LorvidorApp's imageLoader field.
 */
package net.lorvidor.app;

import coil3.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Provider;

/**
 * Hands LorvidorApp the provider of the singleton ImageLoader; the loader itself is built on the
 * first get().
 */
public final class LorvidorApp_MembersInjector implements MembersInjector<LorvidorApp> {
  private final Provider<ImageLoader> imageLoaderProvider;

  private LorvidorApp_MembersInjector(Provider<ImageLoader> imageLoaderProvider) {
    this.imageLoaderProvider = imageLoaderProvider;
  }

  @Override
  public void injectMembers(LorvidorApp instance) {
    injectImageLoader(instance, imageLoaderProvider);
  }

  public static MembersInjector<LorvidorApp> create(Provider<ImageLoader> imageLoaderProvider) {
    return new LorvidorApp_MembersInjector(imageLoaderProvider);
  }

  /**
   * Takes javax.inject.Provider, so the dagger.internal.Provider held by this class, which extends
   * it, can be passed in.
   */
  public static void injectImageLoader(LorvidorApp instance,
      javax.inject.Provider<ImageLoader> imageLoader) {
    // The provider itself is stored, not a loader instance.
    instance.imageLoader = imageLoader;
  }
}
