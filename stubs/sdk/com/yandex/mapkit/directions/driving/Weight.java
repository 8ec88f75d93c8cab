// Stand-in for Yandex MapKit's route weight (com.yandex.mapkit.directions.driving.Weight): the time
// a route section takes with traffic, in seconds.
package com.yandex.mapkit.directions.driving;

import com.yandex.mapkit.LocalizedValue;

public class Weight {
    private final LocalizedValue timeWithTraffic;

    public Weight(LocalizedValue timeWithTraffic) {
        this.timeWithTraffic = timeWithTraffic;
    }

    public LocalizedValue getTimeWithTraffic() {
        return timeWithTraffic;
    }
}
