/*
 * Response adding one responseMessage string to TBaseResponse, which is null until set.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

import no.evralia.columbia.transport.TBaseResponse;

public class TFeedbackResponse extends TBaseResponse implements Serializable {
    public String responseMessage;
}
