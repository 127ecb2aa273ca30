package no.evralia.cardboard.main.servicemessage.store;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.db.DBServiceMessage;
import no.evralia.cardboard.db.DBServiceMessageDao;
import no.evralia.cardboard.db.GreenDaoSessionProvider;
import no.evralia.cardboard.main.servicemessage.domain.ServiceMessage;
import no.evralia.cardboard.main.servicemessage.domain.ServiceMessageType;

public class ServiceMessageStore {

    /**
     * Static, so every instance uses the same DAO; once set it is never reset.
     */
    private static DBServiceMessageDao dao;

    private static DBServiceMessageDao getDao() {
        if (dao == null) {
            dao = GreenDaoSessionProvider.getSession().getDBServiceMessageDao();
        }
        return dao;
    }

    public List<ServiceMessage> getServiceMessages() {
        // Loads every row; a null result gives an empty list.
        List<DBServiceMessage> messages = getDao().loadAll();
        List<ServiceMessage> serviceMessages = new ArrayList<>();
        if (messages != null) {
            for (DBServiceMessage message : messages) {
                serviceMessages.add(toDomainServiceMessage(message));
            }
        }
        return serviceMessages;
    }

    public void deleteAll() {
        getDao().deleteAll();
    }

    public void insertOrReplace(ServiceMessage serviceMessage) {
        // Inserts the row or, on a key conflict, replaces the existing one, then logs the returned
        // row id next to the message title.
        Long id = getDao().insertOrReplace(toDbServiceMessage(serviceMessage));
        Log.i("ServiceMessageStore", "insertOrReplace = " + id + " status = " + serviceMessage.messageTitle);
    }

    private ServiceMessage findServiceMessage(String messageId) {
        List<ServiceMessage> serviceMessages = getServiceMessages();
        if (serviceMessages != null) {
            for (ServiceMessage serviceMessage : serviceMessages) {
                if (serviceMessage.messageId.equals(messageId)) {
                    return serviceMessage;
                }
            }
        }
        return null;
    }

    private DBServiceMessage toDbServiceMessage(ServiceMessage serviceMessage) {
        // Every field is copied onto a fresh row, so nothing is merged with what is already
        // stored.
        DBServiceMessage message = new DBServiceMessage();
        message.setMessageId(serviceMessage.messageId);
        // A null type is stored as null. The stored string must match a case in
        // toServiceMessageType to be read back as a type.
        message.setServiceMessageType(serviceMessage.serviceMessageType != null
                ? serviceMessage.serviceMessageType.toString() : null);
        message.setMessageCategory(serviceMessage.messageCategory);
        message.setMessageIsPinned(serviceMessage.messageIsPinned);
        message.setMessageCreatedAt(serviceMessage.messageCreatedAt);
        message.setMessageUpdatedAt(serviceMessage.messageUpdatedAt);
        message.setMessageActionUrl(serviceMessage.messageActionUrl);
        message.setMessageActionText(serviceMessage.messageActionText);
        message.setMessageTitle(serviceMessage.messageTitle);
        message.setMessageDescription(serviceMessage.messageDescription);

        return message;
    }

    private ServiceMessage toDomainServiceMessage(DBServiceMessage dbMessage) {
        // Reverses toDbServiceMessage; the type string goes through toServiceMessageType, so a
        // value it does not recognise reads back as a null type.
        ServiceMessage serviceMessage = new ServiceMessage(dbMessage.getMessageId(), dbMessage.getMessageTitle(), dbMessage.getMessageDescription(), dbMessage.getMessageCreatedAt(), dbMessage.getMessageIsPinned());
        serviceMessage.serviceMessageType = toServiceMessageType(dbMessage.getServiceMessageType());
        serviceMessage.messageCategory = dbMessage.getMessageCategory();
        serviceMessage.messageUpdatedAt = dbMessage.getMessageUpdatedAt();
        serviceMessage.messageActionUrl = dbMessage.getMessageActionUrl();
        serviceMessage.messageActionText = dbMessage.getMessageActionText();

        return serviceMessage;
    }

    /**
     * Matches exact stored names only: "ADVERTISEMENT" gives ADVERTISEMENT, while null, "AD" or
     * other casing such as "critical" all give null.
     */
    private ServiceMessageType toServiceMessageType(String transportMessageTypeName) {
        if (transportMessageTypeName != null) {
            switch (transportMessageTypeName) {
                case "CRITICAL":
                    return ServiceMessageType.CRITICAL;
                case "IMPORTANT":
                    return ServiceMessageType.IMPORTANT;
                case "INFORMATION":
                    return ServiceMessageType.INFORMATION;
                case "ADVERTISEMENT":
                    return ServiceMessageType.ADVERTISEMENT;
                default:
                    break;
            }
        }
        return null;
    }


}
