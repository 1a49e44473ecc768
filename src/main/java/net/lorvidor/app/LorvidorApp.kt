package net.lorvidor.app

import coil3.ImageLoader
import coil3.PlatformContext
import coil3.SingletonImageLoader
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import javax.inject.Provider

/** Hilt application root. */
@HiltAndroidApp
class LorvidorApp : Hilt_LorvidorApp(), SingletonImageLoader.Factory {
    @Inject lateinit var imageLoader: Provider<ImageLoader>

    /** Coil's AsyncImage loads through di/AppModule's ImageLoader, so over the app's OkHttp client. */
    override fun newImageLoader(context: PlatformContext): ImageLoader = imageLoader.get()
}
