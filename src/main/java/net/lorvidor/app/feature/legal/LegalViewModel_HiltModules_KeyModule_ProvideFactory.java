/*
 * Dagger factory for the Boolean map entry of LegalViewModel_HiltModules.KeyModule. get() boxes
 * the result of provide(), which forwards to the module method and so always yields true.
 */
package net.lorvidor.app.feature.legal;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class LegalViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  // The factory has no fields, so one shared instance serves every caller.
  public static LegalViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return LegalViewModel_HiltModules_KeyModule_ProvideFactory.InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LegalViewModel_HiltModules.KeyModule.provide();
  }

  // INSTANCE is built on the first create() call, when the JVM initializes this holder class.
  private static final class InstanceHolder {
    static final LegalViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LegalViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
