/*
 * Declares one method through which a BibiApp instance gets its injected members.
 */
package com.alrato.full;

public interface BibiApp_GeneratedInjector {
  void injectBibiApp(BibiApp bibiApp);
}
