// Stand-in for Yandex MapKit's structured address (com.yandex.mapkit.search.Address): the whole
// address as text and its parts (country, locality, street, house, …), each with its kinds.
package com.yandex.mapkit.search;

import java.util.List;

public class Address {

    public static class Component {

        public enum Kind {
            UNKNOWN,
            COUNTRY,
            PROVINCE,
            LOCALITY,
            STREET,
            HOUSE
        }

        private final String name;
        private final List<Kind> kinds;

        public Component(String name, List<Kind> kinds) {
            this.name = name;
            this.kinds = kinds;
        }

        public String getName() {
            return name;
        }

        public List<Kind> getKinds() {
            return kinds;
        }
    }

    private final String formattedAddress;
    private final List<Component> components;

    public Address(String formattedAddress, List<Component> components) {
        this.formattedAddress = formattedAddress;
        this.components = components;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public List<Component> getComponents() {
        return components;
    }
}
