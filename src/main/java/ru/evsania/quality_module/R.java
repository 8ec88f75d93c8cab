package ru.evsania.quality_module;

public final class R {
    private R() {
        // no instance
    }
}
