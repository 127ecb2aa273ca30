/*
 * Derives notification ids from a parking's registration number or a payment option's reference
 * id, so equal inputs always give equal ids.
 */
package no.evralia.cardboard.notify;

import no.evralia.cardboard.main.parking.Parking;
import no.evralia.cardboard.main.payment.PaymentOption;

public abstract class NotificationIdGenerator {

    public static int idForParkingStartedNotify(Parking parking) {
        return parking.regNumber.hashCode();
    }

    public static int idForParkingReminderNotify(Parking parking) {
        // Multiplying by 2 or 3 gives the reminder and ended notifications for a car ids that
        // usually differ from its started id. Overflow wraps, as in any int multiplication.
        return parking.regNumber.hashCode() * 2;
    }

    public static int idForParkingEndedNotify(Parking parking) {
        return parking.regNumber.hashCode() * 3;
    }

    public static int idForCreditCardNotify(PaymentOption paymentOption) {
        return paymentOption.getReferenceId().hashCode();
    }

    public static int idForCreditCardExpired(PaymentOption paymentOption) {
        return paymentOption.getReferenceId().hashCode() * 2;
    }

}
