/*
 * Holds one past order as an immutable, serializable record, together with a builder for creating
 * it. Identity depends only on the id: equals and hashCode ignore every other field, so two items
 * with the same id but different prices count as equal. The builder takes the id up front, and its
 * chained setters fill the remaining fields. Any field left unset is null in the built item. The
 * constructor stores the Date and Payment references exactly as passed.
 */
package no.evralia.cardboard.main.history;

import java.io.Serializable;
import java.util.Date;

import no.evralia.cardboard.main.product.group.PermitCategory;

public class OrderHistoryItem implements Serializable {
    public final String id;
    public final PermitCategory permitCategory;
    public final String name;
    public final String description;
    public final Date aquiredDate;
    public final Date startDate;
    public final Date endDate;
    public final Double price;
    public final Double vat;
    public final Payment payment;
    public final String note;

    public OrderHistoryItem(String id, PermitCategory category, String name, String description, Date aquiredDate, Date startDate, Date endDate, Double price, Double vat, Payment payment, String note) {
        this.id = id;
        this.permitCategory = category;
        this.name = name;
        this.description = description;
        this.aquiredDate = aquiredDate;
        this.startDate = startDate;
        this.endDate = endDate;
        this.price = price;
        this.vat = vat;
        this.payment = payment;
        this.note = note;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OrderHistoryItem that = (OrderHistoryItem) o;

        // Two items that both have a null id also count as equal.
        return id != null ? id.equals(that.id) : that.id == null;

    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: a null id hashes to 0, otherwise the id's hash is used.
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Every setter returns the same builder so calls can be chained, for example new
     * Builder("a").name(n).price(p).build(); calling a setter again simply overwrites the earlier
     * value.
     */
    public static class Builder {
        /**
         * The id is final and given to the constructor, because equality depends on it.
         */
        private final String builderId;

        private PermitCategory builderCategory;

        private String builderName;

        private String builderDescription;

        private Date builderAquiredDate;

        private Date builderStartDate;

        private Date builderEndDate;

        private Double builderPrice;

        private Double builderVat;

        private Payment builderPayment;

        private String builderNote;

        public Builder(String id) {
            builderId = id;
        }

        public OrderHistoryItem.Builder category(PermitCategory category) {
            builderCategory = category;
            return this;
        }

        public OrderHistoryItem.Builder name(String name) {
            builderName = name;
            return this;
        }

        public OrderHistoryItem.Builder description(String description) {
            builderDescription = description;
            return this;
        }

        public OrderHistoryItem.Builder aquiredDate(Date aquiredDate) {
            builderAquiredDate = aquiredDate;
            return this;
        }

        public OrderHistoryItem.Builder startDate(Date startDate) {
            builderStartDate = startDate;
            return this;
        }

        public OrderHistoryItem.Builder endDate(Date endDate) {
            builderEndDate = endDate;
            return this;
        }

        public OrderHistoryItem.Builder price(Double price) {
            builderPrice = price;
            return this;
        }

        public OrderHistoryItem.Builder vat(Double vat) {
            builderVat = vat;
            return this;
        }

        public OrderHistoryItem.Builder payment(Payment payment) {
            builderPayment = payment;
            return this;
        }

        public OrderHistoryItem.Builder note(String note) {
            builderNote = note;
            return this;
        }

        /**
         * Can be called more than once; each call makes a new item holding the builder's current
         * values.
         */
        public OrderHistoryItem build() {
            return new OrderHistoryItem(builderId, builderCategory, builderName, builderDescription, builderAquiredDate, builderStartDate, builderEndDate,
                    builderPrice, builderVat, builderPayment, builderNote);
        }


    }
}
