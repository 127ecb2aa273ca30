/*
 * Records app usage events and a partner-id user property through Firebase Analytics, gated on a
 * consent choice kept in FirebaseAnalyticsAgreementStore.
 * showFirebaseLoggingDecisionDialogIfNecessary asks for consent while the stored state is
 * UNDECIDED and stores YES or NO from the dialog buttons. Each public log method builds an
 * optional Bundle of parameters and passes it to logEvent. logEvent reads the stored state again
 * on every call and drops the event unless it is YES. Nothing is queued, so events logged before
 * the user accepts are lost. The only shared state is the static FirebaseAnalytics field, which is
 * reassigned from getInstance before each use.
 */
package no.evralia.cardboard.firebaseanalytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import no.evralia.cardboard.BuildConfig;
import no.evralia.cardboard.utils.MathHandler;
import no.evralia.cardboard.utils.messages.DialogFactory;

public class FbAnalytics {
    private static FirebaseAnalytics firebaseAnalytics;

    /**
     * Event name strings are passed unchanged as the Firebase event name, so renaming one sends
     * later events under a different name.
     */
    private static final String DO_START_PARKING = "DoStartParking";
    private static final String DO_EXTEND_PARKING = "DoExtendParking";

    private static final String DO_START_CHARGING = "DoStartCharging";
    private static final String SHOW_CHARGING_FORM = "ShowChargingForm";

    private static final String DO_CANCEL_PRODUCT = "DoCancelProduct";
    private static final String DO_EDIT_PRODUCT = "DoEditProduct";
    private static final String DO_UNLOCK_PRODUCT = "DoUnlockProduct";
    private static final String SHOW_MUST_ADD_PAYMENT = "ShowMustAddPayment";
    private static final String SHOW_SELECT_PAYMENT = "ShowSelectPayment";
    private static final String DO_STOP_PARKING = "DoStopParking";
    private static final String SHOW_SELECT_PRODUCT_CATEGORY = "ShowSelectProductCategory";
    private static final String SHOW_SELECT_PRODUCT = "ShowSelectProduct";
    private static final String SHOW_PRODUCT_FORM = "ShowProductForm";
    private static final String SHOW_PRODUCT_TERMS = "ShowProductTerms";
    private static final String DO_VIEW_PRODUCT_TERMS = "DoViewProductTerms";
    private static final String DO_STOP_CHARGING = "DoStopCharging";
    private static final String DO_PURCHASE_PRODUCT = "DoPurchaseProduct";
    private static final String DO_DELETE_PRODUCT = "DoDeleteProduct";
    private static final String SHOW_PAYMENT_METHODS = "ShowPaymentMethods";
    private static final String DO_ADD_PAYMENT = "DoAddPayment";
    private static final String DO_DELETE_PAYMENT = "DoDeletePayment";
    private static final String DO_EDIT_VEHICLE = "DoEditVehicle";
    private static final String SHOW_VEHICLES = "ShowVehicles";
    private static final String DO_SELECT_VEHICLE_COLOR = "DoSelectVehicleColor";
    private static final String DO_DELETE_VEHICLE = "DoDeleteVehicle";
    private static final String DO_ADD_VEHICLE = "DoAddVehicle";
    private static final String SHOW_ORDER_HISTORY = "ShowOrderHistory";
    private static final String SHOW_ORDER_DETAILS = "ShowOrderDetails";
    private static final String DO_SEND_ORDER_RECEIPT = "DoSendOrderReceipt";
    private static final String SHOW_FACILITIES = "ShowFacilities";
    private static final String DO_SELECT_FACILITIES_MAP_VIEW = "DoSelectFacilitiesMapView";
    private static final String DO_SELECT_FACILITIES_LIST_VIEW = "DoSelectFacilitiesListView";
    private static final String DO_VIEW_FACILITY_DETAILS = "DoViewFacilityDetails";
    private static final String DO_VIEW_ZONE_DETAILS = "DoViewZoneDetails";
    private static final String SHOW_ZONES = "ShowParkingZones";
    private static final String SHOW_USER_REGISTRATION_FORM = "ShowUserRegistrationForm";
    private static final String DO_REGISTER_USER = "DoRegisterUser";
    private static final String SHOW_PARKING_FORM = "ShowParkingForm";
    private static final String DO_NAVIGATE_TO_FACILITY = "DoNavigateToFacility";
    private static final String DO_SERVICE_MESSAGE_ACTION_CLICK = "DoServiceMessageActionClick";
    private static final String DO_SERVICE_MESSAGE_DISMISS_CLICK = "DoServiceMessageDismissClick";
    private static final String DO_FIELD_INFO_ICON_CLICK = "DoFieldInfoIconClick";
    private static final String DO_OPEN_CUSTOM_MENU_ITEM = "DoOpenCustomMenuItem";
    private static final String SHOW_FEEDBACK = "ShowFeedback";
    private static final String DO_SEND_FEEDBACK = "DoSendFeedback";

    /**
     * Boolean parameters are sent as these two strings rather than as numbers or booleans; see
     * logDoStartParking.
     */
    private static final String VALUE_TRUE = "true";
    private static final String VALUE_FALSE = "false";
    /**
     * Parameter keys are sent exactly as spelled here, so changing one changes the key that
     * appears in the logged data.
     */
    private static final String PARAM_CONTINUOUS = "continous";
    private static final String PARAM_COLOR_CODE = "colorCode";
    private static final String PARAM_ZONE = "zone";
    private static final String PARAM_CHARGING_ZONE = "chargingZone";
    /**
     * Key of the only user property set here, written by setUserPropertyPartnerId.
     */
    private static final String USER_PROPERTY_PARTNER_ID = "partnerId";


    /**
     * If no decision is stored, it shows the agreement dialog: the positive button stores YES and
     * then notifies the callback, and the negative button stores NO with no callback. If a
     * decision already exists, it skips the dialog and sets the partner-id property from
     * BuildConfig. That property only takes effect when the stored decision is YES, so accepting
     * in the dialog does not set it during this call.
     */
    public static void showFirebaseLoggingDecisionDialogIfNecessary(final Context context,
                                                                    final AgreementDialogCallback agreementDialogCallback) {

        if (isLoggingEnabledUndecided(context))
            DialogFactory.showFirebaseLoggingAgreementDialog(context,
                    (dialog, which) -> {
                        // Consent is saved before the callback runs, so anything the callback logs
                        // already passes the YES check in logEvent.
                        FbAnalytics.accept(context);
                        agreementDialogCallback.OnAcceptClicked();
                    },
                    (dialog, which) -> FbAnalytics.deny(context)).show();
        else
            FbAnalytics.setUserPropertyPartnerId(context, BuildConfig.PARTNER_ID);
    }

    /**
     * A fresh store is created per call; it holds only the SharedPreferences handle, so this
     * amounts to writing YES.
     */
    private static void accept(Context context) {

        FirebaseAnalyticsAgreementStore firebaseAnalyticsAgreementStore = new FirebaseAnalyticsAgreementStore(context);
        firebaseAnalyticsAgreementStore.save(FirebaseAnalyticsAgreementStore.FirebaseAnalyticsAcceptanceState.YES);
    }

    /**
     * Stores NO, which stops all logging and also keeps the dialog from showing again, because
     * only UNDECIDED triggers it.
     */
    private static void deny(Context context) {
        FirebaseAnalyticsAgreementStore firebaseAnalyticsAgreementStore = new FirebaseAnalyticsAgreementStore(context);
        firebaseAnalyticsAgreementStore.save(FirebaseAnalyticsAgreementStore.FirebaseAnalyticsAcceptanceState.NO);
    }

    /**
     * True only for an explicit YES; UNDECIDED and NO both suppress events and the user property.
     */
    private static boolean isLoggingEnabled(Context context) {
        FirebaseAnalyticsAgreementStore firebaseAnalyticsAgreementStore = new FirebaseAnalyticsAgreementStore(context);
        FirebaseAnalyticsAgreementStore.FirebaseAnalyticsAcceptanceState loggingPref = firebaseAnalyticsAgreementStore.get();
        return loggingPref == FirebaseAnalyticsAgreementStore.FirebaseAnalyticsAcceptanceState.YES;

    }

    /**
     * This is kept separate from !isLoggingEnabled because NO also fails that check but must not
     * reopen the dialog.
     */
    private static boolean isLoggingEnabledUndecided(Context context) {
        FirebaseAnalyticsAgreementStore firebaseAnalyticsAgreementStore = new FirebaseAnalyticsAgreementStore(context);
        FirebaseAnalyticsAgreementStore.FirebaseAnalyticsAcceptanceState loggingPref = firebaseAnalyticsAgreementStore.get();

        return loggingPref == FirebaseAnalyticsAgreementStore.FirebaseAnalyticsAcceptanceState.UNDECIDED;
    }


    /**
     * Public so the id can also be set outside the dialog flow; the call does nothing unless
     * consent is YES.
     */
    public static void setUserPropertyPartnerId(Context context, String partnerId) {
        if (isLoggingEnabled(context)) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            firebaseAnalytics.setUserProperty(USER_PROPERTY_PARTNER_ID, partnerId);
        }
    }

    // ParkingForm
    public static void logShowParkingForm(Context context) {
        // No parameters are attached to this event; the null is passed straight through to
        // logEvent.
        Bundle bundle = null;
        logEvent(context, SHOW_PARKING_FORM, bundle);
    }

    public static void logShowChargingForm(Context context) {
        Bundle bundle = null;
        logEvent(context, SHOW_CHARGING_FORM, bundle);
    }

    // ----------------
    // Form

    public static void logShowMustAddPayment(Context context) {
        Bundle bundle = null;
        logEvent(context, SHOW_MUST_ADD_PAYMENT, bundle);
    }

    public static void logShowSelectPayment(Context context) {
        Bundle bundle = null;
        logEvent(context, SHOW_SELECT_PAYMENT, bundle);
    }

    /**
     * continuous is sent as the string "true" or "false", the zone id as a string, and
     * withExplicitlySetMinutes as a long under the standard VALUE parameter. A null zoneId is
     * handed to putString unchanged.
     */
    public static void logDoStartParking(Context context, boolean continuous, String zoneId, long withExplicitlySetMinutes) {
        Bundle bundle = new Bundle();

        bundle.putString(PARAM_CONTINUOUS, continuous ? VALUE_TRUE : VALUE_FALSE);
        bundle.putString(PARAM_ZONE, zoneId);
        bundle.putLong(FirebaseAnalytics.Param.VALUE, withExplicitlySetMinutes);
        logEvent(context, DO_START_PARKING, bundle);
    }

    /**
     * The charging zone uses its own key, chargingZone, so it is kept apart from the zone key used
     * by parking events.
     */
    public static void logDoStartCharging(Context context, String zoneId) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_CHARGING_ZONE, zoneId);

        logEvent(context, DO_START_CHARGING, bundle);
    }

    /**
     * Minutes go under the standard VALUE parameter as a long, the same key that start parking
     * uses for its explicit minutes.
     */
    public static void logDoExtendParking(Context context, long minutes) {
        Bundle bundle = new Bundle();
        bundle.putLong(FirebaseAnalytics.Param.VALUE, minutes);

        logEvent(context, DO_EXTEND_PARKING, bundle);
    }

    // ----------------
    // Active

    public static void logDoStopParking(Context context, double price) {
        // The price is sent as the double given, with no scaling, unlike logDoStopCharging, which
        // converts from hundredths.
        Bundle bundle = new Bundle();
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, price);

        logEvent(context, DO_STOP_PARKING, bundle);
    }

    public static void logDoStopCharging(Context context, long price) {
        Bundle bundle = new Bundle();

        // Positive prices are treated as hundredths, divided by 100, and rounded through
        // MathHandler.round to 2 places, so 12345 becomes 123.45. Zero and negative values skip
        // the division and are sent unchanged, so 0 is logged as 0.0 and -50 as -50.0, not -0.5.
        double value = (price > 0) ? MathHandler.round(price / 100D, 2) : price;

        bundle.putDouble(FirebaseAnalytics.Param.VALUE, value);

        logEvent(context, DO_STOP_CHARGING, bundle);
    }

    // ----------------
    // Product

    public static void logShowSelectProductCategory(Context context) {
        Bundle bundle = null;
        logEvent(context, SHOW_SELECT_PRODUCT_CATEGORY, bundle);
    }

    public static void logShowSelectProduct(Context context) {
        Bundle bundle = null;
        logEvent(context, SHOW_SELECT_PRODUCT, bundle);
    }

    public static void logShowProductForm(Context context) {
        Bundle bundle = null;
        logEvent(context, SHOW_PRODUCT_FORM, bundle);
    }

    public static void logShowProductTerms(Context context) {
        Bundle bundle = null;
        logEvent(context, SHOW_PRODUCT_TERMS, bundle);
    }

    public static void logDoViewProductTerms(Context context) {
        Bundle bundle = null;
        logEvent(context, DO_VIEW_PRODUCT_TERMS, bundle);
    }

    public static void logDoPurchaseProduct(Context context, double price) {
        // The purchase price is sent as the double given under VALUE, with no conversion.
        Bundle bundle = new Bundle();
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, price);

        logEvent(context, DO_PURCHASE_PRODUCT, bundle);
    }

    // ------------------
    // Product Active

    public static void logDoDeleteProduct(Context context) {
        Bundle bundle = null;
        logEvent(context, DO_DELETE_PRODUCT, bundle);
    }

    public static void logDoCancelProduct(Context context) {
        Bundle bundle = null;
        logEvent(context, DO_CANCEL_PRODUCT, bundle);
    }

    public static void logDoEditProduct(Context context) {
        Bundle bundle = null;
        logEvent(context, DO_EDIT_PRODUCT, bundle);
    }

    // ---------------
    // ProductInActive

    public static void logDoUnlockProduct(Context context) {
        Bundle bundle = null;
        logEvent(context, DO_UNLOCK_PRODUCT, bundle);
    }

    public static void logShowPaymentMethods(Context context) {
        Bundle bundle = null;
        logEvent(context, SHOW_PAYMENT_METHODS, bundle);
    }

    public static void logDoAddPayment(Context context) {
        Bundle bundle = null;
        logEvent(context, DO_ADD_PAYMENT, bundle);
    }

    public static void logDoDeletePayment(Context context) {
        Bundle bundle = null;
        logEvent(context, DO_DELETE_PAYMENT, bundle);
    }

    // -------------------
    // Vehicle

    public static void logShowVehicles(Context context) {
        Bundle bundle = null;
        logEvent(context, SHOW_VEHICLES, bundle);
    }

    public static void logDoAddVehicle(Context context) {
        Bundle bundle = null;
        logEvent(context, DO_ADD_VEHICLE, bundle);
    }

    public static void logDoDeleteVehicle(Context context) {
        Bundle bundle = null;
        logEvent(context, DO_DELETE_VEHICLE, bundle);
    }

    public static void logDoEditVehicle(Context context) {
        Bundle bundle = null;
        logEvent(context, DO_EDIT_VEHICLE, bundle);
    }

    public static void logDoSelectVehicleColor(Context context, String colorCode) {
        Bundle bundle = new Bundle();
        // The color code string is sent under colorCode exactly as received.
        bundle.putString(PARAM_COLOR_CODE, colorCode);

        logEvent(context, DO_SELECT_VEHICLE_COLOR, bundle);
    }

    // ---------------
    // Orders

    public static void logShowOrderHistory(Context context) {
        Bundle bundle = null;
        logEvent(context, SHOW_ORDER_HISTORY, bundle);
    }

    public static void logShowOrderDetails(Context context) {
        Bundle bundle = null;
        logEvent(context, SHOW_ORDER_DETAILS, bundle);
    }

    public static void logDoSendOrderReceipt(Context context) {
        Bundle bundle = null;
        logEvent(context, DO_SEND_ORDER_RECEIPT, bundle);
    }

    public static void logShowFacilities(Context context) {
        Bundle bundle = null;
        logEvent(context, SHOW_FACILITIES, bundle);
    }

    public static void logDoSelectFacilitiesMapView(Context context) {
        Bundle bundle = null;
        logEvent(context, DO_SELECT_FACILITIES_MAP_VIEW, bundle);
    }

    public static void logDoSelectFacilitiesListView(Context context) {
        Bundle bundle = null;
        logEvent(context, DO_SELECT_FACILITIES_LIST_VIEW, bundle);
    }

    /**
     * Although the method name says Show, the event sent is DoViewFacilityDetails.
     */
    public static void logDoShowFacilityDetails(Context context) {
        Bundle bundle = null;
        logEvent(context, DO_VIEW_FACILITY_DETAILS, bundle);
    }

    /**
     * The constant is named SHOW_ZONES, but the event string sent is "ShowParkingZones".
     */
    public static void logShowZones(Context context) {
        Bundle bundle = null;
        logEvent(context, SHOW_ZONES, bundle);
    }

    public static void logDoSelectZonesMapView() {
    }

    /**
     * Sends DoViewZoneDetails, the zone counterpart of logDoShowFacilityDetails.
     */
    public static void logDoShowZoneDetails(Context context) {
        Bundle bundle = null;
        logEvent(context, DO_VIEW_ZONE_DETAILS, bundle);
    }

    public static void logShowUserRegistrationForm(Context context) {
        Bundle bundle = null;
        logEvent(context, SHOW_USER_REGISTRATION_FORM, bundle);
    }

    public static void logDoRegisterUser(Context context) {
        Bundle bundle = null;
        logEvent(context, DO_REGISTER_USER, bundle);
    }

    public static void logDoNavigateToFacility(Context context) {
        Bundle bundle = null;
        logEvent(context, DO_NAVIGATE_TO_FACILITY, bundle);
    }

    public static void logDoServiceMessageActionClick(Context context) {
        Bundle bundle = null;
        logEvent(context, DO_SERVICE_MESSAGE_ACTION_CLICK, bundle);
    }

    public static void logDoServiceMessageDismissClick(Context context) {
        Bundle bundle = null;
        logEvent(context, DO_SERVICE_MESSAGE_DISMISS_CLICK, bundle);
    }

    public static void logDoFieldInfoIconClick(Context context, String fieldName) {
        Bundle bundle = new Bundle();
        // Here VALUE carries a string (the field name), while the other events put a number under
        // the same key.
        bundle.putString(FirebaseAnalytics.Param.VALUE, fieldName);

        logEvent(context, DO_FIELD_INFO_ICON_CLICK, bundle);
    }

    public static void logDoOpenCustomMenuItem(Context context, String url) {
        Bundle bundle = new Bundle();
        // The url goes under a literal "url" key rather than one of the declared parameter
        // constants.
        bundle.putSerializable("url", url);

        logEvent(context, DO_OPEN_CUSTOM_MENU_ITEM, bundle);
    }

    // ---------------
    // Feedback

    public static void logShowFeedback(Context context) {
        Bundle bundle = null;

        logEvent(context, SHOW_FEEDBACK, bundle);
    }

    public static void logDoSendFeedback(Context context) {
        Bundle bundle = null;

        logEvent(context, DO_SEND_FEEDBACK, bundle);
    }

    // Events are only sent when the user has accepted analytics logging
    private static void logEvent(Context context, String eventName, Bundle bundle) {
        // The store is read on every event, so a decision saved by accept or deny applies to the
        // very next event without a restart.
        if (isLoggingEnabled(context)) {
            // The instance is fetched on each call and kept in the static field; only this method
            // and setUserPropertyPartnerId assign it.
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            firebaseAnalytics.logEvent(eventName, bundle);
        }
    }
}
