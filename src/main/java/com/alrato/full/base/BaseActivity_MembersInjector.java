/*
 * Fills six fields of a BaseActivity from providers given at creation. create stores the
 * providers. Each injectMembers call then takes a value from every provider with get() and writes
 * it through the static inject methods, which can also be called on their own.
 */
package com.alrato.full.base;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.alrato.api.utils.modules.ApiUtilsFactory;
import ru.alrato.api.utils.modules.CacheUtils;
import ru.alrato.api.utils.modules.DeviceUtils;
import ru.alrato.api.utils.modules.PermissionUtils;
import ru.alrato.api.utils.modules.StorageUtils;
import ru.alrato.api.utils.modules.WorkUtils;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  /**
   * Providers are kept rather than values, so each injectMembers call fetches anew.
   */
  private final Provider<ApiUtilsFactory> apiUtilsProvider;

  private final Provider<PermissionUtils> permissionUtilsProvider;

  private final Provider<WorkUtils> workUtilsProvider;

  private final Provider<StorageUtils> storageUtilsProvider;

  private final Provider<CacheUtils> cacheUtilsProvider;

  private final Provider<DeviceUtils> deviceUtilsProvider;

  /**
   * Only create builds instances. The providers are stored without null checks, so a null provider
   * fails only when injectMembers calls get on it.
   */
  private BaseActivity_MembersInjector(Provider<ApiUtilsFactory> apiUtilsProvider,
      Provider<PermissionUtils> permissionUtilsProvider, Provider<WorkUtils> workUtilsProvider,
      Provider<StorageUtils> storageUtilsProvider, Provider<CacheUtils> cacheUtilsProvider,
      Provider<DeviceUtils> deviceUtilsProvider) {
    this.apiUtilsProvider = apiUtilsProvider;
    this.permissionUtilsProvider = permissionUtilsProvider;
    this.workUtilsProvider = workUtilsProvider;
    this.storageUtilsProvider = storageUtilsProvider;
    this.cacheUtilsProvider = cacheUtilsProvider;
    this.deviceUtilsProvider = deviceUtilsProvider;
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // Fields are set in a fixed order, api first and device last. Whether a repeated call gets the
    // same objects depends on how each binding is scoped in the component.
    injectApiUtils(instance, apiUtilsProvider.get());
    injectPermissionUtils(instance, permissionUtilsProvider.get());
    injectWorkUtils(instance, workUtilsProvider.get());
    injectStorageUtils(instance, storageUtilsProvider.get());
    injectCacheUtils(instance, cacheUtilsProvider.get());
    injectDeviceUtils(instance, deviceUtilsProvider.get());
  }

  public static MembersInjector<BaseActivity> create(Provider<ApiUtilsFactory> apiUtilsProvider,
      Provider<PermissionUtils> permissionUtilsProvider, Provider<WorkUtils> workUtilsProvider,
      Provider<StorageUtils> storageUtilsProvider, Provider<CacheUtils> cacheUtilsProvider,
      Provider<DeviceUtils> deviceUtilsProvider) {
    // No caching here: each create call returns a new injector.
    return new BaseActivity_MembersInjector(apiUtilsProvider, permissionUtilsProvider, workUtilsProvider, storageUtilsProvider, cacheUtilsProvider, deviceUtilsProvider);
  }

  /**
   * Direct assignment, so BaseActivity's field must be visible from this package and cannot be
   * private.
   */
  public static void injectApiUtils(BaseActivity instance, ApiUtilsFactory apiUtils) {
    instance.apiUtils = apiUtils;
  }

  public static void injectPermissionUtils(BaseActivity instance, PermissionUtils permissionUtils) {
    instance.permissionUtils = permissionUtils;
  }

  public static void injectWorkUtils(BaseActivity instance, WorkUtils workUtils) {
    instance.workUtils = workUtils;
  }

  public static void injectStorageUtils(BaseActivity instance, StorageUtils storageUtils) {
    instance.storageUtils = storageUtils;
  }

  public static void injectCacheUtils(BaseActivity instance, CacheUtils cacheUtils) {
    instance.cacheUtils = cacheUtils;
  }

  public static void injectDeviceUtils(BaseActivity instance, DeviceUtils deviceUtils) {
    // Replaces any value the field already held, as every static inject method does.
    instance.deviceUtils = deviceUtils;
  }
}
