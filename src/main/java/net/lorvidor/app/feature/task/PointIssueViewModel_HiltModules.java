/*
 * Holds two Dagger modules that both enter PointIssueViewModel into maps keyed by class name.
 * KeyModule maps the key to true, while BindsModule maps the same key to the view model itself,
 * widened to ViewModel.
 */
package net.lorvidor.app.feature.task;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PointIssueViewModel_HiltModules {
  private PointIssueViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PointIssueViewModel.class)
    public static boolean provide() {
      // The value carries no data of its own; only the presence of the key in the boolean map
      // matters.
      return true;
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PointIssueViewModel.class)
    public abstract ViewModel binds(PointIssueViewModel vm);
  }
}
