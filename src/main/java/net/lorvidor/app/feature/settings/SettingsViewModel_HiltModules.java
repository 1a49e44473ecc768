/*
 * Registers SettingsViewModel with Hilt under one lazy class key. BindsModule, installed in
 * ViewModelComponent, puts the view model into the HiltViewModelMap-qualified ViewModel map.
 * KeyModule, installed in ActivityRetainedComponent, puts true under the same key into the key-set
 * map. The set of known view model classes thus lives in the outer activity-retained component,
 * while instances are bound per view model.
 */
package net.lorvidor.app.feature.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SettingsViewModel_HiltModules {
  private SettingsViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @LazyClassKey(SettingsViewModel.class)
    @IntoMap
    @HiltViewModelMap
    public abstract ViewModel binds(SettingsViewModel viewModel);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @LazyClassKey(SettingsViewModel.class)
    @IntoMap
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the key carries information; the value is always true.
      return true;
    }
  }
}
