/*
 * Wraps KeyModule's constant true as a Dagger factory. create returns one shared instance held in
 * a lazily loaded holder class, and get boxes the static provide result.
 */
package net.lorvidor.app.feature.task;

import dagger.internal.Factory;

public final class TaskViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TaskViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TaskViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final TaskViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TaskViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
