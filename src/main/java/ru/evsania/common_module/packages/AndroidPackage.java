/*
 * Lists fixed Android app identifiers. Each constant holds the package name string that
 * PackageAnalyzer checks for installation.
 */
package ru.evsania.common_module.packages;

public enum AndroidPackage {
    MI_STORE("com.xiaomi.mipicks"),
    MEGAFON("ru.megafon.mlk"),
    BEELINE("ru.beeline.services"),
    MTS("ru.mts.mymts"),
    TELE2("ru.tele2.mytele2"),
    TINKOFF("com.idamob.tinkoff.android"),
    QIWI("ru.mw"),
    SBERBANK("ru.sberbankmobile");

    public final String packageName;

    AndroidPackage(String packageName) {
        this.packageName = packageName;
    }
}
