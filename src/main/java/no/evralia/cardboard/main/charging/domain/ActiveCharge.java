/*
 * Holds a snapshot of one charging session: id, status, start time, connector, fee, registration
 * and a stored duration. Instances come only from the nested Builder. Status drives three
 * predicates that sort a charge into active, removable or in-transition states. Duration is either
 * the stored value or is computed live from the start time.
 */
package no.evralia.cardboard.main.charging.domain;

import java.io.Serializable;
import java.util.Date;

public class ActiveCharge implements Serializable {

  private String chargeId;
  private ChargingStatus status;
  private Date startTime;
  private String connectorId;
  private Integer feeCents;
  private String regNo;
  /**
   * Stored duration in seconds, used by getChargingDuration only while status is not ACTIVE.
   */
  private Long chargingDuration;

  /**
   * Private, so instances come only from Builder.build, which assigns every field directly.
   */
  private ActiveCharge() {

  }

  /**
   * UNKNOWN and REQUESTED count as active alongside ACTIVE. Status must be non-null here and in
   * the two predicates below, because status.equals throws otherwise.
   */
  public boolean isActive() {
    return status.equals(ChargingStatus.UNKNOWN) ||
        status.equals(ChargingStatus.REQUESTED) ||
        status.equals(ChargingStatus.ACTIVE);
  }

  /**
   * STOPPING is in neither this set nor isActive's, so a stopping charge is reported only by
   * isStartingOrStopping.
   */
  public boolean isSafeToRemove() {
    return status.equals(ChargingStatus.STOPPED) ||
        status.equals(ChargingStatus.INTERRUPTED) ||
        status.equals(ChargingStatus.CANCELLED);
  }

  public boolean isStartingOrStopping() {
    return status.equals(ChargingStatus.UNKNOWN) ||
        status.equals(ChargingStatus.REQUESTED) ||
        status.equals(ChargingStatus.STOPPING);
  }

  public String getChargeId() {
    return chargeId;
  }

  public ChargingStatus getStatus() {
    return status;
  }

  public String getConnectorId() {
    return connectorId;
  }

  public String getRegNo() {
    return regNo;
  }

  public Integer getFeeCents() {
    return feeCents;
  }

  public Date getStartTime() {
    return startTime;
  }

  /**
   * Returns seconds: the stored duration once the charge is not ACTIVE, otherwise whole seconds
   * since startTime, truncated by integer division. For example, a start 90,500 ms ago gives 90.
   * With neither value it returns 0.
   */
  public long getChargingDuration() {
    long chargingDurationSeconds = 0;

    // Calling ACTIVE.equals(status) does not throw on a null status; a null status simply uses the
    // stored duration if there is one.
    if (chargingDuration != null && !ChargingStatus.ACTIVE.equals(status)) {
      chargingDurationSeconds = chargingDuration;
    } else if (startTime != null) {
      chargingDurationSeconds = ((System.currentTimeMillis() - startTime.getTime()) / 1000);
    }

    return chargingDurationSeconds;
  }

  /**
   * The only mutator after construction; changing status here changes what the three predicates
   * return.
   */
  public synchronized void setChargeStatus(ChargingStatus chargeStatus) {
    this.status = chargeStatus;
  }

  /**
   * Identity is chargeId alone, so two snapshots of one charge with different statuses are equal
   * and collide in sets and maps. Two charges with null ids are also equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    ActiveCharge that = (ActiveCharge) o;

    return chargeId != null ? chargeId.equals(that.chargeId) : that.chargeId == null;

  }

  @Override
  public int hashCode() {
    return chargeId != null ? chargeId.hashCode() : 0;
  }

  /**
   * Both constructors require chargeId and status; the other fields stay null unless a setter is
   * called.
   */
  public static class Builder {
    private String chargeId;
    private ChargingStatus status;
    private Date startTime;
    private String connectorId;
    private Integer feeCents;
    private String regNo;
    private Long chargingDuration;

    public Builder(String chargeId, ChargingStatus status) {
      this.chargeId = chargeId;
      this.status = status;
    }

    /**
     * Copies chargeId, status, startTime, connectorId and feeCents from an existing charge; regNo
     * and chargingDuration start null here.
     */
    public Builder(ActiveCharge activeCharge) {
      this(activeCharge.chargeId, activeCharge.status);
      this.startTime = activeCharge.startTime;
      this.connectorId = activeCharge.connectorId;
      this.feeCents = activeCharge.feeCents;
    }

    public void setStatus(ChargingStatus status) {
      this.status = status;
    }

    public void setStartTime(Date startTime) {
      this.startTime = startTime;
    }

    public void setConnectorId(String connectorId) {
      this.connectorId = connectorId;
    }

    public void setRegNo(String regNo) {
      this.regNo = regNo;
    }

    public void setFeeCents(Integer feeCents) {
      this.feeCents = feeCents;
    }

    public void setChargingDuration(Long chargingDuration) {
      this.chargingDuration = chargingDuration;
    }

    /**
     * Each call returns a new instance, so one builder can produce several independent charges.
     */
    public ActiveCharge build() {
      ActiveCharge charge = new ActiveCharge();
      charge.chargeId = this.chargeId;
      charge.status = this.status;
      charge.startTime = this.startTime;
      charge.connectorId = this.connectorId;
      charge.feeCents = this.feeCents;
      charge.regNo = this.regNo;
      charge.chargingDuration = this.chargingDuration;
      return charge;
    }

  }
}
