/*
 * Forwards throwables to a method found by reflection on a class named by configurable strings.
 * The first getInstance call creates one shared instance, and later calls return it. record loads
 * the class if needed, then looks up a method taking one Throwable and invokes it.
 */
package ru.evsania.quality_module.reflect;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;

import ru.evsania.quality_module.ExceptionCatcher;
import ru.evsania.quality_module.QualityUtils;

public class FirebaseRecordUtils {

    private static volatile FirebaseRecordUtils INSTANCE;

    private String className = "ru.evsania.app.utils.FirebaseCrashUtils";
    private String methodName = "record";
    private Class<?> core;

    private FirebaseRecordUtils(String className, String methodName) {
        // Construction on the main thread only logs a warning.
        QualityUtils.checkIfThreadNotMain("init FirebaseRecordUtils in main thread");
        // Blank arguments keep the default names, so getInstance() with no arguments uses them.
        if (!className.isBlank()) this.className = className;
        if (!methodName.isBlank()) this.methodName = methodName;
        checkClass();
    }

    private void checkClass() {
        // Loads only while core is unset. Once a class is stored, record reuses it.
        if (core == null && !className.isBlank()) {
            core = ClassHelper.loadClass(className);
        }
    }

    @NonNull
    public static synchronized FirebaseRecordUtils getInstance() {
        return getInstance("");
    }

    @NonNull
    public static synchronized FirebaseRecordUtils getInstance(@NonNull String className) {
        return getInstance(className, "");
    }

    @NonNull
    public static synchronized FirebaseRecordUtils getInstance(@NonNull String className,
                                                               @NonNull String methodName) {
        FirebaseRecordUtils result = INSTANCE;
        // Names passed after the first call are ignored.
        if (result != null) return result;
        return INSTANCE = new FirebaseRecordUtils(className, methodName);
    }

    @SuppressWarnings("unused")
    public void record(@NonNull Throwable error) {
        checkClass();
        if (!methodName.isBlank()) {
            Method method = ClassHelper.loadMethod(core, methodName, Throwable.class);
            if (method != null) {
                try {
                    // The Class object is passed as the receiver. Invocation failures go to
                    // ExceptionCatcher.print instead of propagating.
                    method.invoke(core, error);
                } catch (Exception e) {
                    ExceptionCatcher.print(e, false);
                }
            }
        }
    }
}
