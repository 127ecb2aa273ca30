/*
 * Holds the data of one parking record, keyed by parkingId: registration number, zone ids, price,
 * elapsed time, start, end and absolute end dates, extension minutes and two confirmation flags.
 * Every field is a nullable wrapper or object, and only plain getters and setters touch them, so
 * no value is checked or derived here.
 */
package no.evralia.cardboard.db;

import java.io.Serializable;
import java.util.Date;

public class DBParking implements Serializable {

    private String parkingId;
    private String regNumber;
    private String zoneId;
    /**
     * A separate field from zoneId; nothing here converts one into the other.
     */
    private String displayZoneId;
    private Double price;
    private Long elapsedTime;
    /**
     * startDate, endDate and absoluteEndDate are set independently, and no ordering between them
     * is enforced.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Not computed from endDate or extensionMinutes in this class; callers must keep them
     * consistent themselves.
     */
    private Date absoluteEndDate;
    private Integer extensionMinutes;
    /**
     * Boolean wrappers, so null is a third state distinct from false, and unboxing a null here
     * throws.
     */
    private Boolean expiryConfirmed;
    private Boolean stopConfirmed;

    /**
     * Leaves every field null.
     */
    public DBParking() {
    }

    /**
     * Sets only the key, so every other field stays null.
     */
    public DBParking(String parkingId) {
        this.parkingId = parkingId;
    }

    /**
     * Arguments follow field declaration order. Several neighbours share a type, such as the three
     * Dates and the two Booleans, so passing them in the wrong order still compiles.
     */
    public DBParking(String parkingId, String regNumber, String zoneId, String displayZoneId, Double price, Long elapsedTime, Date startDate, Date endDate, Date absoluteEndDate, Integer extensionMinutes, Boolean expiryConfirmed, Boolean stopConfirmed) {
        this.parkingId = parkingId;
        this.regNumber = regNumber;
        this.zoneId = zoneId;
        this.displayZoneId = displayZoneId;
        this.price = price;
        this.elapsedTime = elapsedTime;
        this.startDate = startDate;
        this.endDate = endDate;
        this.absoluteEndDate = absoluteEndDate;
        this.extensionMinutes = extensionMinutes;
        this.expiryConfirmed = expiryConfirmed;
        this.stopConfirmed = stopConfirmed;
    }

    public String getParkingId() {
        return parkingId;
    }

    public void setParkingId(String parkingId) {
        this.parkingId = parkingId;
    }

    public String getRegNumber() {
        return regNumber;
    }

    public void setRegNumber(String regNumber) {
        this.regNumber = regNumber;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getDisplayZoneId() {
        return displayZoneId;
    }

    public void setDisplayZoneId(String displayZoneId) {
        this.displayZoneId = displayZoneId;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(Long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getAbsoluteEndDate() {
        return absoluteEndDate;
    }

    public void setAbsoluteEndDate(Date absoluteEndDate) {
        this.absoluteEndDate = absoluteEndDate;
    }

    public Integer getExtensionMinutes() {
        return extensionMinutes;
    }

    public void setExtensionMinutes(Integer extensionMinutes) {
        this.extensionMinutes = extensionMinutes;
    }

    public Boolean getExpiryConfirmed() {
        return expiryConfirmed;
    }

    public void setExpiryConfirmed(Boolean expiryConfirmed) {
        this.expiryConfirmed = expiryConfirmed;
    }

    public Boolean getStopConfirmed() {
        return stopConfirmed;
    }

    public void setStopConfirmed(Boolean stopConfirmed) {
        this.stopConfirmed = stopConfirmed;
    }

}
