/*
 * Dagger factory for CacheUtils: get() asks the stored provider for a Context on every call and
 * builds a fresh CacheUtils, so nothing is cached here, while newInstance builds one from a given
 * Context.
 */
package ru.alrato.api.utils.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CacheUtils_Factory implements Factory<CacheUtils> {
  private final Provider<Context> contextProvider;

  private CacheUtils_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CacheUtils get() {
    return newInstance(contextProvider.get());
  }

  public static CacheUtils_Factory create(Provider<Context> contextProvider) {
    return new CacheUtils_Factory(contextProvider);
  }

  public static CacheUtils newInstance(Context context) {
    return new CacheUtils(context);
  }
}
