/*
 * Supplies PointIssueViewModel's full class name as the lazy key for BindsModule's map entry.
 */
package net.lorvidor.app.feature.task;

public final class PointIssueViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static PointIssueViewModel keepFieldType;

  public static String lazyClassKeyName = "net.lorvidor.app.feature.task.PointIssueViewModel";
}
