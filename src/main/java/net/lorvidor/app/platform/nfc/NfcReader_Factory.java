/*
 * Supplies NfcReader from its no-argument constructor, a new one per get().
 */
package net.lorvidor.app.platform.nfc;

import dagger.internal.Factory;

public final class NfcReader_Factory implements Factory<NfcReader> {
  @Override
  public NfcReader get() {
    return newInstance();
  }

  public static NfcReader_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NfcReader newInstance() {
    return new NfcReader();
  }

  /**
   * The JVM builds this holder, and its one shared factory, when create() first reads INSTANCE.
   */
  private static final class InstanceHolder {
    static final NfcReader_Factory INSTANCE = new NfcReader_Factory();
  }
}
