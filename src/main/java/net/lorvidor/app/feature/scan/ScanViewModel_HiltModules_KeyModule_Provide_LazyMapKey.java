/*
 * String behind KeyModule's lazy key, equal to ScanViewModel's qualified name; keepFieldType keeps
 * the type referenced.
 */
package net.lorvidor.app.feature.scan;

public final class ScanViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "net.lorvidor.app.feature.scan.ScanViewModel";

  static ScanViewModel keepFieldType;
}
