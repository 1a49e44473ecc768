/*
 * Holds the string key for the flag entry, equal to the view model's full class name.
 */
package net.lorvidor.app.feature.home;

public final class HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "net.lorvidor.app.feature.home.HomeViewModel";

  static HomeViewModel keepFieldType;
}
