/*
 * Splits the vehicleList and bikeList JSON arrays into cars and bikes.
 */
package eu.talrivo.mobo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Vehicles {

    @SerializedName("vehicleList")
    private List<Vehicle> cars;

    @SerializedName("bikeList")
    private List<Bike> bikes;

    /**
     * Primitive, so it reads 0 when the JSON omits it.
     */
    private int lastAddedVehicleId;

    public int getLastAddedVehicleId() {
        return lastAddedVehicleId;
    }

    public List<Vehicle> getCars() {
        return cars;
    }

    public List<Bike> getBikes() {
        return bikes;
    }
}
