// Stand-in for Yandex MapKit's address metadata of a search result
// (com.yandex.mapkit.search.ToponymObjectMetadata).
package com.yandex.mapkit.search;

public class ToponymObjectMetadata {
    private final Address address;

    public ToponymObjectMetadata(Address address) {
        this.address = address;
    }

    public Address getAddress() {
        return address;
    }
}
