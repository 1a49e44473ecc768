/*
 * Builds CompleteViewModel objects from four dependency providers. create stores the providers.
 * Each get call pulls one value from each provider and passes them to newInstance, which runs the
 * constructor, so every get returns a new view model.
 */
package net.lorvidor.app.feature.complete;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.data.PointsRepository;
import net.lorvidor.app.core.data.TaskRepository;
import net.lorvidor.app.core.data.WellnessRepository;
import net.lorvidor.app.platform.sound.SoundPlayer;

public final class CompleteViewModel_Factory implements Factory<CompleteViewModel> {
  private final Provider<TaskRepository> tasksProvider;

  private final Provider<PointsRepository> pointsProvider;

  private final Provider<WellnessRepository> wellnessRepoProvider;

  private final Provider<SoundPlayer> soundProvider;

  /**
   * Private, so instances come only through create.
   */
  private CompleteViewModel_Factory(Provider<TaskRepository> tasksProvider,
      Provider<PointsRepository> pointsProvider, Provider<WellnessRepository> wellnessRepoProvider,
      Provider<SoundPlayer> soundProvider) {
    this.tasksProvider = tasksProvider;
    this.pointsProvider = pointsProvider;
    this.wellnessRepoProvider = wellnessRepoProvider;
    this.soundProvider = soundProvider;
  }

  @Override
  public CompleteViewModel get() {
    // Arguments are evaluated left to right, so the providers are asked in field order, tasks
    // first and sound last.
    return newInstance(tasksProvider.get(), pointsProvider.get(), wellnessRepoProvider.get(), soundProvider.get());
  }

  public static CompleteViewModel_Factory create(Provider<TaskRepository> tasksProvider,
      Provider<PointsRepository> pointsProvider, Provider<WellnessRepository> wellnessRepoProvider,
      Provider<SoundPlayer> soundProvider) {
    return new CompleteViewModel_Factory(tasksProvider, pointsProvider, wellnessRepoProvider, soundProvider);
  }

  /**
   * Static, so callers that already hold the dependencies can build the view model without any
   * providers.
   */
  public static CompleteViewModel newInstance(TaskRepository tasks, PointsRepository points,
      WellnessRepository wellnessRepo, SoundPlayer sound) {
    return new CompleteViewModel(tasks, points, wellnessRepo, sound);
  }
}
