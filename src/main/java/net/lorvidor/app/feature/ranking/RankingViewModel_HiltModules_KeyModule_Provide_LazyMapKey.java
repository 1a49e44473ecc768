/*
 * Holds the class-name string behind KeyModule's lazy key, matching RankingViewModel's qualified
 * name; keepFieldType keeps the type referenced.
 */
package net.lorvidor.app.feature.ranking;

public final class RankingViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "net.lorvidor.app.feature.ranking.RankingViewModel";

  static RankingViewModel keepFieldType;
}
