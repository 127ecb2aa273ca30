/*
 * String constants for error codes, each equal to its own name, loosely grouped by heading
 * comments. The class has no instance state, so implementing Serializable has no effect on these
 * static members.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TErrorCode implements Serializable {

	/**
	 * Matching is by exact, case-sensitive string equality, so a code has to be spelled as its
	 * constant; as compile-time constants these are inlined into callers, which need recompiling
	 * if a value changes.
	 */
	public static final String PAYMENT_FAILURE = "PAYMENT_FAILURE";
	public static final String MULTIPLE_PARKING_ATTEMPTS_ERROR = "MULTIPLE_PARKING_ATTEMPTS_ERROR";
	public static final String NO_SUCH_PERMIT_PRODUCT_VARIANT = "NO_SUCH_PERMIT_PRODUCT_VARIANT";
	public static final String PERMIT_ACTION_NOT_SUPPORTED = "PERMIT_ACTION_NOT_SUPPORTED";
	public static final String FUTURE_PARKING_NOT_SUPPORTED = "FUTURE_PARKING_NOT_SUPPORTED";
	public static final String IN_WAITING_PERIOD_ERROR = "IN_WAITING_PERIOD_ERROR";
	public static final String INVALID_PHONE_NUMBER = "INVALID_PHONE_NUMBER";
	public static final String INSUFFICIENT_FUNDS_ERROR = "INSUFFICIENT_FUNDS_ERROR";
	public static final String PARKING_NOT_PERMITTED_ERROR = "PARKING_NOT_PERMITTED_ERROR";
	public static final String REJECTED_BY_PARKING_LISTENER = "REJECTED_BY_PARKING_LISTENER";
	public static final String INVALID_ZONE_ERROR = "INVALID_ZONE_ERROR";
	public static final String PARKING_ENDED_ERROR = "PARKING_ENDED_ERROR";
	public static final String UNKNOWN_PARKING_ERROR = "UNKNOWN_PARKING_ERROR";
	public static final String GENERIC_PARKING_ERROR = "GENERIC_PARKING_ERROR";
	public static final String ILLEGAL_PARKING_EXTENSION = "ILLEGAL_PARKING_EXTENSION";
	public static final String TOO_LATE_FOR_TIME_EXTENSION = "TOO_LATE_FOR_TIME_EXTENSION";
	public static final String TOO_SHORT_TIME_EXTENSION = "TOO_SHORT_TIME_EXTENSION";
	public static final String PRODUCT_OUT_OF_STOCK = "PRODUCT_OUT_OF_STOCK";

	public static final String PER_USER_LIMIT_EXCEEDED = "PER_USER_LIMIT_EXCEEDED";

	//Payment
	public static final String NO_SUCH_PAYMENT_OPTION = "NO_SUCH_PAYMENT_OPTION";


	/**
	 * These two sit under the payment heading although one names a parking service; headings are
	 * for reading only.
	 */
	public static final String UNKNOWN_PAYMENT_METHOD = "UNKNOWN_PAYMENT_METHOD";
	public static final String UNKNOWN_PARKING_SERVICE = "UNKNOWN_PARKING_SERVICE";


	//Permits
	public static final String NO_SUCH_PERMIT = "NO_SUCH_PERMIT";

	// registration
	public static final String REGISTRATION_NOT_SUPPORTED = "REGISTRATION_NOT_SUPPORTED";
	public static final String REGISTRATION_ERROR = "REGISTRATION_ERROR";

	//Verification
	public static final String INVALID_SINGLE_USE_CODE = "INVALID_SINGLE_USE_CODE";
	public static final String UNKNOWN_CLIENT_VERIFICATION_KEY = "UNKNOWN_CLIENT_VERIFICATION_KEY";
    /**
     * Sits under the verification heading; where a code is placed never changes how it is
     * compared.
     */
    public static final String INVALID_EMAIL_FORMAT = "INVALID_EMAIL_FORMAT";

    //Account management
	public static final String CC_NOT_FOUND = "CC_NOT_FOUND";
	public static final String PARKING_ACCOUNT_ALREADY_EXISTS = "PARKING_ACCOUNT_ALREADY_EXISTS";
	public static final String PAYMENT_METHOD_NOT_FOUND = "PAYMENT_METHOD_NOT_FOUND";
	public static final String CC_REG_CANCELLED_BY_USER = "CC_REG_CANCELLED_BY_USER";
	public static final String CC_IN_USE = "CC_IN_USE";
	public static final String PAYMENT_METHOD_EXPIRED = "PAYMENT_METHOD_EXPIRED";

	//Charging
	public static final String UNKNOWN_CHARGING_ERROR = "UNKNOWN_CHARGING_ERROR";
	public static final String SESSION_NOT_FOUND = "SESSION_NOT_FOUND";

	// feedback
	public static final String FEEDBACK_TOO_SHORT = "FEEDBACK_TOO_SHORT";

	/**
	 * The constants from here on have no heading; since each value equals its unique name, all
	 * values are distinct and a switch over them has no duplicate labels.
	 */
	public static final String UNEXPECTED_SERVER_ERROR = "UNEXPECTED_SERVER_ERROR";

	public static final String NO_SUCH_PARKING_HISTORY_ITEM = "NO_SUCH_PARKING_HISTORY_ITEM";

	public static final String INVALID_ARGUMENT_VALUE = "INVALID_ARGUMENT_VALUE";

	/**
	 * The CCPAY codes and PAYMENT_PREPARE_FAILURE sit apart from the payment heading above, which
	 * does not affect matching.
	 */
	public static final String CCPAY_TRANSACTION_FAILURE = "CCPAY_TRANSACTION_FAILURE";

	public static final String CCPAY_ERROR_RESPONSE = "CCPAY_ERROR_RESPONSE";

	public static final String PAYMENT_PREPARE_FAILURE = "PAYMENT_PREPARE_FAILURE";

	public static final String CCPAY_INCOMPLETE_TRANSACTION = "CCPAY_INCOMPLETE_TRANSACTION";

    /**
     * The last two cover malformed plate numbers and position input.
     */
    public static final String INVALID_PLATE_NUMBER = "INVALID_PLATE_NUMBER";

    public static final String INVALID_POSITION_FORMAT = "INVALID_POSITION_FORMAT";

}
