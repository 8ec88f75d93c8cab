// Part of the stand-in for Yandex MapKit's online search (see OnlineSearchManager): what it searches.
// The places (addresses and points of interest) are the taxi server stand-in's places.json, read
// from the class path; the address at a point is what the geocoder at the app's setting
// ApiVariables.GEOCODER_URL answers, in the Yandex geocoder's JSON.
package com.yandex.mapkit.search;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yandex.mapkit.geometry.Geo;
import com.yandex.mapkit.geometry.Point;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import ru.alrato.api.prefs.ApiVariables;

final class PlaceData {
    private static final int TIMEOUT_MILLIS = 10_000;
    private static List<Place> places;

    private PlaceData() {
    }

    static final class Place {
        final String name;
        final String text;
        final Point point;
        final boolean poi;

        Place(String name, String text, Point point, boolean poi) {
            this.name = name;
            this.text = text;
            this.point = point;
            this.poi = poi;
        }
    }

    /** The geocoder's answer for a point: the address's name, where it lies, and its parts. */
    static final class Toponym {
        final String name;
        final String description;
        final Point point;
        final Address address;

        Toponym(String name, String description, Point point, Address address) {
            this.name = name;
            this.description = description;
            this.point = point;
            this.address = address;
        }
    }

    /** The places holding every word of the text, nearest to centre first, at most limit of them. */
    static List<Place> find(String text, Point centre, int limit, Predicate<Place> filter) {
        String[] words = text.toLowerCase(Locale.ROOT).split("[\\s,.]+");
        List<Place> found = new ArrayList<>();
        for (Place place : places()) {
            if (!filter.test(place)) continue;
            // With no word at all, as for an empty text or one of only spaces, commas and dots,
            // all stays false and nothing is found; each word need only occur somewhere inside the
            // lowercased name, street and house, so a short word can match part of a longer one.
            boolean all = false;
            for (String word : words) {
                if (word.isEmpty()) continue;
                all = place.text.contains(word);
                if (!all) break;
            }
            if (all) found.add(place);
        }
        found.sort(Comparator.comparingDouble(place -> Geo.distance(centre, place.point)));
        return found.size() > limit ? found.subList(0, limit) : found;
    }

    /** The geocoder's address ("house") or locality ("locality") at a point, or null where it knows none. */
    static Toponym geocode(Point point, String kind) throws IOException {
        String base = ApiVariables.INSTANCE.getGEOCODER_URL();
        String geocode = String.format(Locale.ROOT, "%.7f,%.7f", point.getLongitude(), point.getLatitude());
        URL url = new URL(base + (base.contains("?") ? "&" : "?") + "geocode=" + URLEncoder.encode(geocode, "UTF-8")
                + "&kind=" + kind + "&format=json");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) throw new IllegalStateException("The geocoder answered " + status);
            JsonObject answer;
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                answer = JsonParser.parseReader(reader).getAsJsonObject();
            }
            JsonArray members = answer.getAsJsonObject("response").getAsJsonObject("GeoObjectCollection").getAsJsonArray("featureMember");
            if (members.size() == 0) return null;
            JsonObject object = members.get(0).getAsJsonObject().getAsJsonObject("GeoObject");
            String[] pos = object.getAsJsonObject("Point").get("pos").getAsString().trim().split("\\s+");
            JsonObject address = object.getAsJsonObject("metaDataProperty").getAsJsonObject("GeocoderMetaData").getAsJsonObject("Address");
            List<Address.Component> components = new ArrayList<>();
            for (JsonElement element : address.getAsJsonArray("Components")) {
                JsonObject component = element.getAsJsonObject();
                List<Address.Component.Kind> kinds = new ArrayList<>();
                // Each component gets exactly one kind, taken from the geocoder's kind string,
                // while MapKit's getKinds list may hold several.
                kinds.add(kind(component.get("kind").getAsString()));
                components.add(new Address.Component(component.get("name").getAsString(), kinds));
            }
            return new Toponym(
                    object.get("name").getAsString(),
                    object.has("description") ? object.get("description").getAsString() : "",
                    new Point(Double.parseDouble(pos[1]), Double.parseDouble(pos[0])),
                    new Address(address.get("formatted").getAsString(), components));
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Geocoder kinds this enum lacks, such as district or area, become UNKNOWN, while MapKit's own
     * Kind enum has values for them.
     */
    private static Address.Component.Kind kind(String name) {
        for (Address.Component.Kind kind : Address.Component.Kind.values()) {
            if (kind.name().equalsIgnoreCase(name)) return kind;
        }
        return Address.Component.Kind.UNKNOWN;
    }

    private static synchronized List<Place> places() {
        if (places != null) return places;
        InputStream stream = PlaceData.class.getResourceAsStream("/places.json");
        if (stream == null) throw new IllegalStateException("No places.json on the class path");
        List<Place> read = new ArrayList<>();
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            for (JsonElement element : JsonParser.parseReader(reader).getAsJsonArray()) {
                JsonObject place = element.getAsJsonObject();
                String name = place.get("name").getAsString();
                String street = place.get("street").getAsString();
                String house = place.get("house").getAsString();
                read.add(new Place(
                        name,
                        (name + " " + street + " " + house).toLowerCase(Locale.ROOT),
                        new Point(place.get("lat").getAsDouble(), place.get("lon").getAsDouble()),
                        place.has("poi") && place.get("poi").getAsBoolean()));
            }
        } catch (IOException e) {
            throw new IllegalStateException("places.json can't be read", e);
        }
        places = read;
        return places;
    }
}
