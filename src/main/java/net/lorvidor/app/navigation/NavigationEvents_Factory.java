/*
 * Supplies NavigationEvents from its no-argument constructor; every get() returns a new object.
 */
package net.lorvidor.app.navigation;

import dagger.internal.Factory;

public final class NavigationEvents_Factory implements Factory<NavigationEvents> {
  @Override
  public NavigationEvents get() {
    return newInstance();
  }

  public static NavigationEvents_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NavigationEvents newInstance() {
    return new NavigationEvents();
  }

  /**
   * The JVM initializes this holder on first use, so one shared factory is created lazily.
   */
  private static final class InstanceHolder {
    static final NavigationEvents_Factory INSTANCE = new NavigationEvents_Factory();
  }
}
