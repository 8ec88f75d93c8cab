/*
 * Dagger factory for StorageUtils: every get() pulls a Context from the provider given to create
 * and constructs a new StorageUtils, and newInstance offers that same construction from an
 * explicit Context.
 */
package ru.alrato.api.utils.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class StorageUtils_Factory implements Factory<StorageUtils> {
  private final Provider<Context> contextProvider;

  private StorageUtils_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public StorageUtils get() {
    return newInstance(contextProvider.get());
  }

  public static StorageUtils_Factory create(Provider<Context> contextProvider) {
    return new StorageUtils_Factory(contextProvider);
  }

  public static StorageUtils newInstance(Context context) {
    return new StorageUtils(context);
  }
}
