/*
 * Builds CalendarViewModel instances for Dagger from a single WellnessRepository. create stores
 * the provider, and each get resolves the provider and passes the repository to newInstance, so
 * repeated calls yield separate view models that may share one repository.
 */
package net.lorvidor.app.feature.wellness;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.data.WellnessRepository;

public final class CalendarViewModel_Factory implements Factory<CalendarViewModel> {
  private final Provider<WellnessRepository> wellnessProvider;

  private CalendarViewModel_Factory(Provider<WellnessRepository> wellnessProvider) {
    this.wellnessProvider = wellnessProvider;
  }

  @Override
  public CalendarViewModel get() {
    return newInstance(wellnessProvider.get());
  }

  public static CalendarViewModel_Factory create(Provider<WellnessRepository> wellnessProvider) {
    return new CalendarViewModel_Factory(wellnessProvider);
  }

  public static CalendarViewModel newInstance(WellnessRepository wellness) {
    return new CalendarViewModel(wellness);
  }
}
