/*
 * Supplies the KeyModule flag as a Boolean through one shared factory instance that holds no
 * state.
 */
package net.lorvidor.app.feature.launch;

import dagger.internal.Factory;

public final class LaunchViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LaunchViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class is initialised on first use, so the single instance is created lazily and
    // only once.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LaunchViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final LaunchViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LaunchViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
