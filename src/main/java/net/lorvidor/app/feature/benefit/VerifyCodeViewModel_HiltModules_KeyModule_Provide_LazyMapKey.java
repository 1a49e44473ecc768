/*
 * Records the view model's fully qualified name as the string form of the KeyModule map key,
 * matching the BindsModule key.
 */
package net.lorvidor.app.feature.benefit;

public final class VerifyCodeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "net.lorvidor.app.feature.benefit.VerifyCodeViewModel";

  static VerifyCodeViewModel keepFieldType;
}
