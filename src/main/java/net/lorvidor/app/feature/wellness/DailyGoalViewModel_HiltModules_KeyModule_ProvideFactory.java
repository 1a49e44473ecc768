/*
 * Exposes KeyModule's constant true through a Dagger factory. create returns one shared instance
 * from a holder class that loads on first use, and get boxes the value from the static provide.
 */
package net.lorvidor.app.feature.wellness;

import dagger.internal.Factory;

public final class DailyGoalViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DailyGoalViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DailyGoalViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final DailyGoalViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DailyGoalViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
