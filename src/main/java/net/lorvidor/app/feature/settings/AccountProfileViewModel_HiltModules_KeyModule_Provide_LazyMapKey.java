/*
 * Holds the class-name string behind KeyModule's lazy key; it must equal AccountProfileViewModel's
 * qualified name, and keepFieldType keeps that type referenced.
 */
package net.lorvidor.app.feature.settings;

public final class AccountProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "net.lorvidor.app.feature.settings.AccountProfileViewModel";

  static AccountProfileViewModel keepFieldType;
}
