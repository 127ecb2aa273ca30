/*
 * Serializable entity for one row of the CHARGINGS table, read and written by DBChargingDao.
 * chargeId is the primary key, and every other field may be null to match the nullable columns.
 */
package no.evralia.cardboard.db;

import java.io.Serializable;
import java.util.Date;

public class DBCharging implements Serializable {

    /**
     * Must be set before insert, since the DAO uses it as the key and the column is NOT NULL.
     */
    private String chargeId;
    private String status;
    private String connectorId;
    private String regNo;
    /**
     * Stored by the DAO as epoch milliseconds in an INTEGER column.
     */
    private Date startTime;
    private Long chargingDuration;
    /**
     * Stored as an INTEGER and read back with getInt.
     */
    private Integer feeCents;

    public DBCharging() {
    }

    /**
     * Sets only the key and leaves every other field null.
     */
    public DBCharging(String chargeId) {
        this.chargeId = chargeId;
    }

    /**
     * Argument order matches the column order 0 to 6 that DBChargingDao.readEntity passes in.
     */
    public DBCharging(String chargeId, String status, String connectorId, String regNo, Date startTime, Long chargingDuration, Integer feeCents) {
        this.chargeId = chargeId;
        this.status = status;
        this.connectorId = connectorId;
        this.regNo = regNo;
        this.startTime = startTime;
        this.chargingDuration = chargingDuration;
        this.feeCents = feeCents;
    }

    public String getChargeId() {
        return chargeId;
    }

    public void setChargeId(String chargeId) {
        this.chargeId = chargeId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getConnectorId() {
        return connectorId;
    }

    public void setConnectorId(String connectorId) {
        this.connectorId = connectorId;
    }

    public String getRegNo() {
        return regNo;
    }

    public void setRegNo(String regNo) {
        this.regNo = regNo;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Long getChargingDuration() {
        return chargingDuration;
    }

    public void setChargingDuration(Long chargingDuration) {
        this.chargingDuration = chargingDuration;
    }

    public Integer getFeeCents() {
        return feeCents;
    }

    public void setFeeCents(Integer feeCents) {
        this.feeCents = feeCents;
    }

}
