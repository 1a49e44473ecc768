/*
 * Dagger factory for the Boolean map entry of PointsViewModel_HiltModules.KeyModule. get() boxes
 * the result of provide(), which forwards to the module method and so always yields true.
 */
package net.lorvidor.app.feature.points;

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
public final class PointsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  // The factory has no fields, so one shared instance serves every caller.
  public static PointsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return PointsViewModel_HiltModules_KeyModule_ProvideFactory.InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PointsViewModel_HiltModules.KeyModule.provide();
  }

  // INSTANCE is built on the first create() call, when the JVM initializes this holder class.
  private static final class InstanceHolder {
    static final PointsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PointsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
