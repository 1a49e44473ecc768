/*
 * Binds the storage interfaces in the singleton component: KeyValueStore resolves to
 * SharedPrefsKeyValueStore and SecureStore resolves to EncryptedSecureStore.
 */
package net.lorvidor.app.di

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import net.lorvidor.app.core.storage.EncryptedSecureStore
import net.lorvidor.app.core.storage.KeyValueStore
import net.lorvidor.app.core.storage.SecureStore
import net.lorvidor.app.core.storage.SharedPrefsKeyValueStore

@Module
@InstallIn(SingletonComponent::class)
abstract class StorageModule {
    @Binds @Singleton
    abstract fun bindKeyValueStore(impl: SharedPrefsKeyValueStore): KeyValueStore
    @Binds @Singleton
    abstract fun bindSecureStore(impl: EncryptedSecureStore): SecureStore
}
