/*
 * Dagger factory for FileLogUtils: get() fetches a Context from the stored provider at call time
 * and returns a new FileLogUtils each time, while newInstance skips the provider and takes the
 * Context directly.
 */
package ru.alrato.api.utils.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FileLogUtils_Factory implements Factory<FileLogUtils> {
  private final Provider<Context> contextProvider;

  private FileLogUtils_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FileLogUtils get() {
    return newInstance(contextProvider.get());
  }

  public static FileLogUtils_Factory create(Provider<Context> contextProvider) {
    return new FileLogUtils_Factory(contextProvider);
  }

  public static FileLogUtils newInstance(Context context) {
    return new FileLogUtils(context);
  }
}
