/*
 * Registers AppViewModel in two maps keyed lazily by its class: BindsModule puts the view model
 * into a map of ViewModel, and KeyModule puts true into a map of booleans under the same key.
 */
package net.lorvidor.app.navigation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AppViewModel_HiltModules {
  private AppViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AppViewModel.class)
    public abstract ViewModel binds(AppViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AppViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
