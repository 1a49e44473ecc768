/*
 * Holds DemoNfcViewModel's fully qualified class name as the lazy map key for KeyModule's marker
 * entry.
 */
package net.lorvidor.app.feature.auth;

public final class DemoNfcViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static DemoNfcViewModel keepFieldType;

  public static String lazyClassKeyName = "net.lorvidor.app.feature.auth.DemoNfcViewModel";
}
