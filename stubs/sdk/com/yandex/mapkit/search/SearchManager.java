// Stand-in for Yandex MapKit's search manager (com.yandex.mapkit.search.SearchManager): suggestions,
// search by text near a place and search for the address at a point (reverse search).
package com.yandex.mapkit.search;

import com.yandex.mapkit.geometry.Geometry;
import com.yandex.mapkit.geometry.Point;

public interface SearchManager {

    SuggestSession createSuggestSession();

    Session submit(Point point, Integer zoom, SearchOptions searchOptions, Session.SearchListener searchListener);

    Session submit(String text, Geometry geometry, SearchOptions searchOptions, Session.SearchListener searchListener);
}
