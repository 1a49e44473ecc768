/*
 * Stores LegalViewModel's qualified name, the String key that its @LazyClassKey map entries use.
 */
package net.lorvidor.app.feature.legal;

public final class LegalViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "net.lorvidor.app.feature.legal.LegalViewModel";

  static LegalViewModel keepFieldType;
}
