/*
 * Registers DemoNfcViewModel with Hilt's view-model maps under the DemoNfcViewModel class key.
 * BindsModule maps the injected instance as a ViewModel, while KeyModule contributes a constant
 * true entry under that same key.
 */
package net.lorvidor.app.feature.auth;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DemoNfcViewModel_HiltModules {
  private DemoNfcViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(DemoNfcViewModel.class)
    public abstract ViewModel binds(DemoNfcViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(DemoNfcViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
