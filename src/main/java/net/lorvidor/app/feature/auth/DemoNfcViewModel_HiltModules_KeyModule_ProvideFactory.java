/*
 * Exposes KeyModule's constant true marker as a Dagger Factory. Because the factory holds no
 * state, create() always returns the one shared instance kept in InstanceHolder.
 */
package net.lorvidor.app.feature.auth;

import dagger.internal.Factory;

public final class DemoNfcViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DemoNfcViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DemoNfcViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialised on the first create() call, so the single instance is built on
   * first use and class initialisation ensures only one exists.
   */
  private static final class InstanceHolder {
    static final DemoNfcViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DemoNfcViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
