/*
 * ActivityC implements this so the activity component injects MainActivity.
 */
package net.lorvidor.app;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
