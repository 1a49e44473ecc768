/*
 * Stores ProfileViewModel's qualified name, the String key that its @LazyClassKey map entries use.
 */
package net.lorvidor.app.feature.profile;

public final class ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "net.lorvidor.app.feature.profile.ProfileViewModel";

  static ProfileViewModel keepFieldType;
}
