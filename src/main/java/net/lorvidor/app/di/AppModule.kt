/*
 * Provides one app-wide Coil ImageLoader, built from the application context, so every injection
 * point shares the same loader and its caches.
 */
package net.lorvidor.app.di

import android.content.Context
import coil3.ImageLoader
import coil3.network.okhttp.OkHttpNetworkFetcherFactory
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import net.lorvidor.app.core.network.ApiClient

/** 全局单例依赖。 */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * 复用现有的 OkHttpClient。
     */
    @Provides
    @Singleton
    fun provideImageLoader(
        @ApplicationContext context: Context,
        apiClient: ApiClient,
    ): ImageLoader = ImageLoader.Builder(context)
        .components {
            // Passing a lambda instead of the client lets the fetcher read apiClient.okHttp when
            // it needs it, so image requests use ApiClient's OkHttpClient.
            add(
                OkHttpNetworkFetcherFactory(callFactory = { apiClient.okHttp })
            )
        }
        .build()
}
