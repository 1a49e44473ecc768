/*
 * Builds PointsViewModel instances for Dagger from a single points repository. get() resolves the
 * provider and passes the result through newInstance(), so each call yields a new ViewModel.
 * create() wraps a provider, because the constructor is private.
 */
package net.lorvidor.app.feature.points;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.data.PointsRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class PointsViewModel_Factory implements Factory<PointsViewModel> {
  private final Provider<PointsRepository> pointsProvider;

  private PointsViewModel_Factory(Provider<PointsRepository> pointsProvider) {
    this.pointsProvider = pointsProvider;
  }

  @Override
  public PointsViewModel get() {
    return newInstance(pointsProvider.get());
  }

  public static PointsViewModel_Factory create(Provider<PointsRepository> pointsProvider) {
    return new PointsViewModel_Factory(pointsProvider);
  }

  // Lets callers build the ViewModel directly from a repository they already hold, without a
  // provider.
  public static PointsViewModel newInstance(PointsRepository points) {
    return new PointsViewModel(points);
  }
}
