/*
 * Exposes KeyModule's true marker as a Dagger Factory; get and the static provide both delegate to
 * KeyModule.provide.
 */
package net.lorvidor.app.feature.benefit;

import dagger.internal.Factory;

public final class BenefitDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static BenefitDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Every call returns the same shared instance, because the factory holds no per-call state.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return BenefitDetailViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialised only on first access, so the instance is created lazily, and
   * class initialisation makes that thread-safe.
   */
  private static final class InstanceHolder {
    static final BenefitDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BenefitDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
