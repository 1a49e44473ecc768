/*
 * Declares the Dagger component tree that Hilt builds the app's object graph from: SingletonC is
 * the root component, and each other nested abstract class is a subcomponent reached through it.
 * Parent and child are linked only through the small builder modules at the end: a parent lists
 * such a module, which names the child as a subcomponent and binds the child's Builder to the
 * matching Hilt builder type. The resulting tree is SingletonC over ServiceC and
 * ActivityRetainedC, ActivityRetainedC over ActivityC and ViewModelC, ActivityC over FragmentC and
 * ViewC, and FragmentC over ViewWithFragmentC. The entry-point interfaces each class implements
 * are how Hilt's runtime managers pull builders and factories out of a component.
 */
package net.lorvidor.app;

import dagger.Subcomponent;

import jakarta.inject.Singleton;

import net.lorvidor.app.feature.auth.DemoNfcViewModel_HiltModules;
import net.lorvidor.app.feature.auth.LoginViewModel_HiltModules;
import net.lorvidor.app.feature.benefit.BenefitDetailViewModel_HiltModules;
import net.lorvidor.app.feature.benefit.BenefitViewModel_HiltModules;
import net.lorvidor.app.feature.benefit.VerifyCodeViewModel_HiltModules;
import net.lorvidor.app.feature.benefit.WalletViewModel_HiltModules;
import net.lorvidor.app.feature.complete.CompleteViewModel_HiltModules;
import net.lorvidor.app.feature.home.HomeViewModel_HiltModules;
import net.lorvidor.app.feature.launch.LaunchViewModel_HiltModules;
import net.lorvidor.app.feature.legal.LegalViewModel_HiltModules;
import net.lorvidor.app.feature.notifications.NotificationsViewModel_HiltModules;
import net.lorvidor.app.feature.points.PointsViewModel_HiltModules;
import net.lorvidor.app.feature.profile.PortalViewModel_HiltModules;
import net.lorvidor.app.feature.profile.ProfileViewModel_HiltModules;
import net.lorvidor.app.feature.ranking.RankingViewModel_HiltModules;
import net.lorvidor.app.feature.scan.ScanViewModel_HiltModules;
import net.lorvidor.app.feature.settings.AccountCancelViewModel_HiltModules;
import net.lorvidor.app.feature.settings.AccountProfileViewModel_HiltModules;
import net.lorvidor.app.feature.settings.SettingsViewModel_HiltModules;
import net.lorvidor.app.feature.task.PointIssueViewModel_HiltModules;
import net.lorvidor.app.feature.task.TaskViewModel_HiltModules;
import net.lorvidor.app.feature.wellness.CalendarViewModel_HiltModules;
import net.lorvidor.app.feature.wellness.DailyGoalViewModel_HiltModules;
import net.lorvidor.app.feature.wellness.RiskViewModel_HiltModules;
import net.lorvidor.app.navigation.AppViewModel_HiltModules;

public final class LorvidorApp_HiltComponents {
    /**
     * Private constructor, so the outer class cannot be instantiated from outside; it only groups
     * the nested types.
     */
    private LorvidorApp_HiltComponents() {}

    /**
     * Service-level subcomponent, child of SingletonC through ServiceCBuilderModule; it lists no
     * modules, so it sees only the bindings it inherits from the root.
     */
    @dagger.Subcomponent
    public abstract static class ServiceC
            implements
                dagger.hilt.android.components.ServiceComponent,
                dagger.hilt.internal.GeneratedComponent {
        /**
         * Bound to ServiceComponentBuilder in ServiceCBuilderModule; SingletonC hands that builder
         * out through ServiceComponentBuilderEntryPoint.
         */
        @Subcomponent.Builder
        interface Builder extends dagger.hilt.android.internal.builders.ServiceComponentBuilder {}
    }

    /**
     * Fragment-level subcomponent, child of ActivityC through FragmentCBuilderModule. Its one
     * module makes ViewWithFragmentC its child, and ViewWithFragmentComponentBuilderEntryPoint is
     * how Hilt reaches that child's builder for views inside a fragment; FragmentEntryPoint
     * exposes the default view model factories to fragments.
     */
    @dagger.Subcomponent(modules = {ViewWithFragmentCBuilderModule.class})
    public abstract static class FragmentC
            implements
                dagger.hilt.android.components.FragmentComponent,
                dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint,
                dagger.hilt.android.internal.managers.ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
                dagger.hilt.internal.GeneratedComponent {
        // Reached through FragmentComponentBuilderEntryPoint on ActivityC, via the binding in
        // FragmentCBuilderModule.
        @Subcomponent.Builder
        interface Builder extends dagger.hilt.android.internal.builders.FragmentComponentBuilder {}
    }

    /**
     * Leaf subcomponent under FragmentC; it has no modules and no children, so it only inherits
     * bindings from the fragment, activity and higher components.
     */
    @dagger.Subcomponent
    public abstract static class ViewWithFragmentC
            implements
                dagger.hilt.android.components.ViewWithFragmentComponent,
                dagger.hilt.internal.GeneratedComponent {
        @Subcomponent.Builder
        interface Builder extends dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder {}
    }

    /**
     * Leaf subcomponent under ActivityC, built through ViewCBuilderModule; because its parent is
     * the activity, it does not see FragmentC's bindings the way ViewWithFragmentC does.
     */
    @dagger.Subcomponent
    public abstract static class ViewC
            implements
                dagger.hilt.android.components.ViewComponent,
                dagger.hilt.internal.GeneratedComponent {
        @Subcomponent.Builder
        interface Builder extends dagger.hilt.android.internal.builders.ViewComponentBuilder {}
    }

    /**
     * Activity-level subcomponent, child of ActivityRetainedC through ActivityCBuilderModule. Its
     * modules add Hilt's activity bindings and default view model factories, and install the
     * fragment and view builder modules so FragmentC and ViewC hang below it. Implementing
     * MainActivity_GeneratedInjector is what lets MainActivity receive its fields from this
     * component, drawing on its own bindings and those of its ancestors.
     */
    @dagger.Subcomponent(modules = {dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule.class,
            dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
            FragmentCBuilderModule.class, ViewCBuilderModule.class})
    public abstract static class ActivityC
            implements
                dagger.hilt.android.components.ActivityComponent,
                dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
                dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
                dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
                dagger.hilt.android.internal.managers.ViewComponentManager.ViewComponentBuilderEntryPoint,
                net.lorvidor.app.MainActivity_GeneratedInjector,
                dagger.hilt.internal.GeneratedComponent {
        // Bound to ActivityComponentBuilder in ActivityCBuilderModule, which ActivityRetainedC
        // hands out through ActivityComponentBuilderEntryPoint.
        @Subcomponent.Builder
        interface Builder extends dagger.hilt.android.internal.builders.ActivityComponentBuilder {}
    }

    /**
     * Subcomponent made for view models, child of ActivityRetainedC through
     * ViewModelCBuilderModule. Each BindsModule listed here contributes one view model binding
     * that the Hilt view model factory reads through ViewModelFactoriesEntryPoint; the 25 entries
     * match the 25 KeyModules in ActivityRetainedC one to one, so a view model added to one list
     * goes into the other as well.
     */
    @dagger.Subcomponent(
        modules = {
            net.lorvidor.app.feature.settings.AccountCancelViewModel_HiltModules.BindsModule.class,
            net.lorvidor.app.feature.settings.AccountProfileViewModel_HiltModules.BindsModule.class,
            net.lorvidor.app.navigation.AppViewModel_HiltModules.BindsModule.class,
            net.lorvidor.app.feature.benefit.BenefitDetailViewModel_HiltModules.BindsModule.class,
            net.lorvidor.app.feature.benefit.BenefitViewModel_HiltModules.BindsModule.class,
            net.lorvidor.app.feature.wellness.CalendarViewModel_HiltModules.BindsModule.class,
            net.lorvidor.app.feature.complete.CompleteViewModel_HiltModules.BindsModule.class,
            net.lorvidor.app.feature.wellness.DailyGoalViewModel_HiltModules.BindsModule.class,
            net.lorvidor.app.feature.auth.DemoNfcViewModel_HiltModules.BindsModule.class,
            dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
            net.lorvidor.app.feature.home.HomeViewModel_HiltModules.BindsModule.class,
            net.lorvidor.app.feature.launch.LaunchViewModel_HiltModules.BindsModule.class,
            net.lorvidor.app.feature.legal.LegalViewModel_HiltModules.BindsModule.class,
            net.lorvidor.app.feature.auth.LoginViewModel_HiltModules.BindsModule.class,
            net.lorvidor.app.feature.notifications.NotificationsViewModel_HiltModules.BindsModule.class,
            net.lorvidor.app.feature.task.PointIssueViewModel_HiltModules.BindsModule.class,
            net.lorvidor.app.feature.points.PointsViewModel_HiltModules.BindsModule.class,
            net.lorvidor.app.feature.profile.PortalViewModel_HiltModules.BindsModule.class,
            net.lorvidor.app.feature.profile.ProfileViewModel_HiltModules.BindsModule.class,
            net.lorvidor.app.feature.ranking.RankingViewModel_HiltModules.BindsModule.class,
            net.lorvidor.app.feature.wellness.RiskViewModel_HiltModules.BindsModule.class,
            net.lorvidor.app.feature.scan.ScanViewModel_HiltModules.BindsModule.class,
            net.lorvidor.app.feature.settings.SettingsViewModel_HiltModules.BindsModule.class,
            net.lorvidor.app.feature.task.TaskViewModel_HiltModules.BindsModule.class,
            net.lorvidor.app.feature.benefit.VerifyCodeViewModel_HiltModules.BindsModule.class,
            net.lorvidor.app.feature.benefit.WalletViewModel_HiltModules.BindsModule.class,
        }
    )
    public abstract static class ViewModelC
            implements
                dagger.hilt.android.components.ViewModelComponent,
                dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint,
                dagger.hilt.internal.GeneratedComponent {
        // Bound to ViewModelComponentBuilder in ViewModelCBuilderModule; the Hilt view model
        // factory uses it to build a fresh ViewModelC for each view model it creates.
        @Subcomponent.Builder
        interface Builder extends dagger.hilt.android.internal.builders.ViewModelComponentBuilder {}
    }

    /**
     * Subcomponent that outlives an activity's configuration changes, child of SingletonC through
     * ActivityRetainedCBuilderModule. It holds each view model's KeyModule, which marks that class
     * as one the Hilt factory may build, plus the retained-lifecycle and SavedStateHandle modules.
     * Its builder modules make both ActivityC and ViewModelC its children, so activities and view
     * models share its bindings but not each other's.
     */
    @dagger.Subcomponent(
        modules = {
            AccountCancelViewModel_HiltModules.KeyModule.class,
            AccountProfileViewModel_HiltModules.KeyModule.class,
            AppViewModel_HiltModules.KeyModule.class,
            BenefitDetailViewModel_HiltModules.KeyModule.class,
            BenefitViewModel_HiltModules.KeyModule.class,
            CalendarViewModel_HiltModules.KeyModule.class,
            CompleteViewModel_HiltModules.KeyModule.class,
            DailyGoalViewModel_HiltModules.KeyModule.class,
            DemoNfcViewModel_HiltModules.KeyModule.class,
            dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
            dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule.class,
            HomeViewModel_HiltModules.KeyModule.class,
            LaunchViewModel_HiltModules.KeyModule.class,
            LegalViewModel_HiltModules.KeyModule.class,
            LoginViewModel_HiltModules.KeyModule.class,
            NotificationsViewModel_HiltModules.KeyModule.class,
            PointIssueViewModel_HiltModules.KeyModule.class,
            PointsViewModel_HiltModules.KeyModule.class,
            PortalViewModel_HiltModules.KeyModule.class,
            ProfileViewModel_HiltModules.KeyModule.class,
            RankingViewModel_HiltModules.KeyModule.class,
            RiskViewModel_HiltModules.KeyModule.class,
            ScanViewModel_HiltModules.KeyModule.class,
            SettingsViewModel_HiltModules.KeyModule.class,
            TaskViewModel_HiltModules.KeyModule.class,
            VerifyCodeViewModel_HiltModules.KeyModule.class,
            WalletViewModel_HiltModules.KeyModule.class,
            ActivityCBuilderModule.class,
            ViewModelCBuilderModule.class,
        }
    )
    public abstract static class ActivityRetainedC
            implements
                dagger.hilt.android.components.ActivityRetainedComponent,
                dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint,
                dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
                dagger.hilt.internal.GeneratedComponent {
        // Obtained by Hilt through the ActivityRetainedComponentBuilderEntryPoint that SingletonC
        // implements.
        @Subcomponent.Builder
        interface Builder extends dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {}
    }

    @dagger.Component(
        modules = {
            net.lorvidor.app.di.AppModule.class,
            dagger.hilt.android.internal.modules.ApplicationContextModule.class,
            dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
            net.lorvidor.app.di.StorageModule.class,
            ActivityRetainedCBuilderModule.class,
            ServiceCBuilderModule.class,
        }
    )
    @Singleton
    @javax.inject.Singleton
    public abstract static class SingletonC
            implements
                dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint,
                dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
                dagger.hilt.android.internal.managers.ServiceComponentManager.ServiceComponentBuilderEntryPoint,
                dagger.hilt.components.SingletonComponent,
                dagger.hilt.internal.GeneratedComponent,
                net.lorvidor.app.LorvidorApp_GeneratedInjector {}

    @dagger.Module(subcomponents = ServiceC.class)
    interface ServiceCBuilderModule {
        /**
         * Binds an interface to the Builder, so no code runs; asking for ServiceComponentBuilder
         * yields a ServiceC.Builder.
         */
        @dagger.Binds
        dagger.hilt.android.internal.builders.ServiceComponentBuilder bind(ServiceC.Builder builder);
    }

    /**
     * Installed in SingletonC, making ActivityRetainedC its child.
     */
    @dagger.Module(subcomponents = ActivityRetainedC.class)
    interface ActivityRetainedCBuilderModule {
        @dagger.Binds
        dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
    }

    /**
     * Installed in ActivityRetainedC, giving it ActivityC as a child.
     */
    @dagger.Module(subcomponents = ActivityC.class)
    interface ActivityCBuilderModule {
        @dagger.Binds
        dagger.hilt.android.internal.builders.ActivityComponentBuilder bind(ActivityC.Builder builder);
    }

    /**
     * Installed in ActivityRetainedC next to ActivityCBuilderModule, so ViewModelC is a sibling of
     * ActivityC rather than its child.
     */
    @dagger.Module(subcomponents = ViewModelC.class)
    interface ViewModelCBuilderModule {
        @dagger.Binds
        dagger.hilt.android.internal.builders.ViewModelComponentBuilder bind(ViewModelC.Builder builder);
    }

    /**
     * Installed in ActivityC, giving views outside a fragment their own ViewC.
     */
    @dagger.Module(subcomponents = ViewC.class)
    interface ViewCBuilderModule {
        @dagger.Binds
        dagger.hilt.android.internal.builders.ViewComponentBuilder bind(ViewC.Builder builder);
    }

    /**
     * Installed in ActivityC, making FragmentC its child.
     */
    @dagger.Module(subcomponents = FragmentC.class)
    interface FragmentCBuilderModule {
        @dagger.Binds
        dagger.hilt.android.internal.builders.FragmentComponentBuilder bind(FragmentC.Builder builder);
    }

    /**
     * Installed only in FragmentC, so ViewWithFragmentC exists only below a fragment.
     */
    @dagger.Module(subcomponents = ViewWithFragmentC.class)
    interface ViewWithFragmentCBuilderModule {
        /**
         * Last link of the tree: asking for ViewWithFragmentComponentBuilder yields a
         * ViewWithFragmentC.Builder.
         */
        @dagger.Binds
        dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
    }
}
