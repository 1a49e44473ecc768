/*
 * Builds ScanViewModel instances from twelve dependencies: saved state, task and wellness
 * repositories, session, portal resolver, pending entries, key-value store, location, motion, NFC
 * reader and router, and sound. create only stores the twelve providers. Each get call asks every
 * provider once and passes the results to newInstance, which runs the ScanViewModel constructor,
 * so each request gives a fresh view model. newInstance accepts plain values, letting code that
 * already holds the dependencies bypass the providers.
 */
package net.lorvidor.app.feature.scan;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.data.TaskRepository;
import net.lorvidor.app.core.data.WellnessRepository;
import net.lorvidor.app.core.entry.PendingEntryStore;
import net.lorvidor.app.core.portal.PortalResolver;
import net.lorvidor.app.core.session.SessionStore;
import net.lorvidor.app.core.storage.KeyValueStore;
import net.lorvidor.app.platform.location.LocationProvider;
import net.lorvidor.app.platform.motion.MotionCollector;
import net.lorvidor.app.platform.nfc.NfcReader;
import net.lorvidor.app.platform.nfc.NfcRouter;
import net.lorvidor.app.platform.sound.SoundPlayer;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class ScanViewModel_Factory implements Factory<ScanViewModel> {
  // None of the twelve provider fields is queried until get runs; whether two get calls share a
  // dependency depends on that provider's binding, not on this factory.
  private final Provider<SavedStateHandle> savedStateProvider;

  private final Provider<TaskRepository> tasksProvider;

  private final Provider<WellnessRepository> wellnessProvider;

  private final Provider<SessionStore> sessionProvider;

  private final Provider<PortalResolver> portalsProvider;

  private final Provider<PendingEntryStore> pendingEntriesProvider;

  private final Provider<KeyValueStore> storeProvider;

  // A Provider of LocationProvider, named after the type it yields; its result becomes the
  // locationProvider argument of newInstance.
  private final Provider<LocationProvider> locationProvider;

  private final Provider<MotionCollector> motionProvider;

  private final Provider<NfcReader> nfcReaderProvider;

  private final Provider<NfcRouter> nfcRouterProvider;

  private final Provider<SoundPlayer> soundProvider;

  // Private, so instances come only from create; providers are stored as given without null
  // checks, so a null one fails only when get calls it.
  private ScanViewModel_Factory(Provider<SavedStateHandle> savedStateProvider,
      Provider<TaskRepository> tasksProvider, Provider<WellnessRepository> wellnessProvider,
      Provider<SessionStore> sessionProvider, Provider<PortalResolver> portalsProvider,
      Provider<PendingEntryStore> pendingEntriesProvider, Provider<KeyValueStore> storeProvider,
      Provider<LocationProvider> locationProvider, Provider<MotionCollector> motionProvider,
      Provider<NfcReader> nfcReaderProvider, Provider<NfcRouter> nfcRouterProvider,
      Provider<SoundPlayer> soundProvider) {
    this.savedStateProvider = savedStateProvider;
    this.tasksProvider = tasksProvider;
    this.wellnessProvider = wellnessProvider;
    this.sessionProvider = sessionProvider;
    this.portalsProvider = portalsProvider;
    this.pendingEntriesProvider = pendingEntriesProvider;
    this.storeProvider = storeProvider;
    this.locationProvider = locationProvider;
    this.motionProvider = motionProvider;
    this.nfcReaderProvider = nfcReaderProvider;
    this.nfcRouterProvider = nfcRouterProvider;
    this.soundProvider = soundProvider;
  }

  @Override
  public ScanViewModel get() {
    // Arguments are evaluated left to right, so the twelve providers are asked in field order,
    // from savedStateProvider to soundProvider. If the fifth, portalsProvider, throws, the first
    // four have already produced values, the last seven are never asked and no ScanViewModel is
    // built.
    return newInstance(savedStateProvider.get(), tasksProvider.get(), wellnessProvider.get(), sessionProvider.get(), portalsProvider.get(), pendingEntriesProvider.get(), storeProvider.get(), locationProvider.get(), motionProvider.get(), nfcReaderProvider.get(), nfcRouterProvider.get(), soundProvider.get());
  }

  // Parameter order matches the constructor and get; because all twelve types differ, swapping two
  // arguments would not compile.
  public static ScanViewModel_Factory create(Provider<SavedStateHandle> savedStateProvider,
      Provider<TaskRepository> tasksProvider, Provider<WellnessRepository> wellnessProvider,
      Provider<SessionStore> sessionProvider, Provider<PortalResolver> portalsProvider,
      Provider<PendingEntryStore> pendingEntriesProvider, Provider<KeyValueStore> storeProvider,
      Provider<LocationProvider> locationProvider, Provider<MotionCollector> motionProvider,
      Provider<NfcReader> nfcReaderProvider, Provider<NfcRouter> nfcRouterProvider,
      Provider<SoundPlayer> soundProvider) {
    return new ScanViewModel_Factory(savedStateProvider, tasksProvider, wellnessProvider, sessionProvider, portalsProvider, pendingEntriesProvider, storeProvider, locationProvider, motionProvider, nfcReaderProvider, nfcRouterProvider, soundProvider);
  }

  public static ScanViewModel newInstance(SavedStateHandle savedStateHandle, TaskRepository tasks,
      WellnessRepository wellness, SessionStore sessionStore, PortalResolver portals,
      PendingEntryStore pendingEntries, KeyValueStore store, LocationProvider locationProvider,
      MotionCollector motionCollector, NfcReader nfcReader, NfcRouter nfcRouter,
      SoundPlayer soundPlayer) {
    // Passes its arguments straight through, in the order the ScanViewModel constructor declares
    // them.
    return new ScanViewModel(savedStateHandle, tasks, wellness, sessionStore, portals, pendingEntries, store, locationProvider, motionCollector, nfcReader, nfcRouter, soundPlayer);
  }
}
