/*
 * Makes the app-wide Dagger component through ApplicationComponentManager and injects the
 * application once. The manager calls the supplier to build SingletonC, with the application
 * itself as the context module; generatedComponent asks the manager for that component, and
 * hiltInternalInject casts it to the injector.
 */
package com.alrato.full;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * What Hilt's processor would generate for the @HiltAndroidApp BibiApp: the root component
 * (SingletonC, made by Dagger from BibiApp_HiltComponents) and the application's injection.
 */
public abstract class Hilt_BibiApp extends Application implements GeneratedComponentManagerHolder {
  /**
   * Keeps injection to a single call even if hiltInternalInject is reached again.
   */
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerBibiApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_BibiApp.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Runs before Application.onCreate, so BibiApp's fields are injected by the time its own
    // onCreate body runs.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((BibiApp_GeneratedInjector) generatedComponent()).injectBibiApp(UnsafeCasts.<BibiApp>unsafeCast(this));
    }
  }
}
