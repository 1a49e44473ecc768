/*
 * Constructs DemoNfcViewModel instances from an NfcReader and an NfcRouter, each pulled from its
 * provider when get() runs. DemoNfcViewModel_HiltModules binds the resulting view model into
 * Hilt's ViewModel map, keyed by its class.
 */
package net.lorvidor.app.feature.auth;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.platform.nfc.NfcReader;
import net.lorvidor.app.platform.nfc.NfcRouter;

public final class DemoNfcViewModel_Factory implements Factory<DemoNfcViewModel> {
  private final Provider<NfcReader> readerProvider;

  private final Provider<NfcRouter> routerProvider;

  private DemoNfcViewModel_Factory(Provider<NfcReader> readerProvider,
      Provider<NfcRouter> routerProvider) {
    this.readerProvider = readerProvider;
    this.routerProvider = routerProvider;
  }

  @Override
  public DemoNfcViewModel get() {
    return newInstance(readerProvider.get(), routerProvider.get());
  }

  public static DemoNfcViewModel_Factory create(Provider<NfcReader> readerProvider,
      Provider<NfcRouter> routerProvider) {
    return new DemoNfcViewModel_Factory(readerProvider, routerProvider);
  }

  /**
   * The reader comes first and the router second, matching the constructor. Neither argument is
   * checked for null here.
   */
  public static DemoNfcViewModel newInstance(NfcReader reader, NfcRouter router) {
    return new DemoNfcViewModel(reader, router);
  }
}
