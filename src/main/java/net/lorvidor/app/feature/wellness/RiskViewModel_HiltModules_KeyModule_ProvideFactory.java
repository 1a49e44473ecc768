/*
 * Wraps KeyModule's constant true as a Dagger factory. create returns one shared instance held in
 * a lazily loaded holder class, and get boxes the static provide result.
 */
package net.lorvidor.app.feature.wellness;

import dagger.internal.Factory;

public final class RiskViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RiskViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RiskViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final RiskViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RiskViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
