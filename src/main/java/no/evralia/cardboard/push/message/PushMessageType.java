/*
 * The kinds of push the app knows. PushMessageFactory maps the numeric type codes onto them, and
 * PushMessageHandler branches on them.
 */
package no.evralia.cardboard.push.message;

public enum PushMessageType {
    MESSAGE_SHOW_ALWAYS,
    MESSAGE_SHOW_WHEN_BACKGROUND,
    PARKING_STARTED,
    PARKING_STOPPED,
    PARKING_EXTENDED,
    PARKING_CANCELLED,
    PERMIT_CREATED,
    PERMIT_CANCELLED,
    PERMIT_CHANGED,
    PAYMENT_FAILING,
    PAYMENT_FAILED,
    CHARGING_STATUS_UPDATE,
}
