/*
 * Registers ScanViewModel in two maps under the same lazy class key. BindsModule maps the class to
 * the view model as a ViewModel, and KeyModule maps it to true, so the second map's keys name the
 * class.
 */
package net.lorvidor.app.feature.scan;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ScanViewModel_HiltModules {
  private ScanViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @LazyClassKey(ScanViewModel.class)
    @IntoMap
    public abstract ViewModel binds(ScanViewModel viewModel);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @LazyClassKey(ScanViewModel.class)
    @IntoMap
    public static boolean provide() {
      return true;
    }
  }
}
