/*
 * Registers PointsViewModel with Hilt through two map multibindings, both keyed by its class name.
 * BindsModule is installed in ViewModelComponent and maps the key to the ViewModel instance under
 * the @HiltViewModelMap qualifier. KeyModule is installed in ActivityRetainedComponent and maps
 * the same key to true under @HiltViewModelMap.KeySet.
 */
package net.lorvidor.app.feature.points;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class PointsViewModel_HiltModules {
  private PointsViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PointsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(PointsViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The value is always true, because only the key set is used, to tell which ViewModel classes
     * Hilt can supply.
     */
    @Provides
    @IntoMap
    @LazyClassKey(PointsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
