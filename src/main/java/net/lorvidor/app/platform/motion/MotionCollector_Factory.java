/*
 * Builds MotionCollector from a single Android Context: create() keeps the context provider, and
 * each get() resolves it and calls newInstance(), so every call yields a new MotionCollector.
 */
package net.lorvidor.app.platform.motion;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MotionCollector_Factory implements Factory<MotionCollector> {
  private final Provider<Context> contextProvider;

  private MotionCollector_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MotionCollector get() {
    // The context is fetched again on every call, not cached in this factory.
    return newInstance(contextProvider.get());
  }

  public static MotionCollector_Factory create(Provider<Context> contextProvider) {
    return new MotionCollector_Factory(contextProvider);
  }

  public static MotionCollector newInstance(Context context) {
    return new MotionCollector(context);
  }
}
