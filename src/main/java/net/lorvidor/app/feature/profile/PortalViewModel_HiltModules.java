/*
 * Registers PortalViewModel in two Dagger map multibindings, both keyed by its class name through
 * @LazyClassKey. One maps the key to the ViewModel instance, the other to a constant Boolean.
 */
package net.lorvidor.app.feature.profile;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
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
public final class PortalViewModel_HiltModules {
  private PortalViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PortalViewModel.class)
    public abstract ViewModel binds(PortalViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The value is always true, so the entry only marks that the key exists.
     */
    @Provides
    @IntoMap
    @LazyClassKey(PortalViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
