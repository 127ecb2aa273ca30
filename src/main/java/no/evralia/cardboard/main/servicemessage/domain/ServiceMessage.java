/*
 * Holds one service message in domain form. The constructor sets only the id, title, description,
 * creation time and pinned flag; the type, category, update time and action fields are assigned
 * afterwards by the code that builds it.
 */
package no.evralia.cardboard.main.servicemessage.domain;

import java.io.Serializable;
import java.util.Date;

public class ServiceMessage implements Serializable {
    public String messageId;
    public ServiceMessageType serviceMessageType;
    public String messageCategory;
    public boolean messageIsPinned;
    public Date messageCreatedAt;
    public Date messageUpdatedAt;
    public String messageActionUrl;
    public String messageActionText;
    public String messageTitle;
    public String messageDescription;

    public ServiceMessage(String messageId, String title, String description, Date messageCreatedAt, boolean messageIsPinned){
        this.messageId = messageId;
        this.messageTitle = title;
        this.messageDescription = description;
        this.messageCreatedAt = messageCreatedAt;
        this.messageIsPinned = messageIsPinned;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ServiceMessage that = (ServiceMessage) o;

        // True only when both ids are non-null and match, and then either both update times are
        // non-null and match, or both are null and the creation times are non-null and match; so
        // the same id with one update time null and the other set gives false, and messages with
        // null ids never equal another instance.
        return !(this.messageId == null || that.messageId == null || !this.messageId.equals(that.messageId))
                && (!(this.messageUpdatedAt == null || that.messageUpdatedAt == null || !this.messageUpdatedAt.equals(that.messageUpdatedAt))
                    || (this.messageUpdatedAt == null && that.messageUpdatedAt == null && this.messageCreatedAt != null && that.messageCreatedAt != null && this.messageCreatedAt.equals(that.messageCreatedAt)));
    }
}
