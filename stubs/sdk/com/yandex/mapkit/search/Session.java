// Stand-in for Yandex MapKit's search request (com.yandex.mapkit.search.Session): its answer comes
// on the main looper unless the request is cancelled first.
package com.yandex.mapkit.search;

import com.yandex.runtime.Error;

public interface Session {

    interface SearchListener {
        void onSearchResponse(Response response);

        void onSearchError(Error error);
    }

    void cancel();
}
