/*
 * Fills MainActivity's three dependency fields: create stores the providers, and each
 * injectMembers call takes one value from each and writes it through the static setters.
 */
package net.lorvidor.app;

import dagger.MembersInjector;
import dagger.internal.Provider;

import net.lorvidor.app.platform.motion.MotionCollector;
import net.lorvidor.app.platform.nfc.NfcReader;
import net.lorvidor.app.platform.nfc.NfcRouter;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * Asked once per injectMembers call; whether that yields a new object depends on the binding's
   * scope.
   */
  private final Provider<NfcReader> nfcReaderProvider;

  private final Provider<NfcRouter> nfcRouterProvider;

  private final Provider<MotionCollector> motionProvider;

  private MainActivity_MembersInjector(Provider<NfcReader> nfcReaderProvider,
      Provider<NfcRouter> nfcRouterProvider, Provider<MotionCollector> motionProvider) {
    this.nfcReaderProvider = nfcReaderProvider;
    this.nfcRouterProvider = nfcRouterProvider;
    this.motionProvider = motionProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Order is reader, router, motion; a provider that throws leaves the later fields unset.
    injectNfcReader(instance, nfcReaderProvider.get());
    injectNfcRouter(instance, nfcRouterProvider.get());
    injectMotion(instance, motionProvider.get());
  }

  public static MembersInjector<MainActivity> create(Provider<NfcReader> nfcReaderProvider,
      Provider<NfcRouter> nfcRouterProvider, Provider<MotionCollector> motionProvider) {
    return new MainActivity_MembersInjector(nfcReaderProvider, nfcRouterProvider, motionProvider);
  }

  /**
   * Assigns the field directly, so MainActivity's nfcReader must be visible to this package.
   */
  public static void injectNfcReader(MainActivity instance, NfcReader nfcReader) {
    instance.nfcReader = nfcReader;
  }

  public static void injectNfcRouter(MainActivity instance, NfcRouter nfcRouter) {
    instance.nfcRouter = nfcRouter;
  }

  public static void injectMotion(MainActivity instance, MotionCollector motion) {
    instance.motion = motion;
  }
}
