// Stand-in for Yandex MapKit's organisation metadata of a search result
// (com.yandex.mapkit.search.BusinessObjectMetadata): its name and address.
package com.yandex.mapkit.search;

public class BusinessObjectMetadata {
    private final String name;
    private final Address address;

    public BusinessObjectMetadata(String name, Address address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public Address getAddress() {
        return address;
    }
}
