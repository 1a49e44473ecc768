/*
 * Stores PointsViewModel's qualified name, the String key that its @LazyClassKey map entries use.
 */
package net.lorvidor.app.feature.points;

public final class PointsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "net.lorvidor.app.feature.points.PointsViewModel";

  static PointsViewModel keepFieldType;
}
