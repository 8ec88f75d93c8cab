/*
 * Dagger factory for DeviceUtils: each get() reads a Context from the provider passed to create
 * and returns a new DeviceUtils, and newInstance does the same construction from a Context
 * supplied directly.
 */
package ru.alrato.api.utils.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DeviceUtils_Factory implements Factory<DeviceUtils> {
  private final Provider<Context> contextProvider;

  private DeviceUtils_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceUtils get() {
    return newInstance(contextProvider.get());
  }

  public static DeviceUtils_Factory create(Provider<Context> contextProvider) {
    return new DeviceUtils_Factory(contextProvider);
  }

  public static DeviceUtils newInstance(Context context) {
    return new DeviceUtils(context);
  }
}
