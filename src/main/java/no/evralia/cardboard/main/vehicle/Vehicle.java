/*
 * Serializable vehicle record whose id and creation time are fixed at construction. Its name,
 * registration number, color and info are public and mutable, so screens overwrite them in place.
 * Equality and hashing depend only on the id, so an edited copy still equals the stored original.
 */
package no.evralia.cardboard.main.vehicle;

import android.content.Context;

import java.io.Serializable;
import java.util.UUID;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.vehicle.view.ColorPicker;

public class Vehicle implements Serializable {

    private final String id;
    private final Long createdAt;

    public String name;
    public String regNumber;
    public String rgbHexColor;
    public String info;

    public static Vehicle createDefault(Context context, String regNumber, String model) {
        // Each factory call makes a fresh random id and a creation time in epoch milliseconds, so
        // two calls with the same data give unequal vehicles.
        String id = UUID.randomUUID().toString();
        Long createdAt = System.currentTimeMillis();
        String defaultHex = ColorPicker.resourceToHexColor(context, R.color.vehicle_blue);
        // The default vehicle has no name and the vehicle_blue color resource converted to hex.
        return new Vehicle(id, createdAt, null, regNumber, defaultHex, model);
    }

    public static Vehicle create(String nickName, String regNumber, String hexColor, String model) {
        String id = UUID.randomUUID().toString();
        Long createdAt = System.currentTimeMillis();
        return new Vehicle(id, createdAt, nickName, regNumber, hexColor, model);
    }

    public Vehicle(String id, Long createdAt, String name, String regNumber, String rgbHexColor, String model) {
        this.id = id;
        this.createdAt = createdAt;
        this.name = name;
        this.regNumber = regNumber;
        this.rgbHexColor = rgbHexColor;
        this.info = model;
    }

    public String getId() {
        return id;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Vehicle vehicle = (Vehicle) o;

        // Two vehicles with null ids also count as equal.
        return id != null ? id.equals(vehicle.id) : vehicle.id == null;

    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
