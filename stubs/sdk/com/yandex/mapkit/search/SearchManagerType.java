// Stand-in for Yandex MapKit's search manager kind (com.yandex.mapkit.search.SearchManagerType).
package com.yandex.mapkit.search;

public enum SearchManagerType {
    ONLINE
}
