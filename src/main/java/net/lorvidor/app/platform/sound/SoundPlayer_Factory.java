/*
 * Builds SoundPlayer from an Android Context and the settings preferences. create() keeps one
 * provider for each; every get() resolves the context and then the settings and passes them to
 * newInstance(), which calls the constructor.
 */
package net.lorvidor.app.platform.sound;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.feature.settings.SettingsPreferences;

public final class SoundPlayer_Factory implements Factory<SoundPlayer> {
  private final Provider<Context> contextProvider;

  private final Provider<SettingsPreferences> settingsProvider;

  private SoundPlayer_Factory(Provider<Context> contextProvider,
      Provider<SettingsPreferences> settingsProvider) {
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public SoundPlayer get() {
    // Each call builds a new SoundPlayer; any sharing of context or settings comes from the
    // providers.
    return newInstance(contextProvider.get(), settingsProvider.get());
  }

  public static SoundPlayer_Factory create(Provider<Context> contextProvider,
      Provider<SettingsPreferences> settingsProvider) {
    return new SoundPlayer_Factory(contextProvider, settingsProvider);
  }

  public static SoundPlayer newInstance(Context context, SettingsPreferences settings) {
    return new SoundPlayer(context, settings);
  }
}
