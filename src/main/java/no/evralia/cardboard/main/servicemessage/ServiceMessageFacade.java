/*
 * Gets service messages for display, from the server or from local storage, and hides the ones the
 * user has dismissed. A fetch result replaces the stored messages, a failed fetch falls back to
 * the stored ones, and an empty fetch also wipes the dismissed list. Both paths end in
 * filterServiceMessages, which drops each message equal to one in the removed store. A stored
 * update time plus a fixed 60-second interval tells callers how long to wait before the next
 * fetch. The rx methods wrap the work in Observables that run it on subscription.
 */
package no.evralia.cardboard.main.servicemessage;

import android.content.Context;

import com.tortevio.aquarius_http.exception.RequestExecutorException;

import hugo.weaving.DebugLog;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.main.servicemessage.comm.ServiceMessageRequest;
import no.evralia.cardboard.main.servicemessage.comm.ServiceMessageResponseMarshaller;
import no.evralia.cardboard.main.servicemessage.domain.ServiceMessage;
import no.evralia.cardboard.main.servicemessage.store.RemovedServiceMessageStore;
import no.evralia.cardboard.main.servicemessage.store.ServiceMessageStore;
import no.evralia.cardboard.main.servicemessage.store.ServiceMessageUpdatedAtStore;
import no.evralia.jumbotron.transport.TJumbotronMessagesResponse;

public class ServiceMessageFacade {
    /**
     * Sixty seconds in milliseconds, used by getTimeToNextUpdate and also returned to callers.
     */
    private final Long millisBetweenUpdates = 60_000L;
    private Context context;
    private ServiceMessageStore store;
    private RemovedServiceMessageStore removedStore;
    private final ServiceMessageUpdatedAtStore updatedAtStore;

    public ServiceMessageFacade(final Context context,
                                final ServiceMessageStore serviceMessageStore,
                                final RemovedServiceMessageStore removedServiceMessageStore,
                                final ServiceMessageUpdatedAtStore updatedAtStore) {

        this.context = context;
        this.store = serviceMessageStore;
        this.removedStore = removedServiceMessageStore;
        this.updatedAtStore = updatedAtStore;
    }

    public void removeServiceMessage(final ServiceMessage serviceMessage) {
        // Dismissing only records the message in the removed store and leaves the main store
        // alone, so filtering hides it on later reads.
        removedStore.add(serviceMessage);
    }

    public void saveServiceMessage(final ServiceMessage serviceMessage) {
        store.insertOrReplace(serviceMessage);
    }

    public void deleteAllStoredServiceMessages() {
        store.deleteAll();
        // Clears both stores, so previously dismissed messages are forgotten too.
        removedStore.deleteFile();
    }

    public void setUpdatedAt(final Long updatedAtMillis) {
        updatedAtStore.setUpdatedAt(updatedAtMillis);
    }

    @DebugLog
    public Long getTimeToNextUpdate() {
        // Example: updated at T and now T+15000 gives 45000 ms. At T+90000 the raw value is
        // -30000, which is clamped to 0, meaning an update is due now.
        final Long timeToNextUpdate = updatedAtStore.getUpdatedAt() + millisBetweenUpdates - System.currentTimeMillis();
        return timeToNextUpdate < 0L ? 0L : timeToNextUpdate;
    }

    public Long getMillisBetweenUpdates() {
        return millisBetweenUpdates;
    }

    private List<ServiceMessage> getServiceMessageList() throws RequestExecutorException {
        final ServiceMessageRequest serviceMessageRequest = new ServiceMessageRequest(context);
        final TJumbotronMessagesResponse response = serviceMessageRequest.execute();
        return ServiceMessageResponseMarshaller.fromTransport(response);
    }

    public Observable<List<ServiceMessage>> rxGetFilteredServiceMessages() {
        // fromCallable defers the network call until subscription and passes any thrown exception
        // to onError.
        return Observable.fromCallable(() -> getFilteredServiceMessages());
    }

    public Observable<List<ServiceMessage>> rxGetFilteredServiceMessagesFromCache() {
        return Observable.fromCallable(() -> getFilteredServiceMessagesFromCache());
    }

    final List<ServiceMessage> getFilteredServiceMessages() throws RequestExecutorException {
        List<ServiceMessage> newServiceMessageList = null;

        try {
            newServiceMessageList = getServiceMessageList();
        } catch (RequestExecutorException rex) {
            rex.printStackTrace();
        }

        // Only a successful but empty response clears stored and dismissed messages. A null list,
        // meaning the request failed, does not.
        if (newServiceMessageList != null && newServiceMessageList.size() == 0) {
            deleteAllStoredServiceMessages();
        }

        // On success the stored list is deleted, and the fetched list is the one filtered and
        // returned.
        if (newServiceMessageList == null) {
            newServiceMessageList = store.getServiceMessages();
        } else {
            store.deleteAll();
        }

        return filterServiceMessages(newServiceMessageList);
    }

    final List<ServiceMessage> getFilteredServiceMessagesFromCache() throws RequestExecutorException {
        final List<ServiceMessage> serviceMessageList = store.getServiceMessages();
        return filterServiceMessages(serviceMessageList);
    }

    private List<ServiceMessage> filterServiceMessages(final List<ServiceMessage> serviceMessageList) {
        final List<ServiceMessage> removedServiceMessageList = removedStore.getAll();
        final List<ServiceMessage> filteredServiceMessageList = new ArrayList<>();

        // If either list is null the result is empty. Matching uses equals and keeps input order,
        // so messages [A, B, C] with removed [B] give [A, C]. Duplicates that were not dismissed
        // are kept.
        if (serviceMessageList != null && removedServiceMessageList != null) {
            for (ServiceMessage newServiceMessage : serviceMessageList) {
                Boolean containsServiceMessage = false;
                for (ServiceMessage removedServiceMessage : removedServiceMessageList) {
                    if (newServiceMessage.equals(removedServiceMessage)) {
                        containsServiceMessage = true;
                        break;
                    }
                }
                if (!containsServiceMessage) {
                    filteredServiceMessageList.add(newServiceMessage);
                }
            }
        }

        return filteredServiceMessageList;
    }
}
