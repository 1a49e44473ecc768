/*
 * Supplies DailyGoalViewModel's full class name as the lazy key for BindsModule's map entry.
 */
package net.lorvidor.app.feature.wellness;

public final class DailyGoalViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static DailyGoalViewModel keepFieldType;

  public static String lazyClassKeyName = "net.lorvidor.app.feature.wellness.DailyGoalViewModel";
}
