/*
 * Supplies TaskViewModel's full class name as the lazy key for BindsModule's map entry.
 */
package net.lorvidor.app.feature.task;

public final class TaskViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static TaskViewModel keepFieldType;

  public static String lazyClassKeyName = "net.lorvidor.app.feature.task.TaskViewModel";
}
