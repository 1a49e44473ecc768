/*
 * Builds SharedPrefsKeyValueStore objects from an Android Context. get() resolves the Context on
 * every call and constructs a store through newInstance, so each call yields a distinct instance.
 */
package net.lorvidor.app.core.storage;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SharedPrefsKeyValueStore_Factory implements Factory<SharedPrefsKeyValueStore> {
  private final Provider<Context> contextProvider;

  private SharedPrefsKeyValueStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPrefsKeyValueStore get() {
    // Each call allocates a new store object, since this factory caches nothing between calls.
    return newInstance(contextProvider.get());
  }

  public static SharedPrefsKeyValueStore_Factory create(Provider<Context> contextProvider) {
    return new SharedPrefsKeyValueStore_Factory(contextProvider);
  }

  public static SharedPrefsKeyValueStore newInstance(Context context) {
    return new SharedPrefsKeyValueStore(context);
  }
}
