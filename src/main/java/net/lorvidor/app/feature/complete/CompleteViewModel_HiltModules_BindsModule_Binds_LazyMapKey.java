/*
 * Holds the string map key for the binds entry, equal to the view model's full class name.
 */
package net.lorvidor.app.feature.complete;

public final class CompleteViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "net.lorvidor.app.feature.complete.CompleteViewModel";

  static CompleteViewModel keepFieldType;
}
