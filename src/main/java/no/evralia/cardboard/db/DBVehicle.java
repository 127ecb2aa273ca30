/*
 * Holds one saved vehicle as a mutable bean that DBVehicleDao reads from and writes to the
 * VEHICLES table. Every field is a nullable reference, so a NULL column comes back as null.
 */
package no.evralia.cardboard.db;

import java.io.Serializable;

/**
 * Row of the VEHICLES table. id is the primary key and must be set before insert, because the DAO
 * never assigns one.
 */
public class DBVehicle implements Serializable {

    private String id;
    /**
     * Epoch milliseconds, used to order the vehicles newest first.
     */
    private Long createdAt;
    private String name;
    private String regNumber;
    /**
     * Kept as plain text, with no parsing or format check in this class.
     */
    private String rgbHexColor;
    private String info;

    public DBVehicle() {
    }

    public DBVehicle(String id) {
        this.id = id;
    }

    /**
     * Takes the arguments in the column order of DBVehicleDao.Properties, which is the order
     * readEntity passes them in.
     */
    public DBVehicle(String id, Long createdAt, String name, String regNumber, String rgbHexColor, String info) {
        this.id = id;
        this.createdAt = createdAt;
        this.name = name;
        this.regNumber = regNumber;
        this.rgbHexColor = rgbHexColor;
        this.info = info;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegNumber() {
        return regNumber;
    }

    public void setRegNumber(String regNumber) {
        this.regNumber = regNumber;
    }

    public String getRgbHexColor() {
        return rgbHexColor;
    }

    public void setRgbHexColor(String rgbHexColor) {
        this.rgbHexColor = rgbHexColor;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

}
