/*
 * Holds AppViewModel's fully qualified name as the string form of its lazy class map key.
 */
package net.lorvidor.app.navigation;

public final class AppViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "net.lorvidor.app.navigation.AppViewModel";

  static AppViewModel keepFieldType;
}
