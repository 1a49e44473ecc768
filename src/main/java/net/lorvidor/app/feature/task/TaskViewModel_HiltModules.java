/*
 * Holds two Dagger modules that register TaskViewModel under its class-name key. KeyModule puts
 * true into a boolean map, and BindsModule puts the view model, widened to ViewModel, into a
 * ViewModel map.
 */
package net.lorvidor.app.feature.task;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TaskViewModel_HiltModules {
  private TaskViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TaskViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(TaskViewModel.class)
    public abstract ViewModel binds(TaskViewModel vm);
  }
}
