// Stand-in for Yandex MapKit's search entry point (com.yandex.mapkit.search.SearchFactory).
package com.yandex.mapkit.search;

public class SearchFactory {
    private static final SearchFactory INSTANCE = new SearchFactory();

    public static SearchFactory getInstance() {
        return INSTANCE;
    }

    public SearchManager createSearchManager(SearchManagerType searchManagerType) {
        return new OnlineSearchManager();
    }
}
