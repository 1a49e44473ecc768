/*
 * Supplies KeyModule's true value as a Boolean through one shared factory instance, delegating to
 * KeyModule.provide instead of repeating the constant.
 */
package net.lorvidor.app.feature.ranking;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RankingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RankingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // InstanceHolder is initialized on the first create call, and JVM class initialization builds
    // INSTANCE exactly once, even under concurrent calls.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RankingViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final RankingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RankingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
