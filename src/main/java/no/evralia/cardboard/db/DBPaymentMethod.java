/*
 * Carries one stored payment method between the PAYMENT_METHODS table and the app: four strings
 * plus a category. DBPaymentMethodDao reads and writes every field through these getters and
 * setters, and fields left null are stored as NULL.
 */
package no.evralia.cardboard.db;

import java.io.Serializable;

import no.evralia.cardboard.main.payment.PaymentOptionCategory;

/**
 * Row of the PAYMENT_METHODS table. paymentMethodId is the primary key and must be set before
 * insert.
 */
public class DBPaymentMethod implements Serializable {

    /**
     * Also serves as the DAO key, so changing it on a stored entity makes later updates and
     * deletes address a different row.
     */
    private String paymentMethodId;
    private String paymentMethodName;
    private String sourceName;
    private String agreementUrl;
    /**
     * Persisted as its ordinal through PaymentOptionCategoryConverter in the DAO.
     */
    private PaymentOptionCategory category;

    public DBPaymentMethod() {
    }

    /**
     * Sets only the key, leaving name, source, agreement URL and category null.
     */
    public DBPaymentMethod(String paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    /**
     * Parameter order matches the column order in which DBPaymentMethodDao.readEntity passes
     * values, so the two must change together.
     */
    public DBPaymentMethod(String paymentMethodId, String paymentMethodName, String sourceName, String agreementUrl, PaymentOptionCategory category) {
        this.paymentMethodId = paymentMethodId;
        this.paymentMethodName = paymentMethodName;
        this.sourceName = sourceName;
        this.agreementUrl = agreementUrl;
        this.category = category;
    }

    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    public void setPaymentMethodId(String paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }

    public void setPaymentMethodName(String paymentMethodName) {
        this.paymentMethodName = paymentMethodName;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public PaymentOptionCategory getCategory() {
        return category;
    }

    public void setCategory(PaymentOptionCategory category) {
        this.category = category;
    }

}
