package net.lorvidor.app;

/**
 * SingletonC implements this interface, so LorvidorApp is injected from the application-wide
 * component.
 */
public interface LorvidorApp_GeneratedInjector {
  void injectLorvidorApp(LorvidorApp lorvidorApp);
}
