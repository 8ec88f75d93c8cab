/*
 * Empty final class with no fields, methods or constructors.
 */
package com.alrato.full;

public final class BibiApp_ComponentTreeDeps {
}
