/*
 * Reports whether apps are installed and builds launch intents using the PackageManager taken from
 * a context at creation. Instances come only from create. The enum overload and isMiStoreInstalled
 * both pass a package name to the string check. That check asks PackageManager for package info
 * and treats NameNotFoundException as not installed. getLaunchIntent runs the check first.
 * getMainActivity queries this application's own package name, which is stored at construction.
 */
package ru.evsania.common_module.packages;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

public final class PackageAnalyzer {

    private final PackageManager packageManagerCompat;
    private final String applicationPackageName;

    private PackageAnalyzer(Context context) {
        this.packageManagerCompat = context.getPackageManager();
        // Read once through the application context and reused by getMainActivity.
        this.applicationPackageName = context.getApplicationContext().getPackageName();
    }

    @NonNull
    public static PackageAnalyzer create(@NonNull Context context) {
        return new PackageAnalyzer(context);
    }

    @SuppressWarnings("unused")
    public boolean isMiStoreInstalled() {
        return isPackageInstalled(AndroidPackage.MI_STORE);
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public boolean isPackageInstalled(@NonNull AndroidPackage androidPackage) {
        return isPackageInstalled(androidPackage.packageName);
    }

    @SuppressWarnings("WeakerAccess")
    public boolean isPackageInstalled(@NonNull String text) {
        // Empty or whitespace-only names return false without querying PackageManager.
        if (text.isBlank()) return false;
        try {
            // Android 13 and later use the PackageInfoFlags overload, and older versions use the
            // int flags. The returned info is discarded: only whether the call throws matters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManagerCompat.getPackageInfo(text, PackageManager.PackageInfoFlags.of(PackageManager.GET_META_DATA));
            } else {
                packageManagerCompat.getPackageInfo(text, PackageManager.GET_META_DATA);
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @SuppressWarnings("WeakerAccess")
    public Intent getLaunchIntent(@NonNull String text) {
        // Missing packages give null. getLaunchIntentForPackage can also return null for a package
        // with no launcher activity.
        if (!isPackageInstalled(text)) return null;
        try {
            return packageManagerCompat.getLaunchIntentForPackage(text);
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("unused")
    public Intent getMainActivity() {
        try {
            return packageManagerCompat.getLaunchIntentForPackage(applicationPackageName);
        } catch (Exception e) {
            return null;
        }
    }
}
