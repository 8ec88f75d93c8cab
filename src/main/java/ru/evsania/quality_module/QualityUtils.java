/*
 * Detects main-thread calls by comparing the current Looper with the main Looper.
 * throwIfMainThread throws when ExceptionCatcher reports logging enabled. Otherwise it delegates
 * to checkIfThreadNotMain, which only logs a warning.
 */
package ru.evsania.quality_module;

import android.os.Looper;

public final class QualityUtils {

    private static final String TAG = "QUALITY_MANAGER_IMPL";

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void throwIfMainThread(String text) throws RuntimeException {
        if (ExceptionCatcher.getENABLE_LOGGING()) {
            if (isMainThread()) {
                throw new RuntimeException(text);
            }
        } else {
            checkIfThreadNotMain(text);
        }
    }

    public static void checkIfThreadNotMain(String error) {
        if (isMainThread()) {
            LogUtils.INSTANCE.warn(TAG, error);
        }
    }
}
