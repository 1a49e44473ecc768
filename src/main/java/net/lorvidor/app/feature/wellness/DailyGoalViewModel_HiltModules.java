/*
 * Holds two Dagger modules that register DailyGoalViewModel by class name. KeyModule maps the key
 * to true in a boolean map, and BindsModule maps the same key to the view model, widened to
 * ViewModel.
 */
package net.lorvidor.app.feature.wellness;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DailyGoalViewModel_HiltModules {
  private DailyGoalViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(DailyGoalViewModel.class)
    public static boolean provide() {
      // Only the presence of the key matters here; the value is always true.
      return true;
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(DailyGoalViewModel.class)
    public abstract ViewModel binds(DailyGoalViewModel vm);
  }
}
