/*
 * Stores a PushEvent in a Bundle, and reads it back, as a Serializable under one fixed key, so it
 * can travel in broadcast Intent extras.
 */
package no.evralia.cardboard.push.broadcast;

import android.os.Bundle;

import java.io.Serializable;

import no.evralia.cardboard.push.message.PushEvent;

public class PushEventBundleManager {

    private static final String EXTRA_PUSH_EVENT = "EXTRA_PUSH_EVENT";

    public static Bundle createBundle(PushEvent pushEvent) {
        Bundle bundle = new Bundle();
        // A null event leaves the bundle empty, which extractEvent reads back as null.
        if (pushEvent != null) {
            bundle.putSerializable(EXTRA_PUSH_EVENT, pushEvent);
        }
        return bundle;
    }

    public static PushEvent extractEvent(Bundle bundle) {
        PushEvent pushEvent = null;
        // A null bundle, or one without the key, gives null, so receivers must handle a null
        // event.
        if (bundle != null && bundle.containsKey(EXTRA_PUSH_EVENT)) {
            Serializable serializable = bundle.getSerializable(EXTRA_PUSH_EVENT);
            pushEvent = (PushEvent) serializable;
        }
        return pushEvent;
    }
}
