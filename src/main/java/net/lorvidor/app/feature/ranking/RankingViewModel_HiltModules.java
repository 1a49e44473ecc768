/*
 * Registers RankingViewModel in two maps keyed by the same lazy class key. BindsModule maps the
 * class to the view model itself as a ViewModel, and KeyModule maps it to true, so the second
 * map's keys list the class.
 */
package net.lorvidor.app.feature.ranking;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RankingViewModel_HiltModules {
  private RankingViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @LazyClassKey(RankingViewModel.class)
    @IntoMap
    public abstract ViewModel binds(RankingViewModel viewModel);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @LazyClassKey(RankingViewModel.class)
    @IntoMap
    public static boolean provide() {
      // Only the key carries information; the value is always true.
      return true;
    }
  }
}
