/*
 * Registers CompleteViewModel in two class-keyed maps. KeyModule adds a true flag under its class
 * key, and BindsModule adds the view model itself, as a ViewModel, under the same key.
 */
package net.lorvidor.app.feature.complete;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CompleteViewModel_HiltModules {
  /**
   * Acts only as a holder for the two modules and is never instantiated.
   */
  private CompleteViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CompleteViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CompleteViewModel.class)
    public abstract ViewModel binds(CompleteViewModel vm);
  }
}
