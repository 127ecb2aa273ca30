/*
 * Wraps a PushEvent in an Intent with the ACTION_PUSH_EVENT action and sends it as an ordinary
 * broadcast to the app's own package.
 */
package no.evralia.cardboard.push.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import no.evralia.cardboard.push.message.PushEvent;

public class PushEventBroadcaster {

    public static String ACTION_PUSH_EVENT = "no.evralia.parko.europark.ACTION_PUSH_EVENT";

    /**
     * Sends the event as a broadcast limited to this app. Receivers read it back with
     * PushEventBundleManager.extractEvent.
     */
    public static void send(@NonNull Context context, @NonNull PushEvent pushEvent) {
        Intent broadcastIntent = new Intent(ACTION_PUSH_EVENT);
        // setPackage restricts delivery to receivers in this package; without it, any app
        // registered for the action would get the event.
        broadcastIntent.setPackage(context.getPackageName());
        Bundle extras = PushEventBundleManager.createBundle(pushEvent);
        broadcastIntent.putExtras(extras);
        context.sendBroadcast(broadcastIntent);
    }

}
