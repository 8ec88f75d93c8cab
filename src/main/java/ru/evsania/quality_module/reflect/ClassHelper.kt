/*
 * Wraps Java reflection so that failures come back as null instead of exceptions. loadClass
 * resolves a class by name, the two lookup methods find a method on it, and invokeMethod calls
 * that method. Each step accepts a null from the step before, so calls chain without checks.
 */
package ru.evsania.quality_module.reflect

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

import kotlin.jvm.JvmStatic

import ru.evsania.quality_module.ExceptionCatcher.print

@Suppress("unused")
object ClassHelper {

    /**
     * Load internal class with String type of parameter.
     * @param name is class path.
     * @return null only if class has not been found.
     */
    @JvmStatic
    fun loadClass(name: String): Class<*>? {
        return try {
            Class.forName(name)
        } catch (ignore: ClassNotFoundException) {
            null
        }
    }

    @JvmStatic
    fun loadDeclaredMethod(
        clazz: Class<*>?, methodName: String,
        vararg parameterTypes: Class<*>
    ): Method? {
        if (clazz == null) return null
        return try {
            // Finds methods of any visibility declared on this class itself, but not inherited
            // ones.
            clazz.getDeclaredMethod(methodName, *parameterTypes)
        } catch (ignored: NoSuchMethodException) {
            null
        } catch (e: Exception) {
            e.print()
            null
        }
    }

    @JvmStatic
    fun loadMethod(
        clazz: Class<*>?, methodName: String,
        vararg parameterTypes: Class<*>
    ): Method? {
        if (clazz == null) return null
        return try {
            // Finds only public methods, including inherited ones.
            clazz.getMethod(methodName, *parameterTypes)
        } catch (ignored: NoSuchMethodException) {
            null
        } catch (e: Exception) {
            e.print()
            null
        }
    }

    @JvmStatic
    fun <T> invokeMethod(method: Method?, any: Any?, vararg args: Any?): T? {
        return try {
            method ?: return null
            // Pass null as any for a static method. The cast to T is unchecked, so a wrong T fails
            // where the caller uses the result, not here.
            method.invoke(
                any,
                *args
            ) as T?
        } catch (e: InvocationTargetException) {
            e.print()
            null
        } catch (e: Exception) {
            e.print()
            null
        }
    }
}
