// Stand-in for Yandex MapKit's online search, behind SearchFactory. Yandex's search can't be
// reached here: it searches the places the taxi server stand-in knows and asks its geocoder for
// their addresses (see PlaceData). Suggestions and text search give the places holding every word
// of the text, nearest to the search area's centre first; reverse search gives the geocoder's
// address at the point (the locality when zoomed out below HOUSE_ZOOM). Organisations come as
// BusinessObjectMetadata, addresses as ToponymObjectMetadata.
package com.yandex.mapkit.search;

import com.yandex.mapkit.GeoObject;
import com.yandex.mapkit.GeoObjectCollection;
import com.yandex.mapkit.SpannableString;
import com.yandex.mapkit.geometry.BoundingBox;
import com.yandex.mapkit.geometry.Geometry;
import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.any.Collection;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class OnlineSearchManager implements SearchManager {
    private static final int RESULTS = 10;
    private static final int HOUSE_ZOOM = 12;

    @Override
    public SuggestSession createSuggestSession() {
        return new SuggestSession() {
            private Request pending;

            @Override
            public void suggest(String text, BoundingBox window, SuggestOptions suggestOptions, SuggestListener suggestListener) {
                reset();
                Point centre = centre(window);
                pending = Request.start(() -> suggestions(text, centre, suggestOptions), suggestListener::onResponse, suggestListener::onError);
            }

            @Override
            public void reset() {
                if (pending != null) pending.cancel();
                pending = null;
            }
        };
    }

    @Override
    public Session submit(Point point, Integer zoom, SearchOptions searchOptions, Session.SearchListener searchListener) {
        String kind = zoom != null && zoom < HOUSE_ZOOM ? "locality" : "house";
        return Request.start(() -> {
            List<GeoObjectCollection.Item> items = new ArrayList<>();
            PlaceData.Toponym toponym = PlaceData.geocode(point, kind);
            if (toponym != null) {
                items.add(new GeoObjectCollection.Item(new GeoObject(toponym.name, geometry(toponym.point),
                        new Collection(new ToponymObjectMetadata(toponym.address)))));
            }
            return new Response(new GeoObjectCollection(items));
        }, searchListener::onSearchResponse, searchListener::onSearchError);
    }

    @Override
    public Session submit(String text, Geometry geometry, SearchOptions searchOptions, Session.SearchListener searchListener) {
        Point centre = geometry.getPoint() != null ? geometry.getPoint() : centre(geometry.getBoundingBox());
        return Request.start(() -> {
            List<GeoObjectCollection.Item> items = new ArrayList<>();
            for (PlaceData.Place place : PlaceData.find(text, centre, RESULTS, any -> true)) {
                PlaceData.Toponym toponym = PlaceData.geocode(place.point, "house");
                if (toponym == null) continue;
                GeoObject found = place.poi
                        ? new GeoObject(place.name, geometry(place.point), new Collection(new BusinessObjectMetadata(place.name, toponym.address)))
                        : new GeoObject(toponym.name, geometry(place.point), new Collection(new ToponymObjectMetadata(toponym.address)));
                items.add(new GeoObjectCollection.Item(found));
            }
            return new Response(new GeoObjectCollection(items));
        }, searchListener::onSearchResponse, searchListener::onSearchError);
    }

    /**
     * An address comes with its locality as subtitle and its whole address as display text; an
     * organisation with its address as subtitle and its name as display text.
     */
    private static SuggestResponse suggestions(String text, Point centre, SuggestOptions options) throws IOException {
        List<SuggestItem> items = new ArrayList<>();
        List<PlaceData.Place> places = PlaceData.find(text, centre, RESULTS,
                place -> options.wants(place.poi ? SuggestType.BIZ : SuggestType.GEO));
        for (PlaceData.Place place : places) {
            PlaceData.Toponym toponym = PlaceData.geocode(place.point, "house");
            if (toponym == null) continue;
            items.add(place.poi
                    ? new SuggestItem(place.point, new SpannableString(place.name), new SpannableString(toponym.name), place.name)
                    : new SuggestItem(place.point, new SpannableString(toponym.name), new SpannableString(toponym.description), toponym.address.getFormattedAddress()));
        }
        return new SuggestResponse(items);
    }

    private static List<Geometry> geometry(Point point) {
        return Collections.singletonList(Geometry.fromPoint(point));
    }

    private static Point centre(BoundingBox box) {
        return new Point((box.getSouthWest().getLatitude() + box.getNorthEast().getLatitude()) / 2,
                (box.getSouthWest().getLongitude() + box.getNorthEast().getLongitude()) / 2);
    }
}
