// Stand-in for Yandex MapKit's search options (com.yandex.mapkit.search.SearchOptions): the app
// leaves them at MapKit's defaults, every kind of result, ten of them at most.
package com.yandex.mapkit.search;

public class SearchOptions {
}
