// Stand-in for Yandex MapKit's suggest session (com.yandex.mapkit.search.SuggestSession): one
// request at a time; a new request or reset() drops the answer of the one before.
package com.yandex.mapkit.search;

import com.yandex.mapkit.geometry.BoundingBox;
import com.yandex.runtime.Error;

public interface SuggestSession {

    interface SuggestListener {
        void onResponse(SuggestResponse response);

        void onError(Error error);
    }

    void suggest(String text, BoundingBox window, SuggestOptions suggestOptions, SuggestListener suggestListener);

    void reset();
}
