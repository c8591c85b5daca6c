/*
 * Injects SocketConnection's fields from Hilt's service component as the service is created.
 * onCreate injects before calling Service.onCreate, so a subclass's fields are set once its
 * super.onCreate returns. componentManager creates the ServiceComponentManager lazily, and
 * generatedComponent hands its component to inject for the cast.
 */
package com.garbelio.hantaiphone.data.services.socket;

import android.app.Service;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class that Hilt's Gradle plugin would generate for the @AndroidEntryPoint SocketConnection:
 * injects its fields from the service component in onCreate.
 */
public abstract class Hilt_SocketConnection extends Service implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @CallSuper
  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    // Double-checked locking on the volatile field. Racing first calls still create only one
    // manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected void inject() {
    // The flag makes every inject call after the first do nothing.
    if (!injected) {
      injected = true;
      ((SocketConnection_GeneratedInjector) this.generatedComponent()).injectSocketConnection(UnsafeCasts.<SocketConnection>unsafeCast(this));
    }
  }
}
