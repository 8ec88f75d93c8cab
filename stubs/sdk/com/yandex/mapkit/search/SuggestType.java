// Stand-in for Yandex MapKit's suggestion kinds (com.yandex.mapkit.search.SuggestType): bit flags
// for addresses (GEO), organisations (BIZ) and transit stops (TRANSIT).
package com.yandex.mapkit.search;

public enum SuggestType {
    GEO(1),
    BIZ(2),
    TRANSIT(4);

    public final int value;

    SuggestType(int value) {
        this.value = value;
    }
}
