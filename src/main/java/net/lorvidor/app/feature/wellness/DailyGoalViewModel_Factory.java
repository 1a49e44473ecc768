/*
 * Builds DailyGoalViewModel instances for Dagger from a single WellnessRepository. create stores
 * the provider, and each get resolves the provider and passes the repository to newInstance, so
 * repeated calls yield separate view models that may share one repository.
 */
package net.lorvidor.app.feature.wellness;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.data.WellnessRepository;

public final class DailyGoalViewModel_Factory implements Factory<DailyGoalViewModel> {
  private final Provider<WellnessRepository> wellnessProvider;

  private DailyGoalViewModel_Factory(Provider<WellnessRepository> wellnessProvider) {
    this.wellnessProvider = wellnessProvider;
  }

  @Override
  public DailyGoalViewModel get() {
    return newInstance(wellnessProvider.get());
  }

  public static DailyGoalViewModel_Factory create(Provider<WellnessRepository> wellnessProvider) {
    return new DailyGoalViewModel_Factory(wellnessProvider);
  }

  public static DailyGoalViewModel newInstance(WellnessRepository wellness) {
    return new DailyGoalViewModel(wellness);
  }
}
