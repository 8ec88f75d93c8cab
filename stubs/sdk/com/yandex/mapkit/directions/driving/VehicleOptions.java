// Stand-in for Yandex MapKit's vehicle options (com.yandex.mapkit.directions.driving.VehicleOptions):
// the vehicle a route is for. Every vehicle drives the same straight lines here.
package com.yandex.mapkit.directions.driving;

public class VehicleOptions {
    private VehicleType vehicleType;

    public VehicleOptions setVehicleType(VehicleType vehicleType) {
        this.vehicleType = vehicleType;
        return this;
    }
}
