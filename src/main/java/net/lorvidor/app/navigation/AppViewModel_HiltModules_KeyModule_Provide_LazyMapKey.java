/*
 * Holds the same AppViewModel class name string, here for the key of KeyModule's boolean map
 * entry.
 */
package net.lorvidor.app.navigation;

public final class AppViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "net.lorvidor.app.navigation.AppViewModel";

  static AppViewModel keepFieldType;
}
