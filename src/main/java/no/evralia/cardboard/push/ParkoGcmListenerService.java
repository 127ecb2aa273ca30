/*
 * Receives Firebase data messages, turns each payload map into a PushMessage with
 * PushMessageFactory and hands it to a single PushMessageHandler that the service builds in
 * onCreate.
 */
package no.evralia.cardboard.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import no.evralia.cardboard.push.message.PushMessage;
import no.evralia.cardboard.push.message.PushMessageFactory;
import no.evralia.cardboard.push.message.PushMessageHandler;

public class ParkoGcmListenerService extends FirebaseMessagingService {

    private PushMessageHandler pushMessageHandler;

    @Override
    public void onCreate() {
        super.onCreate();

        pushMessageHandler = new PushMessageHandler(this);
    }

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        Map<String, String> rawPushMessage = message.getData();
        PushMessage pushMessage = PushMessageFactory.buildFromMap(rawPushMessage);

        // Both checks are needed: the factory returns null for an unknown type with an empty body,
        // and a null event when a parking, permit or charging id is missing.
        if (pushMessage != null && pushMessage.pushEvent != null) {
            pushMessageHandler.handlePushMessage(pushMessage);
        }
    }
}
