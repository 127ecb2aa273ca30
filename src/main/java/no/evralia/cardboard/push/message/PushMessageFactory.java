/*
 * Turns the string map from a data push into a PushMessage. toPushMessageType first maps the type
 * code, or, failing that, a non-empty body, to a PushMessageType. Then isParkingEvent,
 * isPermitEvent and isChargingEvent choose which PushEvent subclass to build, reading only the id
 * key that belongs to that group. Payment and message types get a plain PushEvent with no id. The
 * result can be null, or a message whose event is null when the group's id is missing, and callers
 * must handle both.
 */
package no.evralia.cardboard.push.message;

import android.text.TextUtils;

import java.util.Map;

import no.evralia.cardboard.utils.ParkoLog;

public class PushMessageFactory {

    private static final ParkoLog logger = new ParkoLog();

    /**
     * Keys read from the data payload; each x- key carries the id for one event group.
     */
    public static final String KEY_SUBJECT = "subj";
    public static final String KEY_BODY = "body";
    public static final String KEY_TYPE = "type";
    public static final String KEY_PARKING_ID = "x-parkingId";
    public static final String KEY_CHARGING_REF_ID = "x-chargingRef";
    public static final String KEY_PERMIT_ID = "x-permitId";
    /**
     * Type codes are strings compared with equals; any code not listed here falls through to the
     * body check in toPushMessageType.
     */
    public static final String TYPE_MESSAGE_SHOW_ALWAYS = "1";
    public static final String TYPE_PARKING_STARTED = "101";
    public static final String TYPE_PARKING_STOPPED = "102";
    public static final String TYPE_PARKING_EXTENDED = "103";
    public static final String TYPE_PARKING_CANCELLED = "104";
    public static final String TYPE_PERMIT_CREATED = "201";
    public static final String TYPE_PERMIT_CANCELLED = "202";
    public static final String TYPE_PERMIT_CHANGED = "203";
    public static final String TYPE_PAYMENT_FAILING = "301";
    public static final String TYPE_PAYMENT_FAILED = "302";
    public static final String TYPE_CHARGING_STATUS_UPDATE = "401";

    /**
     * The map is raw, so each value is cast to String; a non-String value under one of these keys
     * would throw ClassCastException.
     */
    public static PushMessage buildFromMap(Map data) {
        PushMessage pushMessage = null;

        // A null map gives a null result.
        if (data != null) {
            String subject = (String) data.get(KEY_SUBJECT);
            String body = (String) data.get(KEY_BODY);
            String type = (String) data.get(KEY_TYPE);
            String parkingId = (String) data.get(KEY_PARKING_ID);
            String permitId = (String) data.get(KEY_PERMIT_ID);
            String chargingRef = (String) data.get(KEY_CHARGING_REF_ID);
            // Logged before mapping, so messages that end up dropped still leave a debug line; the
            // charging reference is not part of it.
            writeLogLine(subject, body, type, parkingId, permitId);

            // Example: type "101" with x-parkingId "P7" gives PARKING_STARTED and a
            // ParkingPushEvent for "P7"; the same type with no x-parkingId gives a PushMessage
            // whose event is null.
            PushMessageType pushMessageType = toPushMessageType(type, body);
            if (isParkingEvent(pushMessageType)) {
                ParkingPushEvent pushEvent = null;
                // TextUtils.isEmpty treats null and "" alike, so a missing id and an empty id both
                // leave the event null.
                if (!TextUtils.isEmpty(parkingId)) {
                    pushEvent = new ParkingPushEvent(pushMessageType, parkingId);
                }
                pushMessage = new PushMessage(subject, body, pushEvent);

            } else if (isPermitEvent(pushMessageType)) {
                PermitPushEvent pushEvent = null;
                if (!TextUtils.isEmpty(permitId)) {
                    pushEvent = new PermitPushEvent(pushMessageType, permitId);
                }
                pushMessage = new PushMessage(subject, body, pushEvent);

            } else if (isChargingEvent(pushMessageType)) {
                ChargingPushEvent pushEvent = null;
                if (!TextUtils.isEmpty(chargingRef)) {
                    pushEvent = new ChargingPushEvent(pushMessageType, chargingRef);
                }
                pushMessage = new PushMessage(subject, body, pushEvent);

            } else if (pushMessageType != null) {
                PushEvent pushEvent = new PushEvent(pushMessageType);
                pushMessage = new PushMessage(subject, body, pushEvent);
            }
        }

        return pushMessage;
    }

    private static void writeLogLine(String subject, String body, String type, String parkingId, String permitId) {
        String format = "Push (subj=%s, body=%s, type=%s, x-parkingId=%s, x-permitId=%s)";
        String logLine = String.format(format, subject, body, type, parkingId, permitId);
        logger.d(logLine);
    }

    /**
     * Maps the push message type to a PushMessageType.
     * <p>Mapping is as follows:
     * <ul><li>For push message type 1: MESSAGE_SHOW_ALWAYS</li>
     * <li>For push message types 101-104: PARKING_STARTED, PARKING_STOPPED,
     * PARKING_EXTENDED, PARKING_CANCELLED</li>
     * <li>For push message types 201-203: PERMIT_CREATED, PERMIT_CANCELLED, PERMIT_CHANGED</li>
     * <li>For push message types 301-302: PAYMENT_FAILING, PAYMENT_FAILED</li>
     * <li>For push message type 401: CHARGING_STATUS_UPDATE</li>
     * <li>If the type is not any of the above and the body is filled: MESSAGE_SHOW_WHEN_BACKGROUND</li></ul></p>
     *
     * @return the matching PushMessageType, or null if the type is unknown and the body is empty
     */
    private static PushMessageType toPushMessageType(String type, String body) {
        // A null or empty type skips every code comparison and goes straight to the body check.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals(TYPE_MESSAGE_SHOW_ALWAYS)) {
                return PushMessageType.MESSAGE_SHOW_ALWAYS;
            }
            // Parking events
            if (type.equals(TYPE_PARKING_STARTED)) {
                return PushMessageType.PARKING_STARTED;
            }
            if (type.equals(TYPE_PARKING_STOPPED)) {
                return PushMessageType.PARKING_STOPPED;
            }
            if (type.equals(TYPE_PARKING_EXTENDED)) {
                return PushMessageType.PARKING_EXTENDED;
            }
            if (type.equals(TYPE_PARKING_CANCELLED)) {
                return PushMessageType.PARKING_CANCELLED;
            }
            // Permit events
            if (type.equals(TYPE_PERMIT_CREATED)) {
                return PushMessageType.PERMIT_CREATED;
            }
            if (type.equals(TYPE_PERMIT_CANCELLED)) {
                return PushMessageType.PERMIT_CANCELLED;
            }
            if (type.equals(TYPE_PERMIT_CHANGED)) {
                return PushMessageType.PERMIT_CHANGED;
            }
            // Payment events
            if (type.equals(TYPE_PAYMENT_FAILING)) {
                return PushMessageType.PAYMENT_FAILING;
            }
            if (type.equals(TYPE_PAYMENT_FAILED)) {
                return PushMessageType.PAYMENT_FAILED;
            }
            // Charge events
            if (type.equals(TYPE_CHARGING_STATUS_UPDATE)) {
                return PushMessageType.CHARGING_STATUS_UPDATE;
            }
        }

        // Unknown push message type: a message with a body is shown as a background message
        if (!TextUtils.isEmpty(body)) {
            return PushMessageType.MESSAGE_SHOW_WHEN_BACKGROUND;
        }

        // Example: type "999" with no body ends here, so buildFromMap returns null; with body "Hi"
        // the same type would have become MESSAGE_SHOW_WHEN_BACKGROUND.
        return null;
    }

    /**
     * Groups the four parking types, the only ones for which x-parkingId is read; every other
     * constant, and null, gives false.
     */
    private static boolean isParkingEvent(PushMessageType pushMessageType) {
        if (pushMessageType != null) {
            switch (pushMessageType) {
                case PARKING_STARTED:
                case PARKING_STOPPED:
                case PARKING_EXTENDED:
                case PARKING_CANCELLED:
                    return true;
            }
        }
        return false;
    }

    /**
     * Same pattern for the three permit types, the only ones that read x-permitId.
     */
    private static boolean isPermitEvent(PushMessageType pushMessageType) {
        if (pushMessageType != null) {
            switch (pushMessageType) {
                case PERMIT_CREATED:
                case PERMIT_CANCELLED:
                case PERMIT_CHANGED:
                    return true;
            }
        }
        return false;
    }

    /**
     * Only CHARGING_STATUS_UPDATE reads x-chargingRef.
     */
    private static boolean isChargingEvent(PushMessageType pushMessageType) {
        if (pushMessageType != null) {
            switch (pushMessageType) {
                case CHARGING_STATUS_UPDATE:
                    return true;
            }
        }
        return false;
    }
}
