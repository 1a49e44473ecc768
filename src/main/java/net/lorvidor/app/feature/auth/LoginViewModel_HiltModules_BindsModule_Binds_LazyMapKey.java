/*
 * Records LoginViewModel's fully qualified name as the lazy class key for its ViewModel binding.
 */
package net.lorvidor.app.feature.auth;

public final class LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static LoginViewModel keepFieldType;

  public static String lazyClassKeyName = "net.lorvidor.app.feature.auth.LoginViewModel";
}
