/*
 * Supplies KeyModule's true value as a Boolean through one shared factory, delegating to
 * KeyModule.provide so the constant lives in one place.
 */
package net.lorvidor.app.feature.settings;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AccountCancelViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AccountCancelViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // InstanceHolder is initialized on the first create call, and JVM class initialization builds
    // INSTANCE exactly once, even when create is called concurrently.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AccountCancelViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final AccountCancelViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AccountCancelViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
