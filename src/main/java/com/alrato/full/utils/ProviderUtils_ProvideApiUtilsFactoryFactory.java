/*
 * Dagger factory for ApiUtilsFactory: each get takes a Context from contextProvider and hands it
 * to ProviderUtils.provideApiUtilsFactory, so every get makes a new call and nothing is kept here.
 * The static provideApiUtilsFactory serves callers without an instance, and a null from
 * ProviderUtils throws instead of being returned.
 */
package com.alrato.full.utils;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.alrato.api.utils.modules.ApiUtilsFactory;

public final class ProviderUtils_ProvideApiUtilsFactoryFactory implements Factory<ApiUtilsFactory> {
  private final Provider<Context> contextProvider;

  private ProviderUtils_ProvideApiUtilsFactoryFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ApiUtilsFactory get() {
    return provideApiUtilsFactory(contextProvider.get());
  }

  public static ProviderUtils_ProvideApiUtilsFactoryFactory create(Provider<Context> contextProvider) {
    return new ProviderUtils_ProvideApiUtilsFactoryFactory(contextProvider);
  }

  public static ApiUtilsFactory provideApiUtilsFactory(Context context) {
    return Preconditions.checkNotNullFromProvides(ProviderUtils.INSTANCE.provideApiUtilsFactory(context));
  }
}
