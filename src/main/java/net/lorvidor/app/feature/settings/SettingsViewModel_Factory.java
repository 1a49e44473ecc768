/*
 * Builds SettingsViewModel from five dependencies: settings preferences, session, auth repository,
 * environment store and key-value store. create only stores the providers; each get asks each
 * provider once and hands the results to newInstance, which runs the constructor. Every request
 * therefore returns a new view model, and nothing is fetched before get. newInstance lets code
 * that already holds the five values skip the providers entirely.
 */
package net.lorvidor.app.feature.settings;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.config.EnvironmentStore;
import net.lorvidor.app.core.data.AuthRepository;
import net.lorvidor.app.core.session.SessionStore;
import net.lorvidor.app.core.storage.KeyValueStore;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<SettingsPreferences> prefsProvider;

  private final Provider<SessionStore> sessionProvider;

  private final Provider<AuthRepository> authProvider;

  private final Provider<EnvironmentStore> environmentProvider;

  private final Provider<KeyValueStore> storeProvider;

  // Private, so instances come only from create; providers are stored as given, so a null one
  // fails only when get calls it.
  private SettingsViewModel_Factory(Provider<SettingsPreferences> prefsProvider,
      Provider<SessionStore> sessionProvider, Provider<AuthRepository> authProvider,
      Provider<EnvironmentStore> environmentProvider, Provider<KeyValueStore> storeProvider) {
    this.prefsProvider = prefsProvider;
    this.sessionProvider = sessionProvider;
    this.authProvider = authProvider;
    this.environmentProvider = environmentProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Arguments are evaluated left to right, so providers run in field order from prefs to store.
    // If the third, auth, throws, prefs and session have already been asked, environment and store
    // never are, and no view model is built.
    return newInstance(prefsProvider.get(), sessionProvider.get(), authProvider.get(), environmentProvider.get(), storeProvider.get());
  }

  public static SettingsViewModel_Factory create(Provider<SettingsPreferences> prefsProvider,
      Provider<SessionStore> sessionProvider, Provider<AuthRepository> authProvider,
      Provider<EnvironmentStore> environmentProvider, Provider<KeyValueStore> storeProvider) {
    return new SettingsViewModel_Factory(prefsProvider, sessionProvider, authProvider, environmentProvider, storeProvider);
  }

  // Parameter order must match the SettingsViewModel constructor; the five types differ, so a
  // swapped argument would not compile.
  public static SettingsViewModel newInstance(SettingsPreferences prefs, SessionStore session,
      AuthRepository auth, EnvironmentStore environment, KeyValueStore store) {
    return new SettingsViewModel(prefs, session, auth, environment, store);
  }
}
