/*
 * Records the view model's fully qualified name as the string form of the BindsModule map key.
 */
package net.lorvidor.app.feature.benefit;

public final class BenefitViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "net.lorvidor.app.feature.benefit.BenefitViewModel";

  static BenefitViewModel keepFieldType;
}
