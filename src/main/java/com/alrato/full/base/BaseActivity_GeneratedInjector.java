/*
 * Declares one method through which a BaseActivity gets its injected members.
 */
package com.alrato.full.base;

public interface BaseActivity_GeneratedInjector {
  void injectBaseActivity(BaseActivity baseActivity);
}
