package ru.evsania.common_module;

public final class R {
    private R() {
    }
}
