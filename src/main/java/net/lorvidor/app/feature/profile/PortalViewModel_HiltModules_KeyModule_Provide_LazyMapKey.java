/*
 * Stores PortalViewModel's qualified name, the String key that its @LazyClassKey map entries use.
 */
package net.lorvidor.app.feature.profile;

public final class PortalViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "net.lorvidor.app.feature.profile.PortalViewModel";

  static PortalViewModel keepFieldType;
}
