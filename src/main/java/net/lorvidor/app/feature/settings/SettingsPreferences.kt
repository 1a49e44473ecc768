/*
 * Persists the four settings toggles in their own preferences DataStore file and exposes them as a
 * Flow of SettingsState. Each setter writes a single key through edit. The state flow re-reads the
 * stored preferences after every change and fills absent keys with defaults, so collectors see a
 * new value once its write completes.
 */
package net.lorvidor.app.feature.settings

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** 设置里 4 个本地偏好开关的独立 DataStore */
private val Context.settingsDataStore by preferencesDataStore(name = "nova_settings")

/**
 * The DataStore comes from the file-level delegate, so every read and write here goes through the
 * one store for the nova_settings file.
 */
@Singleton
class SettingsPreferences @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    // These names are what is stored on disk; renaming one leaves earlier saved values unread, so
    // the default applies instead.
    private val soundKey = booleanPreferencesKey("nova_sound_enabled")
    private val reminderKey = booleanPreferencesKey("nova_climb_reminder")
    private val notificationKey = booleanPreferencesKey("nova_activity_notification")
    private val personalizedKey = booleanPreferencesKey("nova_personalized_content")

    /** 4 个开关的当前状态（无值回落到各自默认：前 3 项默认开，个性化推荐默认关） */
    val state: Flow<SettingsState> = context.settingsDataStore.data.map { p ->
        SettingsState(
            soundEnabled = p[soundKey] ?: true,
            climbReminder = p[reminderKey] ?: true,
            activityNotification = p[notificationKey] ?: true,
            personalized = p[personalizedKey] ?: false,
        )
    }

    // edit suspends until the change is written and returns the updated Preferences snapshot; if
    // the write fails it throws and the stored value stays as it was.
    suspend fun setSoundEnabled(value: Boolean): Preferences =
        context.settingsDataStore.edit { it[soundKey] = value }

    suspend fun setClimbReminder(value: Boolean): Preferences =
        context.settingsDataStore.edit { it[reminderKey] = value }

    suspend fun setActivityNotification(value: Boolean): Preferences =
        context.settingsDataStore.edit { it[notificationKey] = value }

    suspend fun setPersonalized(value: Boolean): Preferences =
        context.settingsDataStore.edit { it[personalizedKey] = value }
}
