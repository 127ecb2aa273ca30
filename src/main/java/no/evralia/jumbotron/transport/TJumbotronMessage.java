package no.evralia.jumbotron.transport;

import java.io.Serializable;

public class TJumbotronMessage implements Serializable {
    public String id;
    public TJumbotronMessageType type;
    public String category;
    public String subject;
    public String text;
    public boolean pinned;
    /**
     * Dates are kept as "yyyy-MM-dd HH:mm:ss" strings and parsed by the marshaller.
     */
    public String createdAt;
    public String updatedAt;
    public String actionUrl;
    public String actionText;
}
