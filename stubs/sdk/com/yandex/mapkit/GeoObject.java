// Stand-in for Yandex MapKit's search result object (com.yandex.mapkit.GeoObject): a named place
// with its geometry and its metadata (an address, or an organisation and its address).
package com.yandex.mapkit;

import com.yandex.mapkit.geometry.Geometry;
import com.yandex.runtime.any.Collection;
import java.util.List;

public class GeoObject {
    private final String name;
    private final List<Geometry> geometry;
    private final Collection metadataContainer;

    public GeoObject(String name, List<Geometry> geometry, Collection metadataContainer) {
        this.name = name;
        this.geometry = geometry;
        this.metadataContainer = metadataContainer;
    }

    public String getName() {
        return name;
    }

    public List<Geometry> getGeometry() {
        return geometry;
    }

    public Collection getMetadataContainer() {
        return metadataContainer;
    }
}
