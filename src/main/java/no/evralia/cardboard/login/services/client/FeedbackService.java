/*
 * Client service tagged FEEDBACK, holding the owning parking service id, a title, a description
 * and definitions for its input fields.
 */
package no.evralia.cardboard.login.services.client;

import java.util.List;

import no.evralia.cardboard.input.field.InputFieldDefinition;

public class FeedbackService extends ClientService {

    public String parkingServiceId;
    public List<InputFieldDefinition> inputFieldDefinitions;
    public String title;
    public String description;

    public FeedbackService() {
        super(ClientServiceType.FEEDBACK);
    }
}
