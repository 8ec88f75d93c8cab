/*
 * Reports the library version and a display name built from it.
 */
package ru.evsania.quality_module

object QualityLib {
    @JvmStatic
    val version: String get() = "0.9"

    @JvmStatic
    val versionWithName: String get() = "Quality v$version"
}
