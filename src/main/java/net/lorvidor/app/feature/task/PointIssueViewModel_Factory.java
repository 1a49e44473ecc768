/*
 * Builds PointIssueViewModel instances for Dagger. create stores a TaskRepository provider, and
 * each get call asks that provider for a repository and passes it to newInstance, so every get
 * returns a new view model.
 */
package net.lorvidor.app.feature.task;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.data.TaskRepository;

public final class PointIssueViewModel_Factory implements Factory<PointIssueViewModel> {
  private final Provider<TaskRepository> tasksProvider;

  private PointIssueViewModel_Factory(Provider<TaskRepository> tasksProvider) {
    this.tasksProvider = tasksProvider;
  }

  @Override
  public PointIssueViewModel get() {
    return newInstance(tasksProvider.get());
  }

  public static PointIssueViewModel_Factory create(Provider<TaskRepository> tasksProvider) {
    return new PointIssueViewModel_Factory(tasksProvider);
  }

  public static PointIssueViewModel newInstance(TaskRepository tasks) {
    return new PointIssueViewModel(tasks);
  }
}
