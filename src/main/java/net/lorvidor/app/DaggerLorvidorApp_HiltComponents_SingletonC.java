/*
 * Builds and wires the app's object graph with Dagger and Hilt. A root component owns thirty
 * lazily created singletons, and nested components for retained activity state, activities,
 * fragments, views, ViewModels and services hang beneath it. Each child keeps references to its
 * parents and reads singletons through the root's providers, so every consumer under one root
 * shares the same SharedPrefsKeyValueStore, SessionStore, ApiClient and the rest. A singleton's
 * constructor runs on the first get() of its provider, and that get() first pulls its dependencies
 * through their own providers. ViewModels, by contrast, are built anew on every request. The root
 * must exist, built through Builder, before any child builder can be obtained.
 */
package net.lorvidor.app;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import coil3.ImageLoader;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Map;
import java.util.Set;

import net.lorvidor.app.core.config.EnvironmentStore;
import net.lorvidor.app.core.config.RuntimeConfigRepository;
import net.lorvidor.app.core.data.AuthRepository;
import net.lorvidor.app.core.data.BenefitRepository;
import net.lorvidor.app.core.data.PointsRepository;
import net.lorvidor.app.core.data.TaskRepository;
import net.lorvidor.app.core.data.UserRepository;
import net.lorvidor.app.core.data.WellnessRepository;
import net.lorvidor.app.core.entry.EntryCoordinator;
import net.lorvidor.app.core.entry.PendingEntryStore;
import net.lorvidor.app.core.network.ApiClient;
import net.lorvidor.app.core.network.AuthInterceptor;
import net.lorvidor.app.core.network.HeadersInterceptor;
import net.lorvidor.app.core.network.TimeoutInterceptor;
import net.lorvidor.app.core.network.UrlResolver;
import net.lorvidor.app.core.portal.PortalResolver;
import net.lorvidor.app.core.session.SessionRefresher;
import net.lorvidor.app.core.session.SessionStore;
import net.lorvidor.app.core.storage.DeviceIdProvider;
import net.lorvidor.app.core.storage.EncryptedSecureStore;
import net.lorvidor.app.core.storage.SharedPrefsKeyValueStore;
import net.lorvidor.app.di.AppModule_ProvideImageLoaderFactory;
import net.lorvidor.app.feature.auth.DemoNfcViewModel;
import net.lorvidor.app.feature.auth.DemoNfcViewModel_HiltModules;
import net.lorvidor.app.feature.auth.DemoNfcViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import net.lorvidor.app.feature.auth.DemoNfcViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import net.lorvidor.app.feature.auth.LoginViewModel;
import net.lorvidor.app.feature.auth.LoginViewModel_HiltModules;
import net.lorvidor.app.feature.auth.LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import net.lorvidor.app.feature.auth.LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import net.lorvidor.app.feature.benefit.BenefitDetailViewModel;
import net.lorvidor.app.feature.benefit.BenefitDetailViewModel_HiltModules;
import net.lorvidor.app.feature.benefit.BenefitDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import net.lorvidor.app.feature.benefit.BenefitDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import net.lorvidor.app.feature.benefit.BenefitViewModel;
import net.lorvidor.app.feature.benefit.BenefitViewModel_HiltModules;
import net.lorvidor.app.feature.benefit.BenefitViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import net.lorvidor.app.feature.benefit.BenefitViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import net.lorvidor.app.feature.benefit.VerifyCodeViewModel;
import net.lorvidor.app.feature.benefit.VerifyCodeViewModel_HiltModules;
import net.lorvidor.app.feature.benefit.VerifyCodeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import net.lorvidor.app.feature.benefit.VerifyCodeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import net.lorvidor.app.feature.benefit.WalletViewModel;
import net.lorvidor.app.feature.benefit.WalletViewModel_HiltModules;
import net.lorvidor.app.feature.benefit.WalletViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import net.lorvidor.app.feature.benefit.WalletViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import net.lorvidor.app.feature.complete.CompleteViewModel;
import net.lorvidor.app.feature.complete.CompleteViewModel_HiltModules;
import net.lorvidor.app.feature.complete.CompleteViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import net.lorvidor.app.feature.complete.CompleteViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import net.lorvidor.app.feature.home.HomeViewModel;
import net.lorvidor.app.feature.home.HomeViewModel_HiltModules;
import net.lorvidor.app.feature.home.HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import net.lorvidor.app.feature.home.HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import net.lorvidor.app.feature.launch.LaunchViewModel;
import net.lorvidor.app.feature.launch.LaunchViewModel_HiltModules;
import net.lorvidor.app.feature.launch.LaunchViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import net.lorvidor.app.feature.launch.LaunchViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import net.lorvidor.app.feature.legal.LegalViewModel;
import net.lorvidor.app.feature.legal.LegalViewModel_HiltModules;
import net.lorvidor.app.feature.legal.LegalViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import net.lorvidor.app.feature.legal.LegalViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import net.lorvidor.app.feature.notifications.NotificationsViewModel;
import net.lorvidor.app.feature.notifications.NotificationsViewModel_HiltModules;
import net.lorvidor.app.feature.notifications.NotificationsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import net.lorvidor.app.feature.notifications.NotificationsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import net.lorvidor.app.feature.points.PointsViewModel;
import net.lorvidor.app.feature.points.PointsViewModel_HiltModules;
import net.lorvidor.app.feature.points.PointsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import net.lorvidor.app.feature.points.PointsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import net.lorvidor.app.feature.profile.PortalViewModel;
import net.lorvidor.app.feature.profile.PortalViewModel_HiltModules;
import net.lorvidor.app.feature.profile.PortalViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import net.lorvidor.app.feature.profile.PortalViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import net.lorvidor.app.feature.profile.ProfileViewModel;
import net.lorvidor.app.feature.profile.ProfileViewModel_HiltModules;
import net.lorvidor.app.feature.profile.ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import net.lorvidor.app.feature.profile.ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import net.lorvidor.app.feature.ranking.RankingViewModel;
import net.lorvidor.app.feature.ranking.RankingViewModel_HiltModules;
import net.lorvidor.app.feature.ranking.RankingViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import net.lorvidor.app.feature.ranking.RankingViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import net.lorvidor.app.feature.scan.ScanViewModel;
import net.lorvidor.app.feature.scan.ScanViewModel_HiltModules;
import net.lorvidor.app.feature.scan.ScanViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import net.lorvidor.app.feature.scan.ScanViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import net.lorvidor.app.feature.settings.AccountCancelViewModel;
import net.lorvidor.app.feature.settings.AccountCancelViewModel_HiltModules;
import net.lorvidor.app.feature.settings.AccountCancelViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import net.lorvidor.app.feature.settings.AccountCancelViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import net.lorvidor.app.feature.settings.AccountProfileViewModel;
import net.lorvidor.app.feature.settings.AccountProfileViewModel_HiltModules;
import net.lorvidor.app.feature.settings.AccountProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import net.lorvidor.app.feature.settings.AccountProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import net.lorvidor.app.feature.settings.SettingsPreferences;
import net.lorvidor.app.feature.settings.SettingsViewModel;
import net.lorvidor.app.feature.settings.SettingsViewModel_HiltModules;
import net.lorvidor.app.feature.settings.SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import net.lorvidor.app.feature.settings.SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import net.lorvidor.app.feature.task.PointIssueViewModel;
import net.lorvidor.app.feature.task.PointIssueViewModel_HiltModules;
import net.lorvidor.app.feature.task.PointIssueViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import net.lorvidor.app.feature.task.PointIssueViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import net.lorvidor.app.feature.task.StairGuideStore;
import net.lorvidor.app.feature.task.TaskViewModel;
import net.lorvidor.app.feature.task.TaskViewModel_HiltModules;
import net.lorvidor.app.feature.task.TaskViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import net.lorvidor.app.feature.task.TaskViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import net.lorvidor.app.feature.wellness.CalendarViewModel;
import net.lorvidor.app.feature.wellness.CalendarViewModel_HiltModules;
import net.lorvidor.app.feature.wellness.CalendarViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import net.lorvidor.app.feature.wellness.CalendarViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import net.lorvidor.app.feature.wellness.DailyGoalViewModel;
import net.lorvidor.app.feature.wellness.DailyGoalViewModel_HiltModules;
import net.lorvidor.app.feature.wellness.DailyGoalViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import net.lorvidor.app.feature.wellness.DailyGoalViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import net.lorvidor.app.feature.wellness.RiskViewModel;
import net.lorvidor.app.feature.wellness.RiskViewModel_HiltModules;
import net.lorvidor.app.feature.wellness.RiskViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import net.lorvidor.app.feature.wellness.RiskViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import net.lorvidor.app.navigation.AppViewModel;
import net.lorvidor.app.navigation.AppViewModel_HiltModules;
import net.lorvidor.app.navigation.AppViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import net.lorvidor.app.navigation.AppViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import net.lorvidor.app.navigation.NavigationEvents;
import net.lorvidor.app.platform.location.LocationProvider;
import net.lorvidor.app.platform.motion.MotionCollector;
import net.lorvidor.app.platform.nfc.NfcReader;
import net.lorvidor.app.platform.nfc.NfcRouter;
import net.lorvidor.app.platform.sound.SoundPlayer;

/**
 * Holds only the static builder() entry point and the nested component classes. The private
 * constructor means the outer class is never instantiated; everything happens through the nested
 * types.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerLorvidorApp_HiltComponents_SingletonC {
  // Private, so builder() is the only way to obtain a root component.
  private DaggerLorvidorApp_HiltComponents_SingletonC() {
  }

  // Returns a fresh Builder on every call. Two builders produce two independent graphs, each with
  // its own cached set of singletons.
  public static Builder builder() {
    return new Builder();
  }

  // Collects the one module the root needs, the ApplicationContextModule, and turns it into a
  // SingletonCImpl. No other inputs are accepted.
  public static final class Builder {
    /**
     * Stays null until the setter is called; build() checks for that case.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * checkNotNull throws NullPointerException right here, so a null module fails at the setter
     * rather than later inside build(). Calling the setter twice keeps the last module.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Each call creates a new SingletonCImpl. Calling build() twice on one builder therefore gives
     * two graphs that share the module but cache their singletons separately, for example two
     * distinct SessionStore instances.
     */
    public LorvidorApp_HiltComponents.SingletonC build() {
      // Throws IllegalStateException naming ApplicationContextModule when the setter was never
      // called, so a root is never built without a Context source.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  // Holds 30 singleton providers with ids 0 to 29. Every child component reaches shared state
  // through its reference to this instance.
  private static final class SingletonCImpl extends LorvidorApp_HiltComponents.SingletonC {
    /**
     * Supplies the Context for the bindings with ids 4, 6, 9, 22, 25, 26 and 29. SwitchingProvider
     * reads it through its singletonCImpl reference whenever one of those ids is built.
     */
    private final ApplicationContextModule applicationContextModule;

    /**
     * Self-reference handed to each SwitchingProvider and child builder. Field initializers run
     * before the constructor body, so this is already set when initialize and initialize2 pass it
     * along.
     */
    private final SingletonCImpl singletonCImpl = this;

    /**
     * This field and the twenty-nine below each hold a DoubleCheck wrapper around a
     * SwitchingProvider with a fixed id. They have no access modifier, so child components and the
     * nested SwitchingProvider read them directly as singletonCImpl.nameProvider.get().
     */
    Provider<NfcReader> nfcReaderProvider;

    Provider<SharedPrefsKeyValueStore> sharedPrefsKeyValueStoreProvider;

    Provider<PendingEntryStore> pendingEntryStoreProvider;

    Provider<EncryptedSecureStore> encryptedSecureStoreProvider;

    Provider<SessionStore> sessionStoreProvider;

    Provider<PortalResolver> portalResolverProvider;

    Provider<NavigationEvents> navigationEventsProvider;

    Provider<EntryCoordinator> entryCoordinatorProvider;

    Provider<NfcRouter> nfcRouterProvider;

    Provider<MotionCollector> motionCollectorProvider;

    Provider<EnvironmentStore> environmentStoreProvider;

    /**
     * The name matches the type it serves: deviceIdProvider.get() returns a DeviceIdProvider
     * instance (id 14), not an id value.
     */
    Provider<DeviceIdProvider> deviceIdProvider;

    Provider<HeadersInterceptor> headersInterceptorProvider;

    Provider<TimeoutInterceptor> timeoutInterceptorProvider;

    Provider<UrlResolver> urlResolverProvider;

    Provider<SessionRefresher> sessionRefresherProvider;

    Provider<AuthInterceptor> authInterceptorProvider;

    Provider<ApiClient> apiClientProvider;

    Provider<AuthRepository> authRepositoryProvider;

    Provider<StairGuideStore> stairGuideStoreProvider;

    Provider<BenefitRepository> benefitRepositoryProvider;

    Provider<PointsRepository> pointsRepositoryProvider;

    /**
     * Like deviceIdProvider, the field name is the type's own name. get() returns the
     * LocationProvider singleton (id 22).
     */
    Provider<LocationProvider> locationProvider;

    Provider<WellnessRepository> wellnessRepositoryProvider;

    Provider<TaskRepository> taskRepositoryProvider;

    Provider<SoundPlayer> soundPlayerProvider;

    Provider<SettingsPreferences> settingsPreferencesProvider;

    Provider<UserRepository> userRepositoryProvider;

    Provider<RuntimeConfigRepository> runtimeConfigRepositoryProvider;

    /**
     * Wraps id 29. It is the only root singleton handed out as a provider rather than as an
     * instance: injectLorvidorApp2 passes this provider itself.
     */
    Provider<ImageLoader> provideImageLoaderProvider;

    /**
     * The two initialize calls assign every provider field. No provider is invoked during either
     * call, so no constructor from the switch runs while the root is being built.
     */
    SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      // Splitting the assignments into two methods only divides the work. Because nothing calls
      // get() in between, the order of the two calls does not affect any result.
      initialize(applicationContextModuleParam);
      initialize2(applicationContextModuleParam);

    }

    /**
     * Assigns ids 0 to 19. Each line comes after the lines for the bindings its constructor needs:
     * sharedPrefs (id 4) precedes pendingEntryStore (id 3), and the ids themselves are not in line
     * order. Since SwitchingProvider reads these fields only inside get(), correctness needs just
     * that every field is set before the first get().
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // DoubleCheck.provider keeps the first object the inner provider returns and hands back that
      // same object on every later get(). This is what makes each binding a singleton per
      // SingletonCImpl; without the wrapper, every injection would construct a new NfcReader.
      this.nfcReaderProvider = DoubleCheck.provider(new SwitchingProvider<NfcReader>(singletonCImpl, 0));
      this.sharedPrefsKeyValueStoreProvider = DoubleCheck.provider(new SwitchingProvider<SharedPrefsKeyValueStore>(singletonCImpl, 4));
      // PendingEntryStore (id 3) takes the SharedPrefsKeyValueStore assigned on the line above.
      this.pendingEntryStoreProvider = DoubleCheck.provider(new SwitchingProvider<PendingEntryStore>(singletonCImpl, 3));
      this.encryptedSecureStoreProvider = DoubleCheck.provider(new SwitchingProvider<EncryptedSecureStore>(singletonCImpl, 6));
      // SessionStore (id 5) takes EncryptedSecureStore (id 6) and SharedPrefsKeyValueStore (id 4),
      // both assigned earlier.
      this.sessionStoreProvider = DoubleCheck.provider(new SwitchingProvider<SessionStore>(singletonCImpl, 5));
      this.portalResolverProvider = DoubleCheck.provider(new SwitchingProvider<PortalResolver>(singletonCImpl, 7));
      this.navigationEventsProvider = DoubleCheck.provider(new SwitchingProvider<NavigationEvents>(singletonCImpl, 8));
      // EntryCoordinator (id 2) takes five singletons (ids 3, 5, 7, 4 and 8), so it is assigned
      // after all of them.
      this.entryCoordinatorProvider = DoubleCheck.provider(new SwitchingProvider<EntryCoordinator>(singletonCImpl, 2));
      // NfcRouter (id 1) depends only on EntryCoordinator, so the whole chain behind the
      // coordinator is built on its first get().
      this.nfcRouterProvider = DoubleCheck.provider(new SwitchingProvider<NfcRouter>(singletonCImpl, 1));
      this.motionCollectorProvider = DoubleCheck.provider(new SwitchingProvider<MotionCollector>(singletonCImpl, 9));
      this.environmentStoreProvider = DoubleCheck.provider(new SwitchingProvider<EnvironmentStore>(singletonCImpl, 12));
      this.deviceIdProvider = DoubleCheck.provider(new SwitchingProvider<DeviceIdProvider>(singletonCImpl, 14));
      this.headersInterceptorProvider = DoubleCheck.provider(new SwitchingProvider<HeadersInterceptor>(singletonCImpl, 13));
      this.timeoutInterceptorProvider = DoubleCheck.provider(new SwitchingProvider<TimeoutInterceptor>(singletonCImpl, 15));
      this.urlResolverProvider = DoubleCheck.provider(new SwitchingProvider<UrlResolver>(singletonCImpl, 18));
      this.sessionRefresherProvider = DoubleCheck.provider(new SwitchingProvider<SessionRefresher>(singletonCImpl, 17));
      this.authInterceptorProvider = DoubleCheck.provider(new SwitchingProvider<AuthInterceptor>(singletonCImpl, 16));
      // ApiClient (id 11) follows EnvironmentStore (12), HeadersInterceptor (13),
      // TimeoutInterceptor (15) and AuthInterceptor (16), the four objects its constructor takes.
      this.apiClientProvider = DoubleCheck.provider(new SwitchingProvider<ApiClient>(singletonCImpl, 11));
      // AuthRepository (id 10) comes last among the network bindings because it needs ApiClient,
      // SessionStore, SessionRefresher, SharedPrefsKeyValueStore and UrlResolver.
      this.authRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<AuthRepository>(singletonCImpl, 10));
      this.stairGuideStoreProvider = DoubleCheck.provider(new SwitchingProvider<StairGuideStore>(singletonCImpl, 19));
    }

    /**
     * Assigns ids 20 to 29 and completes the set begun in initialize. Like initialize, it must
     * finish inside the constructor, before any get().
     */
    @SuppressWarnings("unchecked")
    private void initialize2(final ApplicationContextModule applicationContextModuleParam) {
      this.benefitRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<BenefitRepository>(singletonCImpl, 20));
      this.pointsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PointsRepository>(singletonCImpl, 21));
      this.locationProvider = DoubleCheck.provider(new SwitchingProvider<LocationProvider>(singletonCImpl, 22));
      this.wellnessRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<WellnessRepository>(singletonCImpl, 23));
      this.taskRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<TaskRepository>(singletonCImpl, 24));
      // SettingsPreferences (id 26) is assigned before SoundPlayer (id 25), whose constructor
      // takes it.
      this.settingsPreferencesProvider = DoubleCheck.provider(new SwitchingProvider<SettingsPreferences>(singletonCImpl, 26));
      this.soundPlayerProvider = DoubleCheck.provider(new SwitchingProvider<SoundPlayer>(singletonCImpl, 25));
      this.userRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<UserRepository>(singletonCImpl, 27));
      this.runtimeConfigRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<RuntimeConfigRepository>(singletonCImpl, 28));
      this.provideImageLoaderProvider = DoubleCheck.provider(new SwitchingProvider<ImageLoader>(singletonCImpl, 29));
    }

    /**
     * Returns an empty set, so nothing is contributed to this Boolean multibinding for the app.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.of();
    }

    /**
     * Each call returns a new builder bound to this root. The retained component it builds reads
     * the same singletons as every other child.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    /**
     * Service components hang directly from the root and skip the activity-retained and activity
     * levels. A service can reach singletons but nothing scoped to an activity.
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * Delegates to the private helper, which does the field injection and returns the instance.
     */
    @Override
    public void injectLorvidorApp(LorvidorApp lorvidorApp) {
      injectLorvidorApp2(lorvidorApp);
    }

    /**
     * Only the provider is handed over, so the ImageLoader and its ApiClient are built on Coil's
     * first request.
     */
    private LorvidorApp injectLorvidorApp2(LorvidorApp instance) {
      LorvidorApp_MembersInjector.injectImageLoader(instance, provideImageLoaderProvider);
      return instance;
    }

    /**
     * One provider class serves all thirty root bindings, told apart by an integer id. The id
     * chosen in initialize or initialize2 decides which constructor get() runs.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      /**
       * Set once at construction. Only 0 to 29 match a case; any other value reaches the default
       * branch.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      /**
       * Runs the constructor for its id on every call and caches nothing. Caching comes from the
       * DoubleCheck wrapper, so calling this get() directly would bypass the singleton rule.
       * Dependencies are read through the root's wrapped fields and so come from cache after their
       * first build.
       */
      @Override
      @SuppressWarnings("unchecked")
      public T get() {
        switch (id) {
          case 0: // net.lorvidor.app.platform.nfc.NfcReader 
          // Takes no arguments, so building it pulls in nothing else.
          return (T) new NfcReader();

          case 1: // net.lorvidor.app.platform.nfc.NfcRouter 
          // Traced first build, as triggered by MainActivity injection: id 1 asks for id 2, which
          // needs id 3 (which first builds id 4), then id 5 (which builds id 6 and reuses the
          // cached id 4), then id 7, id 4 again from cache, and id 8. Eight objects result, and
          // SharedPrefsKeyValueStore is constructed only once.
          return (T) new NfcRouter(singletonCImpl.entryCoordinatorProvider.get());

          case 2: // net.lorvidor.app.core.entry.EntryCoordinator 
          // Every argument is a cached singleton, so the coordinator shares its SessionStore and
          // PendingEntryStore with LoginViewModel, ScanViewModel and AppViewModel.
          return (T) new EntryCoordinator(singletonCImpl.pendingEntryStoreProvider.get(), singletonCImpl.sessionStoreProvider.get(), singletonCImpl.portalResolverProvider.get(), singletonCImpl.sharedPrefsKeyValueStoreProvider.get(), singletonCImpl.navigationEventsProvider.get());

          case 3: // net.lorvidor.app.core.entry.PendingEntryStore 
          return (T) new PendingEntryStore(singletonCImpl.sharedPrefsKeyValueStoreProvider.get());

          case 4: // net.lorvidor.app.core.storage.SharedPrefsKeyValueStore 
          // The Context comes from the module held by the root, not from any Activity. That lets
          // this store live as long as the root does without holding onto a screen.
          return (T) new SharedPrefsKeyValueStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 5: // net.lorvidor.app.core.session.SessionStore 
          // Takes both the encrypted store and the plain key-value store. Both are singletons, so
          // every SessionStore user sees one pair of backing stores.
          return (T) new SessionStore(singletonCImpl.encryptedSecureStoreProvider.get(), singletonCImpl.sharedPrefsKeyValueStoreProvider.get());

          case 6: // net.lorvidor.app.core.storage.EncryptedSecureStore 
          // Built from the same module Context as id 4, yet kept as a separate singleton from
          // SharedPrefsKeyValueStore.
          return (T) new EncryptedSecureStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 7: // net.lorvidor.app.core.portal.PortalResolver 
          return (T) new PortalResolver(singletonCImpl.sharedPrefsKeyValueStoreProvider.get());

          case 8: // net.lorvidor.app.navigation.NavigationEvents 
          return (T) new NavigationEvents();

          case 9: // net.lorvidor.app.platform.motion.MotionCollector 
          return (T) new MotionCollector(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 10: // net.lorvidor.app.core.data.AuthRepository 
          // Needs ApiClient and SessionRefresher. On a cold graph this one call builds the network
          // stack traced under id 11, plus UrlResolver if it is not already cached.
          return (T) new AuthRepository(singletonCImpl.apiClientProvider.get(), singletonCImpl.sessionStoreProvider.get(), singletonCImpl.sessionRefresherProvider.get(), singletonCImpl.sharedPrefsKeyValueStoreProvider.get(), singletonCImpl.urlResolverProvider.get());

          case 11: // net.lorvidor.app.core.network.ApiClient 
          // First build, traced: id 12 (reusing or building id 4), id 13 (id 5 plus id 14), id 15,
          // and id 16, which needs id 5 and id 17; id 17 in turn needs ids 5, 12, 14 and 18. Each
          // appears once thanks to the wrappers, so ten distinct network-side objects exist
          // afterward at most.
          return (T) new ApiClient(singletonCImpl.environmentStoreProvider.get(), singletonCImpl.headersInterceptorProvider.get(), singletonCImpl.timeoutInterceptorProvider.get(), singletonCImpl.authInterceptorProvider.get());

          case 12: // net.lorvidor.app.core.config.EnvironmentStore 
          return (T) new EnvironmentStore(singletonCImpl.sharedPrefsKeyValueStoreProvider.get());

          case 13: // net.lorvidor.app.core.network.HeadersInterceptor 
          // Shares SessionStore and DeviceIdProvider with SessionRefresher (id 17), so both read
          // the same device id and session state.
          return (T) new HeadersInterceptor(singletonCImpl.sessionStoreProvider.get(), singletonCImpl.deviceIdProvider.get());

          case 14: // net.lorvidor.app.core.storage.DeviceIdProvider 
          return (T) new DeviceIdProvider(singletonCImpl.sharedPrefsKeyValueStoreProvider.get());

          case 15: // net.lorvidor.app.core.network.TimeoutInterceptor 
          return (T) new TimeoutInterceptor();

          case 16: // net.lorvidor.app.core.network.AuthInterceptor 
          // Receives SessionRefresher, not ApiClient, so building this interceptor inside
          // ApiClient construction never calls back into apiClientProvider.
          return (T) new AuthInterceptor(singletonCImpl.sessionStoreProvider.get(), singletonCImpl.sessionRefresherProvider.get());

          case 17: // net.lorvidor.app.core.session.SessionRefresher 
          // Its four arguments are SessionStore, EnvironmentStore, DeviceIdProvider and
          // UrlResolver, none of them ApiClient, which keeps the id 11 chain free of loops.
          return (T) new SessionRefresher(singletonCImpl.sessionStoreProvider.get(), singletonCImpl.environmentStoreProvider.get(), singletonCImpl.deviceIdProvider.get(), singletonCImpl.urlResolverProvider.get());

          case 18: // net.lorvidor.app.core.network.UrlResolver 
          // Depends only on EnvironmentStore, so it can be built without touching the network
          // stack.
          return (T) new UrlResolver(singletonCImpl.environmentStoreProvider.get());

          case 19: // net.lorvidor.app.feature.task.StairGuideStore 
          return (T) new StairGuideStore();

          case 20: // net.lorvidor.app.core.data.BenefitRepository 
          // Ids 20, 21, 23 and 27 each take only the shared ApiClient, so they all send requests
          // through one client and one interceptor chain.
          return (T) new BenefitRepository(singletonCImpl.apiClientProvider.get());

          case 21: // net.lorvidor.app.core.data.PointsRepository 
          return (T) new PointsRepository(singletonCImpl.apiClientProvider.get());

          case 22: // net.lorvidor.app.platform.location.LocationProvider 
          // Gets the module Context and the shared key-value store. Both this and the two
          // ViewModels that use it (ids 4 and 22 in ViewModelCImpl) see the same instance.
          return (T) new LocationProvider(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.sharedPrefsKeyValueStoreProvider.get());

          case 23: // net.lorvidor.app.core.data.WellnessRepository 
          return (T) new WellnessRepository(singletonCImpl.apiClientProvider.get());

          case 24: // net.lorvidor.app.core.data.TaskRepository 
          // Besides ApiClient it takes SessionStore, the same instance the network interceptors
          // read.
          return (T) new TaskRepository(singletonCImpl.apiClientProvider.get(), singletonCImpl.sessionStoreProvider.get());

          case 25: // net.lorvidor.app.platform.sound.SoundPlayer 
          // Reads SettingsPreferences through its wrapped provider, so the sound player and
          // SettingsViewModel share one settings object.
          return (T) new SoundPlayer(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.settingsPreferencesProvider.get());

          case 26: // net.lorvidor.app.feature.settings.SettingsPreferences 
          return (T) new SettingsPreferences(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 27: // net.lorvidor.app.core.data.UserRepository 
          return (T) new UserRepository(singletonCImpl.apiClientProvider.get());

          case 28: // net.lorvidor.app.core.config.RuntimeConfigRepository 
          // Combines ApiClient with SharedPrefsKeyValueStore; it is used by HomeViewModel,
          // LaunchViewModel, LegalViewModel and RiskViewModel.
          return (T) new RuntimeConfigRepository(singletonCImpl.apiClientProvider.get(), singletonCImpl.sharedPrefsKeyValueStoreProvider.get());

          case 29: // coil3.ImageLoader 
          // Obtained from the AppModule factory method rather than a constructor. Because it
          // receives ApiClient, the first image request builds the whole network stack if nothing
          // else has yet.
          return (T) AppModule_ProvideImageLoaderFactory.provideImageLoader(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.apiClientProvider.get());

          // Reached only if an id outside 0 to 29 is assigned in initialize or initialize2.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Collects the SavedStateHandleHolder for a retained component. A null holder is rejected at the
  // setter, and a missing one at build().
  private static final class ActivityRetainedCBuilder implements LorvidorApp_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public LorvidorApp_HiltComponents.ActivityRetainedC build() {
      // Throws IllegalStateException when savedStateHandleHolder() was never called.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  // The component that sits between the root and the activity and ViewModel levels. It carries the
  // retained lifecycle and is passed, together with the root, to every activity and ViewModel
  // builder it spawns.
  private static final class ActivityRetainedCImpl extends LorvidorApp_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    /**
     * DoubleCheck-wrapped, so each retained component hands out a single
     * ActivityRetainedLifecycle.
     */
    Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // The only binding at this level, under id 0 of its own SwitchingProvider; ids here are
      // unrelated to the root's ids.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each activity builder records both this retained component and the root, so the activities
      // built from it share the same retained lifecycle.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // Returns the same object on every call for this component, because of the wrapper set in
      // initialize.
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Same id-switch scheme as the root's provider, with one case. It keeps references to both the
     * root and this component.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @Override
      @SuppressWarnings("unchecked")
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          // Built by a static factory from Hilt's lifecycle module, with no arguments from the
          // graph.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Collects the Activity for an activity component and forwards both parent components into it.
  private static final class ActivityCBuilder implements LorvidorApp_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // Null is rejected here with NullPointerException, and build() rejects a builder whose
      // activity was never set.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public LorvidorApp_HiltComponents.ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  // Activity-level component. It injects MainActivity and produces the ViewModel factory, the
  // fragment builders and the view builders for one activity.
  private static final class ActivityCImpl extends LorvidorApp_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Self-reference passed to fragment and view builders so they can delegate back to this
     * activity component.
     */
    private final ActivityCImpl activityCImpl = this;

    ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;

    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
      // Delegates to the private helper, which sets MainActivity's fields.
      injectMainActivity2(mainActivity);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Builds a new factory on every call, from the current key map and a fresh ViewModelCBuilder
      // bound to this activity's retained component. ViewModels created through it therefore see
      // the root's singletons and nothing activity-scoped.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // LazyClassKeyMap turns the string-keyed map into one looked up by Class, matching each
      // Class against the stored class name.
      return LazyClassKeyMap.<Boolean>of(keySetMapOfClassOfObjectAndBooleanBuilder());
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // A new ViewModel builder on every call; the handle and lifecycle are supplied later by the
      // caller.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Fragment builders capture this activity component so fragments can borrow its ViewModel
      // factory.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      // Views attached directly to the activity get a builder holding the root, the retained
      // component and this activity component.
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Maps the class name of each of the 25 ViewModels to a Boolean, in the same order as ids 0 to
     * 24 in ViewModelCImpl. The expected size only presizes the builder; build() throws
     * IllegalArgumentException if two entries share a key name, so a duplicate ViewModel key fails
     * on the first call.
     */
    ImmutableMap<String, Boolean> keySetMapOfClassOfObjectAndBooleanBuilder() {
      return ImmutableMap.<String, Boolean>builderWithExpectedSize(25).put(AccountCancelViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AccountCancelViewModel_HiltModules.KeyModule.provide()).put(AccountProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AccountProfileViewModel_HiltModules.KeyModule.provide()).put(AppViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AppViewModel_HiltModules.KeyModule.provide()).put(BenefitDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, BenefitDetailViewModel_HiltModules.KeyModule.provide()).put(BenefitViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, BenefitViewModel_HiltModules.KeyModule.provide()).put(CalendarViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CalendarViewModel_HiltModules.KeyModule.provide()).put(CompleteViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CompleteViewModel_HiltModules.KeyModule.provide()).put(DailyGoalViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, DailyGoalViewModel_HiltModules.KeyModule.provide()).put(DemoNfcViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, DemoNfcViewModel_HiltModules.KeyModule.provide()).put(HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, HomeViewModel_HiltModules.KeyModule.provide()).put(LaunchViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LaunchViewModel_HiltModules.KeyModule.provide()).put(LegalViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LegalViewModel_HiltModules.KeyModule.provide()).put(LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LoginViewModel_HiltModules.KeyModule.provide()).put(NotificationsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NotificationsViewModel_HiltModules.KeyModule.provide()).put(PointIssueViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PointIssueViewModel_HiltModules.KeyModule.provide()).put(PointsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PointsViewModel_HiltModules.KeyModule.provide()).put(PortalViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PortalViewModel_HiltModules.KeyModule.provide()).put(ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ProfileViewModel_HiltModules.KeyModule.provide()).put(RankingViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, RankingViewModel_HiltModules.KeyModule.provide()).put(RiskViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, RiskViewModel_HiltModules.KeyModule.provide()).put(ScanViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ScanViewModel_HiltModules.KeyModule.provide()).put(SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SettingsViewModel_HiltModules.KeyModule.provide()).put(TaskViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TaskViewModel_HiltModules.KeyModule.provide()).put(VerifyCodeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, VerifyCodeViewModel_HiltModules.KeyModule.provide()).put(WalletViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, WalletViewModel_HiltModules.KeyModule.provide()).build();
    }

    /**
     * Each get() returns the root's cached instance, so MainActivity holds the same NfcReader,
     * NfcRouter and MotionCollector that ScanViewModel and TaskViewModel receive.
     */
    private MainActivity injectMainActivity2(MainActivity instance) {
      MainActivity_MembersInjector.injectNfcReader(instance, singletonCImpl.nfcReaderProvider.get());
      // On a cold graph this is where the EntryCoordinator chain, eight objects as traced under id
      // 1, gets built.
      MainActivity_MembersInjector.injectNfcRouter(instance, singletonCImpl.nfcRouterProvider.get());
      MainActivity_MembersInjector.injectMotion(instance, singletonCImpl.motionCollectorProvider.get());
      return instance;
    }
  }

  // Collects the Fragment and passes all three parent references into the fragment component.
  private static final class FragmentCBuilder implements LorvidorApp_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      // NullPointerException on a null fragment; build() throws IllegalStateException when it was
      // never set.
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public LorvidorApp_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  // Fragment-level component. It has no bindings of its own and works only by delegation to its
  // activity component and by making builders for views inside the fragment.
  private static final class FragmentCImpl extends LorvidorApp_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;

    }

    /**
     * Delegates to the activity component, so a fragment's ViewModels use the same key map and the
     * same retained component as its activity. Each call still returns a newly built factory.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Captures all four levels so a view inside a fragment can reach every parent component.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  // Collects the View for a view inside a fragment. A null view fails at the setter, and a missing
  // one fails at build().
  private static final class ViewWithFragmentCBuilder implements LorvidorApp_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public LorvidorApp_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  // Holds references to the root, retained, activity and fragment components, and declares no
  // bindings at its own scope.
  private static final class ViewWithFragmentCImpl extends LorvidorApp_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  // Collects the View for a view attached directly to an activity, with no fragment in between.
  private static final class ViewCBuilder implements LorvidorApp_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public LorvidorApp_HiltComponents.ViewC build() {
      // Throws IllegalStateException when view() was never called.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  // Holds references to the root, retained and activity components, and declares no bindings at
  // its own scope.
  private static final class ViewCImpl extends LorvidorApp_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  // Collects the SavedStateHandle and ViewModelLifecycle for one ViewModel component; both are
  // required.
  private static final class ViewModelCBuilder implements LorvidorApp_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // A null handle fails immediately with NullPointerException.
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    /**
     * Checks the handle first and then the lifecycle, throwing IllegalStateException for the first
     * one missing. Only the handle is stored in the component it builds.
     */
    @Override
    public LorvidorApp_HiltComponents.ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  // Serves ViewModel construction for one SavedStateHandle. It owns 25 ViewModel providers and
  // exposes them as a class-keyed map.
  private static final class ViewModelCImpl extends LorvidorApp_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Passed only to the ViewModels with ids 3, 18, 20 and 23 (BenefitDetailViewModel,
     * RankingViewModel, ScanViewModel, VerifyCodeViewModel); the others take no handle.
     */
    private final SavedStateHandle savedStateHandle;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * These 25 providers are plain SwitchingProviders with no DoubleCheck, so each get()
     * constructs a new ViewModel. Any reuse across requests has to happen outside this component.
     */
    Provider<AccountCancelViewModel> accountCancelViewModelProvider;

    Provider<AccountProfileViewModel> accountProfileViewModelProvider;

    Provider<AppViewModel> appViewModelProvider;

    Provider<BenefitDetailViewModel> benefitDetailViewModelProvider;

    Provider<BenefitViewModel> benefitViewModelProvider;

    Provider<CalendarViewModel> calendarViewModelProvider;

    Provider<CompleteViewModel> completeViewModelProvider;

    Provider<DailyGoalViewModel> dailyGoalViewModelProvider;

    Provider<DemoNfcViewModel> demoNfcViewModelProvider;

    Provider<HomeViewModel> homeViewModelProvider;

    Provider<LaunchViewModel> launchViewModelProvider;

    Provider<LegalViewModel> legalViewModelProvider;

    Provider<LoginViewModel> loginViewModelProvider;

    Provider<NotificationsViewModel> notificationsViewModelProvider;

    Provider<PointIssueViewModel> pointIssueViewModelProvider;

    Provider<PointsViewModel> pointsViewModelProvider;

    Provider<PortalViewModel> portalViewModelProvider;

    Provider<ProfileViewModel> profileViewModelProvider;

    Provider<RankingViewModel> rankingViewModelProvider;

    Provider<RiskViewModel> riskViewModelProvider;

    Provider<ScanViewModel> scanViewModelProvider;

    Provider<SettingsViewModel> settingsViewModelProvider;

    Provider<TaskViewModel> taskViewModelProvider;

    Provider<VerifyCodeViewModel> verifyCodeViewModelProvider;

    Provider<WalletViewModel> walletViewModelProvider;

    ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      // The providers are assigned here but none is invoked, so creating this component builds no
      // ViewModel yet.
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Assigns ids 0 to 24 in the same alphabetical order used by both maps. A ViewModel whose id
     * appears here but not in the map builder could never be requested by class.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.accountCancelViewModelProvider = new SwitchingProvider<AccountCancelViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.accountProfileViewModelProvider = new SwitchingProvider<AccountProfileViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.appViewModelProvider = new SwitchingProvider<AppViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.benefitDetailViewModelProvider = new SwitchingProvider<BenefitDetailViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.benefitViewModelProvider = new SwitchingProvider<BenefitViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.calendarViewModelProvider = new SwitchingProvider<CalendarViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.completeViewModelProvider = new SwitchingProvider<CompleteViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.dailyGoalViewModelProvider = new SwitchingProvider<DailyGoalViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.demoNfcViewModelProvider = new SwitchingProvider<DemoNfcViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.homeViewModelProvider = new SwitchingProvider<HomeViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.launchViewModelProvider = new SwitchingProvider<LaunchViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.legalViewModelProvider = new SwitchingProvider<LegalViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.loginViewModelProvider = new SwitchingProvider<LoginViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.notificationsViewModelProvider = new SwitchingProvider<NotificationsViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.pointIssueViewModelProvider = new SwitchingProvider<PointIssueViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.pointsViewModelProvider = new SwitchingProvider<PointsViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.portalViewModelProvider = new SwitchingProvider<PortalViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.profileViewModelProvider = new SwitchingProvider<ProfileViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.rankingViewModelProvider = new SwitchingProvider<RankingViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.riskViewModelProvider = new SwitchingProvider<RiskViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
      this.scanViewModelProvider = new SwitchingProvider<ScanViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
      this.settingsViewModelProvider = new SwitchingProvider<SettingsViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
      this.taskViewModelProvider = new SwitchingProvider<TaskViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
      this.verifyCodeViewModelProvider = new SwitchingProvider<VerifyCodeViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
      this.walletViewModelProvider = new SwitchingProvider<WalletViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
    }

    /**
     * Returns a new class-keyed view over a freshly built map on every call. Only the provider
     * fields are placed in it, so no ViewModel is constructed until a provider's get() runs.
     */
    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(hiltViewModelMapMapOfClassOfObjectAndProviderOfViewModelBuilder());
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // Empty map; all 25 ViewModels are reached through getHiltViewModelMap instead.
      return ImmutableMap.<Class<?>, Object>of();
    }

    /**
     * The raw Provider cast lets each typed provider, such as Provider of AccountCancelViewModel,
     * sit under the value type javax.inject.Provider of ViewModel. Keys are class-name strings,
     * matching the ones in the activity's key map.
     */
    ImmutableMap<String, javax.inject.Provider<ViewModel>> hiltViewModelMapMapOfClassOfObjectAndProviderOfViewModelBuilder(
        ) {
      return ImmutableMap.<String, javax.inject.Provider<ViewModel>>builderWithExpectedSize(25).put(AccountCancelViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) accountCancelViewModelProvider)).put(AccountProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) accountProfileViewModelProvider)).put(AppViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) appViewModelProvider)).put(BenefitDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) benefitDetailViewModelProvider)).put(BenefitViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) benefitViewModelProvider)).put(CalendarViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) calendarViewModelProvider)).put(CompleteViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) completeViewModelProvider)).put(DailyGoalViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) dailyGoalViewModelProvider)).put(DemoNfcViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) demoNfcViewModelProvider)).put(HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) homeViewModelProvider)).put(LaunchViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) launchViewModelProvider)).put(LegalViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) legalViewModelProvider)).put(LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) loginViewModelProvider)).put(NotificationsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) notificationsViewModelProvider)).put(PointIssueViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) pointIssueViewModelProvider)).put(PointsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) pointsViewModelProvider)).put(PortalViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) portalViewModelProvider)).put(ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) profileViewModelProvider)).put(RankingViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) rankingViewModelProvider)).put(RiskViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) riskViewModelProvider)).put(ScanViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) scanViewModelProvider)).put(SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) settingsViewModelProvider)).put(TaskViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) taskViewModelProvider)).put(VerifyCodeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) verifyCodeViewModelProvider)).put(WalletViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) walletViewModelProvider)).build();
    }

    /**
     * Same id-switch scheme as the root, extended with a reference to this ViewModel component for
     * access to its SavedStateHandle.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      /**
       * Builds a new ViewModel for the id on every call. Singleton arguments come from the root's
       * cached providers, and the handle comes from the enclosing component.
       */
      @Override
      @SuppressWarnings("unchecked")
      public T get() {
        switch (id) {
          case 0: // net.lorvidor.app.feature.settings.AccountCancelViewModel 
          // Gets only AuthRepository. On a cold graph that alone builds the network stack traced
          // under the root's id 11.
          return (T) new AccountCancelViewModel(singletonCImpl.authRepositoryProvider.get());

          case 1: // net.lorvidor.app.feature.settings.AccountProfileViewModel 
          return (T) new AccountProfileViewModel(singletonCImpl.authRepositoryProvider.get(), singletonCImpl.sessionStoreProvider.get(), singletonCImpl.urlResolverProvider.get());

          case 2: // net.lorvidor.app.navigation.AppViewModel 
          // Shares NavigationEvents, SessionStore and EntryCoordinator with NfcRouter's chain, so
          // navigation requests raised by the coordinator and this ViewModel go through one
          // NavigationEvents object.
          return (T) new AppViewModel(singletonCImpl.navigationEventsProvider.get(), singletonCImpl.stairGuideStoreProvider.get(), singletonCImpl.sessionStoreProvider.get(), singletonCImpl.entryCoordinatorProvider.get());

          case 3: // net.lorvidor.app.feature.benefit.BenefitDetailViewModel 
          // Gets the handle plus four singletons. If BenefitRepository and PointsRepository have
          // not been built yet, this call builds both, and ApiClient with them.
          return (T) new BenefitDetailViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.benefitRepositoryProvider.get(), singletonCImpl.pointsRepositoryProvider.get(), singletonCImpl.sessionStoreProvider.get(), singletonCImpl.urlResolverProvider.get());

          case 4: // net.lorvidor.app.feature.benefit.BenefitViewModel 
          return (T) new BenefitViewModel(singletonCImpl.benefitRepositoryProvider.get(), singletonCImpl.pointsRepositoryProvider.get(), singletonCImpl.sessionStoreProvider.get(), singletonCImpl.sharedPrefsKeyValueStoreProvider.get(), singletonCImpl.locationProvider.get(), singletonCImpl.urlResolverProvider.get());

          case 5: // net.lorvidor.app.feature.wellness.CalendarViewModel 
          return (T) new CalendarViewModel(singletonCImpl.wellnessRepositoryProvider.get());

          case 6: // net.lorvidor.app.feature.complete.CompleteViewModel 
          return (T) new CompleteViewModel(singletonCImpl.taskRepositoryProvider.get(), singletonCImpl.pointsRepositoryProvider.get(), singletonCImpl.wellnessRepositoryProvider.get(), singletonCImpl.soundPlayerProvider.get());

          case 7: // net.lorvidor.app.feature.wellness.DailyGoalViewModel 
          return (T) new DailyGoalViewModel(singletonCImpl.wellnessRepositoryProvider.get());

          case 8: // net.lorvidor.app.feature.auth.DemoNfcViewModel 
          // Receives the same NfcReader and NfcRouter instances that MainActivity injection sets.
          return (T) new DemoNfcViewModel(singletonCImpl.nfcReaderProvider.get(), singletonCImpl.nfcRouterProvider.get());

          case 9: // net.lorvidor.app.feature.home.HomeViewModel 
          // Takes nine singletons. A first Home screen on a cold graph can construct
          // PointsRepository, TaskRepository, WellnessRepository, UserRepository,
          // BenefitRepository and RuntimeConfigRepository (root ids 21, 24, 23, 27, 20 and 28) in
          // this one call.
          return (T) new HomeViewModel(singletonCImpl.sessionStoreProvider.get(), singletonCImpl.pointsRepositoryProvider.get(), singletonCImpl.taskRepositoryProvider.get(), singletonCImpl.wellnessRepositoryProvider.get(), singletonCImpl.userRepositoryProvider.get(), singletonCImpl.benefitRepositoryProvider.get(), singletonCImpl.sharedPrefsKeyValueStoreProvider.get(), singletonCImpl.urlResolverProvider.get(), singletonCImpl.runtimeConfigRepositoryProvider.get());

          case 10: // net.lorvidor.app.feature.launch.LaunchViewModel 
          return (T) new LaunchViewModel(singletonCImpl.authRepositoryProvider.get(), singletonCImpl.runtimeConfigRepositoryProvider.get());

          case 11: // net.lorvidor.app.feature.legal.LegalViewModel 
          return (T) new LegalViewModel(singletonCImpl.runtimeConfigRepositoryProvider.get(), singletonCImpl.authRepositoryProvider.get());

          case 12: // net.lorvidor.app.feature.auth.LoginViewModel 
          // Receives EntryCoordinator and PendingEntryStore, the same instances NfcRouter uses, so
          // state written by one is visible to the other.
          return (T) new LoginViewModel(singletonCImpl.authRepositoryProvider.get(), singletonCImpl.sessionStoreProvider.get(), singletonCImpl.pendingEntryStoreProvider.get(), singletonCImpl.entryCoordinatorProvider.get(), singletonCImpl.portalResolverProvider.get(), singletonCImpl.environmentStoreProvider.get());

          case 13: // net.lorvidor.app.feature.notifications.NotificationsViewModel 
          return (T) new NotificationsViewModel(singletonCImpl.userRepositoryProvider.get(), singletonCImpl.sessionStoreProvider.get());

          case 14: // net.lorvidor.app.feature.task.PointIssueViewModel 
          return (T) new PointIssueViewModel(singletonCImpl.taskRepositoryProvider.get());

          case 15: // net.lorvidor.app.feature.points.PointsViewModel 
          return (T) new PointsViewModel(singletonCImpl.pointsRepositoryProvider.get());

          case 16: // net.lorvidor.app.feature.profile.PortalViewModel 
          return (T) new PortalViewModel(singletonCImpl.sessionStoreProvider.get(), singletonCImpl.authRepositoryProvider.get(), singletonCImpl.portalResolverProvider.get());

          case 17: // net.lorvidor.app.feature.profile.ProfileViewModel 
          // Takes nine singletons, the same count as HomeViewModel but with AuthRepository and
          // PortalResolver in place of TaskRepository and RuntimeConfigRepository.
          return (T) new ProfileViewModel(singletonCImpl.sessionStoreProvider.get(), singletonCImpl.authRepositoryProvider.get(), singletonCImpl.pointsRepositoryProvider.get(), singletonCImpl.benefitRepositoryProvider.get(), singletonCImpl.wellnessRepositoryProvider.get(), singletonCImpl.userRepositoryProvider.get(), singletonCImpl.portalResolverProvider.get(), singletonCImpl.sharedPrefsKeyValueStoreProvider.get(), singletonCImpl.urlResolverProvider.get());

          case 18: // net.lorvidor.app.feature.ranking.RankingViewModel 
          // One of the four ViewModels that read the enclosing SavedStateHandle.
          return (T) new RankingViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.taskRepositoryProvider.get(), singletonCImpl.sessionStoreProvider.get(), singletonCImpl.urlResolverProvider.get());

          case 19: // net.lorvidor.app.feature.wellness.RiskViewModel 
          return (T) new RiskViewModel(singletonCImpl.runtimeConfigRepositoryProvider.get(), singletonCImpl.wellnessRepositoryProvider.get(), singletonCImpl.authRepositoryProvider.get());

          case 20: // net.lorvidor.app.feature.scan.ScanViewModel 
          // The widest constructor here: the handle plus eleven singletons, twelve arguments in
          // all. It spans storage, location, motion, NFC and sound, so on a cold graph this single
          // call can construct most of the root.
          return (T) new ScanViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.taskRepositoryProvider.get(), singletonCImpl.wellnessRepositoryProvider.get(), singletonCImpl.sessionStoreProvider.get(), singletonCImpl.portalResolverProvider.get(), singletonCImpl.pendingEntryStoreProvider.get(), singletonCImpl.sharedPrefsKeyValueStoreProvider.get(), singletonCImpl.locationProvider.get(), singletonCImpl.motionCollectorProvider.get(), singletonCImpl.nfcReaderProvider.get(), singletonCImpl.nfcRouterProvider.get(), singletonCImpl.soundPlayerProvider.get());

          case 21: // net.lorvidor.app.feature.settings.SettingsViewModel 
          // Shares SettingsPreferences with SoundPlayer, so settings changes here reach the same
          // object the player reads.
          return (T) new SettingsViewModel(singletonCImpl.settingsPreferencesProvider.get(), singletonCImpl.sessionStoreProvider.get(), singletonCImpl.authRepositoryProvider.get(), singletonCImpl.environmentStoreProvider.get(), singletonCImpl.sharedPrefsKeyValueStoreProvider.get());

          case 22: // net.lorvidor.app.feature.task.TaskViewModel 
          // Ten singletons, none of them a SavedStateHandle. It gets NfcRouter but not NfcReader,
          // unlike ScanViewModel.
          return (T) new TaskViewModel(singletonCImpl.taskRepositoryProvider.get(), singletonCImpl.wellnessRepositoryProvider.get(), singletonCImpl.userRepositoryProvider.get(), singletonCImpl.sessionStoreProvider.get(), singletonCImpl.sharedPrefsKeyValueStoreProvider.get(), singletonCImpl.locationProvider.get(), singletonCImpl.motionCollectorProvider.get(), singletonCImpl.nfcRouterProvider.get(), singletonCImpl.soundPlayerProvider.get(), singletonCImpl.urlResolverProvider.get());

          case 23: // net.lorvidor.app.feature.benefit.VerifyCodeViewModel 
          // Gets the handle plus BenefitRepository and UrlResolver.
          return (T) new VerifyCodeViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.benefitRepositoryProvider.get(), singletonCImpl.urlResolverProvider.get());

          case 24: // net.lorvidor.app.feature.benefit.WalletViewModel 
          return (T) new WalletViewModel(singletonCImpl.benefitRepositoryProvider.get(), singletonCImpl.sessionStoreProvider.get(), singletonCImpl.urlResolverProvider.get());

          // Reached only if initialize assigns an id outside 0 to 24.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Collects the Service and builds a service component that references only the root.
  private static final class ServiceCBuilder implements LorvidorApp_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public LorvidorApp_HiltComponents.ServiceC build() {
      // Throws IllegalStateException when service() was never called; a null service is already
      // rejected by the setter.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  // Holds only the root reference and declares no bindings at its own scope, so services get
  // singletons and nothing else.
  private static final class ServiceCImpl extends LorvidorApp_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }
  }
}
