/*
 * Supplies StairGuideStore through Dagger. create returns one shared factory from a holder class,
 * while get and newInstance build a new store on each call.
 */
package net.lorvidor.app.feature.task;

import dagger.internal.Factory;

public final class StairGuideStore_Factory implements Factory<StairGuideStore> {
  @Override
  public StairGuideStore get() {
    return newInstance();
  }

  public static StairGuideStore_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static StairGuideStore newInstance() {
    return new StairGuideStore();
  }

  private static final class InstanceHolder {
    static final StairGuideStore_Factory INSTANCE = new StairGuideStore_Factory();
  }
}
