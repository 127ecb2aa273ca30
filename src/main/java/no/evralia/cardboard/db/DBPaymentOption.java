/*
 * Holds one saved payment option as a mutable bean that DBPaymentOptionDao fills from a cursor row
 * and reads back when it binds an insert or update. Every field is a nullable reference, so a NULL
 * column comes back as null rather than 0 or false.
 */
package no.evralia.cardboard.db;

import java.io.Serializable;
import java.util.Date;

import no.evralia.cardboard.main.payment.PaymentOptionCategory;

/**
 * Row of the PAYMENT_OPTIONS table. referenceId is the primary key and must be set before insert.
 */
public class DBPaymentOption implements Serializable {

    /**
     * Must not be null on insert: bindValues leaves a null unbound, and the NOT NULL primary key
     * column then rejects the row.
     */
    private String referenceId;
    /**
     * Epoch milliseconds, used to order the options newest first.
     */
    private Long createdAt;
    private String sourceName;
    private String caption;
    /**
     * Stored as epoch milliseconds from getTime, and each read builds a new Date, so the instance
     * set here is not the one read back.
     */
    private Date expiryDate;
    /**
     * Stored as 1 or 0. Null is kept as SQL NULL, not as false.
     */
    private Boolean deletable;
    /**
     * Stored the same way as deletable: 1, 0 or SQL NULL.
     */
    private Boolean editable;
    /**
     * Persisted as its ordinal through PaymentOptionCategoryConverter in the DAO.
     */
    private PaymentOptionCategory category;

    /**
     * Leaves every field null, so set at least referenceId through its setter before inserting.
     */
    public DBPaymentOption() {
    }

    public DBPaymentOption(String referenceId) {
        this.referenceId = referenceId;
    }

    /**
     * Takes the arguments in the column order of DBPaymentOptionDao.Properties, which is the order
     * readEntity passes them in.
     */
    public DBPaymentOption(String referenceId, Long createdAt, String sourceName, String caption, Date expiryDate, Boolean deletable, Boolean editable, PaymentOptionCategory category) {
        this.referenceId = referenceId;
        this.createdAt = createdAt;
        this.sourceName = sourceName;
        this.caption = caption;
        this.expiryDate = expiryDate;
        this.deletable = deletable;
        this.editable = editable;
        this.category = category;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public Boolean getDeletable() {
        return deletable;
    }

    public void setDeletable(Boolean deletable) {
        this.deletable = deletable;
    }

    public Boolean getEditable() {
        return editable;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
    }

    public PaymentOptionCategory getCategory() {
        return category;
    }

    public void setCategory(PaymentOptionCategory category) {
        this.category = category;
    }

}
