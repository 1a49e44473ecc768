/*
 * Builds a TaskViewModel from ten collaborators: task, wellness and user repositories, a session
 * store, a key-value store, and location, motion, NFC routing, sound and URL resolving services.
 * create captures one provider per collaborator. get resolves all ten in a fixed order and hands
 * them to newInstance, which calls the constructor. Providers are resolved on every get, so each
 * call builds a new view model. Whether the collaborators themselves are shared depends on how
 * each provider is bound elsewhere.
 */
package net.lorvidor.app.feature.task;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.lorvidor.app.core.data.TaskRepository;
import net.lorvidor.app.core.data.UserRepository;
import net.lorvidor.app.core.data.WellnessRepository;
import net.lorvidor.app.core.network.UrlResolver;
import net.lorvidor.app.core.session.SessionStore;
import net.lorvidor.app.core.storage.KeyValueStore;
import net.lorvidor.app.platform.location.LocationProvider;
import net.lorvidor.app.platform.motion.MotionCollector;
import net.lorvidor.app.platform.nfc.NfcRouter;
import net.lorvidor.app.platform.sound.SoundPlayer;

public final class TaskViewModel_Factory implements Factory<TaskViewModel> {
  private final Provider<TaskRepository> tasksProvider;

  private final Provider<WellnessRepository> wellnessProvider;

  private final Provider<UserRepository> usersProvider;

  private final Provider<SessionStore> sessionProvider;

  private final Provider<KeyValueStore> storeProvider;

  private final Provider<LocationProvider> locationProvider;

  private final Provider<MotionCollector> motionProvider;

  private final Provider<NfcRouter> nfcRouterProvider;

  private final Provider<SoundPlayer> soundProvider;

  private final Provider<UrlResolver> urlResolverProvider;

  /**
   * The constructor is private, so callers obtain the factory through create. The parameter order
   * here matches create, get and newInstance, and keeping the four in step is what wires each
   * provider to the right constructor argument.
   */
  private TaskViewModel_Factory(Provider<TaskRepository> tasksProvider,
      Provider<WellnessRepository> wellnessProvider, Provider<UserRepository> usersProvider,
      Provider<SessionStore> sessionProvider, Provider<KeyValueStore> storeProvider,
      Provider<LocationProvider> locationProvider, Provider<MotionCollector> motionProvider,
      Provider<NfcRouter> nfcRouterProvider, Provider<SoundPlayer> soundProvider,
      Provider<UrlResolver> urlResolverProvider) {
    this.tasksProvider = tasksProvider;
    this.wellnessProvider = wellnessProvider;
    this.usersProvider = usersProvider;
    this.sessionProvider = sessionProvider;
    this.storeProvider = storeProvider;
    this.locationProvider = locationProvider;
    this.motionProvider = motionProvider;
    this.nfcRouterProvider = nfcRouterProvider;
    this.soundProvider = soundProvider;
    this.urlResolverProvider = urlResolverProvider;
  }

  @Override
  public TaskViewModel get() {
    // The providers are resolved in declaration order. If any provider throws, the exception
    // propagates and no view model is built.
    return newInstance(tasksProvider.get(), wellnessProvider.get(), usersProvider.get(), sessionProvider.get(), storeProvider.get(), locationProvider.get(), motionProvider.get(), nfcRouterProvider.get(), soundProvider.get(), urlResolverProvider.get());
  }

  /**
   * This is the public way to obtain the factory. It only stores the providers, and none of them
   * is resolved until get is called.
   */
  public static TaskViewModel_Factory create(Provider<TaskRepository> tasksProvider,
      Provider<WellnessRepository> wellnessProvider, Provider<UserRepository> usersProvider,
      Provider<SessionStore> sessionProvider, Provider<KeyValueStore> storeProvider,
      Provider<LocationProvider> locationProvider, Provider<MotionCollector> motionProvider,
      Provider<NfcRouter> nfcRouterProvider, Provider<SoundPlayer> soundProvider,
      Provider<UrlResolver> urlResolverProvider) {
    return new TaskViewModel_Factory(tasksProvider, wellnessProvider, usersProvider, sessionProvider, storeProvider, locationProvider, motionProvider, nfcRouterProvider, soundProvider, urlResolverProvider);
  }

  /**
   * Forwards its ten arguments to the TaskViewModel constructor in the same order. get also builds
   * through this method, so it is the single construction path.
   */
  public static TaskViewModel newInstance(TaskRepository tasks, WellnessRepository wellness,
      UserRepository users, SessionStore session, KeyValueStore store, LocationProvider location,
      MotionCollector motion, NfcRouter nfcRouter, SoundPlayer sound, UrlResolver urlResolver) {
    return new TaskViewModel(tasks, wellness, users, session, store, location, motion, nfcRouter, sound, urlResolver);
  }
}
