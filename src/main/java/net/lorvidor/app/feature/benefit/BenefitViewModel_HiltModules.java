/*
 * Registers BenefitViewModel under the same lazy class key in two Dagger map multibindings.
 * KeyModule contributes a true marker, and BindsModule binds the view model itself as a ViewModel.
 */
package net.lorvidor.app.feature.benefit;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class BenefitViewModel_HiltModules {
  private BenefitViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(BenefitViewModel.class)
    public static boolean provide() {
      // The value is a fixed marker, so the entry's key carries the information.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds adds no construction logic: the map value is whatever Dagger builds for
     * BenefitViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(BenefitViewModel.class)
    public abstract ViewModel binds(BenefitViewModel vm);
  }
}
