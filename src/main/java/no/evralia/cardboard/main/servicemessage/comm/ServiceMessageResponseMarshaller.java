/*
 * Converts a transport response into domain ServiceMessage objects, one per transport message and
 * in the same order. Text fields are copied as they are, timestamps are parsed from strings, and
 * the transport type is mapped to the domain enum. Absent or unparsable values become null fields
 * rather than failing the whole conversion.
 */
package no.evralia.cardboard.main.servicemessage.comm;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import no.evralia.cardboard.main.servicemessage.domain.ServiceMessage;
import no.evralia.cardboard.main.servicemessage.domain.ServiceMessageType;
import no.evralia.jumbotron.transport.TJumbotronMessage;
import no.evralia.jumbotron.transport.TJumbotronMessageType;
import no.evralia.jumbotron.transport.TJumbotronMessagesResponse;

public class ServiceMessageResponseMarshaller {

    public static List<ServiceMessage> fromTransport(TJumbotronMessagesResponse response) {
        List<ServiceMessage> serviceMessages = new ArrayList<>();
        // A null response or a null message list yields an empty list, never null.
        if (response != null && response.messages != null) {
            for (TJumbotronMessage message : response.messages) {
                serviceMessages.add(toDomainServiceMessage(message));
            }
        }
        return serviceMessages;
    }

    private static ServiceMessage toDomainServiceMessage(TJumbotronMessage message) {
        ServiceMessage serviceMessage = new ServiceMessage(message.id, message.subject, message.text, toDate(message.createdAt), message.pinned);
        serviceMessage.serviceMessageType = toDomainMessageType(message.type);
        serviceMessage.messageCategory = message.category;
        serviceMessage.messageUpdatedAt = toDate(message.updatedAt);
        serviceMessage.messageActionUrl = message.actionUrl;
        serviceMessage.messageActionText = message.actionText;
        return serviceMessage;
    }

    private static Date toDate(String stringDate) {
        if (stringDate != null) {
            String dateFormat = "yyyy-MM-dd HH:mm:ss";
            // A new formatter per call means no SimpleDateFormat instance, which is not
            // thread-safe, is shared between calls; parsing uses the default time zone.
            DateFormat df = new SimpleDateFormat(dateFormat, Locale.getDefault());
            try {
                // The input must match the pattern: a string with only the date part throws
                // ParseException, which is printed and gives null, the same result as a null
                // input.
                return df.parse(stringDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static ServiceMessageType toDomainMessageType(TJumbotronMessageType transportMessageType) {
        ServiceMessageType serviceMessageType = null;
        if (transportMessageType == null) {
            return null;
        }
        // AD maps to ADVERTISEMENT; a constant not listed here leaves the result null.
        switch (transportMessageType) {
            case CRITICAL:
                serviceMessageType = ServiceMessageType.CRITICAL;
                break;
            case IMPORTANT:
                serviceMessageType = ServiceMessageType.IMPORTANT;
                break;
            case INFORMATION:
                serviceMessageType = ServiceMessageType.INFORMATION;
                break;
            case AD:
                serviceMessageType = ServiceMessageType.ADVERTISEMENT;
                break;
        }
        return serviceMessageType;
    }

}
