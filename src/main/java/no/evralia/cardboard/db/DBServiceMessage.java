/*
 * Holds one service message as a mutable record of ten nullable fields. DBServiceMessageDao reads
 * and writes it, mapping each field to one column of the SERVICE_MESSAGES table. A record is built
 * empty, from an id alone or with every field, and is then changed through its setters.
 * Implementing Serializable lets the whole record travel in Java serialized form.
 */
package no.evralia.cardboard.db;

import java.io.Serializable;
import java.util.Date;

public class DBServiceMessage implements Serializable {
    /**
     * Primary key of the row and the key the DAO returns for the entity. The column is TEXT
     * PRIMARY KEY NOT NULL, so a record with a null id cannot be inserted.
     */
    private String messageId;
    private String messageTitle;
    private String messageDescription;
    /**
     * Persisted as epoch milliseconds in an INTEGER column and rebuilt with new Date(millis) on
     * read.
     */
    private Date messageCreatedAt;
    /**
     * Boxed so that null means no value stored, which is distinct from false; the DAO writes true
     * as 1 and false as 0.
     */
    private Boolean messageIsPinned;
    private String serviceMessageType;
    private String messageCategory;
    /**
     * Persisted the same way as messageCreatedAt, as epoch milliseconds.
     */
    private Date messageUpdatedAt;
    private String messageActionUrl;
    private String messageActionText;

    public DBServiceMessage() {
    }

    /**
     * Sets only the key and leaves every other field null.
     */
    public DBServiceMessage(String messageId) {
        this.messageId = messageId;
    }

    /**
     * Parameter order matches column order 0 to 9, because DBServiceMessageDao.readEntity calls
     * this constructor positionally with one cursor column per argument.
     */
    public DBServiceMessage(String messageId, String messageTitle, String messageDescription, Date messageCreatedAt, Boolean messageIsPinned, String serviceMessageType, String messageCategory, Date messageUpdatedAt, String messageActionUrl, String messageActionText) {
        this.messageId = messageId;
        this.messageTitle = messageTitle;
        this.messageDescription = messageDescription;
        this.messageCreatedAt = messageCreatedAt;
        this.messageIsPinned = messageIsPinned;
        this.serviceMessageType = serviceMessageType;
        this.messageCategory = messageCategory;
        this.messageUpdatedAt = messageUpdatedAt;
        this.messageActionUrl = messageActionUrl;
        this.messageActionText = messageActionText;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageDescription() {
        return messageDescription;
    }

    public void setMessageDescription(String messageDescription) {
        this.messageDescription = messageDescription;
    }

    public Date getMessageCreatedAt() {
        return messageCreatedAt;
    }

    public void setMessageCreatedAt(Date messageCreatedAt) {
        this.messageCreatedAt = messageCreatedAt;
    }

    public Boolean getMessageIsPinned() {
        return messageIsPinned;
    }

    public void setMessageIsPinned(Boolean messageIsPinned) {
        this.messageIsPinned = messageIsPinned;
    }

    public String getServiceMessageType() {
        return serviceMessageType;
    }

    public void setServiceMessageType(String serviceMessageType) {
        this.serviceMessageType = serviceMessageType;
    }

    public String getMessageCategory() {
        return messageCategory;
    }

    public void setMessageCategory(String messageCategory) {
        this.messageCategory = messageCategory;
    }

    public Date getMessageUpdatedAt() {
        return messageUpdatedAt;
    }

    public void setMessageUpdatedAt(Date messageUpdatedAt) {
        this.messageUpdatedAt = messageUpdatedAt;
    }

    public String getMessageActionUrl() {
        return messageActionUrl;
    }

    public void setMessageActionUrl(String messageActionUrl) {
        this.messageActionUrl = messageActionUrl;
    }

    public String getMessageActionText() {
        return messageActionText;
    }

    public void setMessageActionText(String messageActionText) {
        this.messageActionText = messageActionText;
    }
}
