/*
 * Builds EncryptedSecureStore objects from an Android Context. get() obtains the Context from the
 * wrapped provider and forwards it to newInstance, which constructs the store.
 */
package net.lorvidor.app.core.storage;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EncryptedSecureStore_Factory implements Factory<EncryptedSecureStore> {
  private final Provider<Context> contextProvider;

  private EncryptedSecureStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public EncryptedSecureStore get() {
    return newInstance(contextProvider.get());
  }

  public static EncryptedSecureStore_Factory create(Provider<Context> contextProvider) {
    return new EncryptedSecureStore_Factory(contextProvider);
  }

  /**
   * A caller that already holds a Context can use this static method directly and bypass the
   * provider.
   */
  public static EncryptedSecureStore newInstance(Context context) {
    return new EncryptedSecureStore(context);
  }
}
