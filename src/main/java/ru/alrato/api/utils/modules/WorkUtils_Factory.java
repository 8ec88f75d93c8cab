/*
 * Dagger factory for WorkUtils: get() resolves the Context provider on each call and returns a
 * fresh WorkUtils, so nothing is kept between calls, while newInstance builds one from a Context
 * passed directly.
 */
package ru.alrato.api.utils.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class WorkUtils_Factory implements Factory<WorkUtils> {
  private final Provider<Context> contextProvider;

  private WorkUtils_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WorkUtils get() {
    return newInstance(contextProvider.get());
  }

  public static WorkUtils_Factory create(Provider<Context> contextProvider) {
    return new WorkUtils_Factory(contextProvider);
  }

  public static WorkUtils newInstance(Context context) {
    return new WorkUtils(context);
  }
}
