/*
 * Holds the string map key for the flag entry, equal to the view model's full class name.
 */
package net.lorvidor.app.feature.complete;

public final class CompleteViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "net.lorvidor.app.feature.complete.CompleteViewModel";

  static CompleteViewModel keepFieldType;
}
