/*
 * Holds the class-name string behind KeyModule's lazy key, matching SettingsViewModel's qualified
 * name; keepFieldType keeps the type referenced.
 */
package net.lorvidor.app.feature.settings;

public final class SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "net.lorvidor.app.feature.settings.SettingsViewModel";

  static SettingsViewModel keepFieldType;
}
