/*
 * TBaseResponse's result code and error fields, plus the returned array of messages.
 */
package no.evralia.jumbotron.transport;

import java.io.Serializable;

import no.evralia.columbia.transport.TBaseResponse;

public class TJumbotronMessagesResponse extends TBaseResponse implements Serializable {
    public TJumbotronMessage[] messages;
}
