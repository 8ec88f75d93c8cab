/*
 * Subclasses the AndroidX FileProvider without changes, giving it this package's class name.
 */
package ru.alrato.api

class FileProvider: androidx.core.content.FileProvider()
