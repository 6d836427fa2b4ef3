package com.garnenex.camerasetting;

import com.garnenex.camerasetting.page.CloudBindingActivity_GeneratedInjector;
import com.garnenex.camerasetting.page.CloudBindingViewModel_HiltModules;
import com.garnenex.camerasetting.page.CloudControllerActivity_GeneratedInjector;
import com.garnenex.camerasetting.page.CloudControllerViewModel_HiltModules;
import com.garnenex.camerasetting.page.CloudExpireActivity_GeneratedInjector;
import com.garnenex.camerasetting.page.CloudExpireViewModel_HiltModules;
import com.garnenex.camerasetting.service.MediaControlService_GeneratedInjector;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Holder for the component tree; the private constructor keeps it uninstantiable.
 */
public final class ControlPlatformApp_HiltComponents {
  private ControlPlatformApp_HiltComponents() {
  }

  /**
   * Root component. Listing ActivityRetainedCBuilderModule and ServiceCBuilderModule here makes
   * those two subcomponents direct children of the singleton scope. Dropping either module
   * detaches that whole branch.
   */
  @Component(
      modules = {
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          ApplicationContextModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements ControlPlatformApp_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Each builder module declares one subcomponent as a child of whichever component lists it. It
   * also binds the concrete Builder to Hilt's generic builder interface, so the component managers
   * can ask for the interface without knowing the concrete class.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  abstract interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  @dagger.Module(
      subcomponents = FragmentC.class
  )
  abstract interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ViewC.class
  )
  abstract interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  abstract interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ActivityC.class
  )
  abstract interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * ActivityRetainedC is reachable only through this module, which SingletonC lists.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  abstract interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ServiceC.class
  )
  abstract interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Holds the ViewModel key modules, while ViewModelC holds the matching binds modules. A new
   * injectable ViewModel needs an entry in both lists, or the factory will not find it. As parent
   * of ActivityC and ViewModelC, it outlives each activity instance.
   */
  @Subcomponent(
      modules = {
          CloudBindingViewModel_HiltModules.KeyModule.class,
          CloudControllerViewModel_HiltModules.KeyModule.class,
          CloudExpireViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      GeneratedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
    // Extending the generic builder is what lets ActivityRetainedCBuilderModule bind this type.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Only the three activities whose injectors appear here can be injected. Another activity added
   * without its injector in this list gets no bindings. FragmentC and ViewC hang below this scope.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  @ActivityScoped
  public abstract static class ActivityC implements CloudBindingActivity_GeneratedInjector, CloudControllerActivity_GeneratedInjector, CloudExpireActivity_GeneratedInjector, ActivityComponent,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      DefaultViewModelFactories.ActivityEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Parent of ViewWithFragmentC only. Plain ViewC is a child of ActivityC instead.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  @FragmentScoped
  public abstract static class FragmentC implements FragmentComponent,
      GeneratedComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Child of ActivityRetainedC, not ActivityC, so ViewModel bindings cannot depend on
   * activity-scoped objects.
   */
  @Subcomponent(
      modules = {
          CloudBindingViewModel_HiltModules.BindsModule.class,
          CloudControllerViewModel_HiltModules.BindsModule.class,
          CloudExpireViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class
      }
  )
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent,
      GeneratedComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Leaf component with no modules or children.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Child of SingletonC directly, so MediaControlService injection never sees activity or
   * ViewModel bindings.
   */
  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements MediaControlService_GeneratedInjector, ServiceComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }
}
