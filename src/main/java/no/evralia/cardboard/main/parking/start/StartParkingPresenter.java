/*
 * Drives the start-parking screen. The constructor reads the stored zone service, providers,
 * payment options and payment methods, and keeps the payment options that serve the current zone's
 * provider. The start button first validates zone, vehicle and duration. It then starts parking
 * directly, opens a picker when several payment options match, or prompts the user to add a
 * payment method when none match. Child screens are opened with request codes, and their results
 * return through onActivityResult. Parking is started on an IO thread, saved, and handed back to
 * the caller as the activity result; pending subscriptions are disposed when the view detaches.
 */
package no.evralia.cardboard.main.parking.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.R;
import no.evralia.cardboard.firebaseanalytics.FbAnalytics;
import no.evralia.cardboard.login.services.client.ProviderInfoService;
import no.evralia.cardboard.login.services.client.ZonesService;
import no.evralia.cardboard.login.services.client.store.ClientServicesStore;
import no.evralia.cardboard.login.services.client.store.ProviderInfoServiceStore;
import no.evralia.cardboard.main.history.ProviderInfo;
import no.evralia.cardboard.main.parking.Parking;
import no.evralia.cardboard.main.parking.comm.ParkingFacade;
import no.evralia.cardboard.main.parking.zone.ParkingZone;
import no.evralia.cardboard.main.parking.zone.ParkingZoneBundleManager;
import no.evralia.cardboard.main.parking.zone.SelectParkingZoneActivity;
import no.evralia.cardboard.main.parking.zone.comm.ParkingZonesFacade;
import no.evralia.cardboard.main.parking.zone.suggest.ParkingZoneSuggestionFacade;
import no.evralia.cardboard.main.parking.zone.view.ParkingZonePicker;
import no.evralia.cardboard.main.payment.PaymentMethod;
import no.evralia.cardboard.main.payment.PaymentOption;
import no.evralia.cardboard.main.payment.PaymentOptionBundleManager;
import no.evralia.cardboard.main.payment.add.AddPaymentOptionActivity;
import no.evralia.cardboard.main.payment.overview.PaymentOverviewActivity;
import no.evralia.cardboard.main.payment.select.SelectPaymentActivity;
import no.evralia.cardboard.main.payment.store.PaymentMethodStore;
import no.evralia.cardboard.main.payment.store.PaymentOptionStore;
import no.evralia.cardboard.main.vehicle.Vehicle;
import no.evralia.cardboard.main.vehicle.select.SelectVehicleActivity;
import no.evralia.cardboard.main.vehicle.select.VehicleBundleManager;
import no.evralia.cardboard.utils.ParkoLog;
import no.evralia.cardboard.utils.error.ErrorHandler;
import no.evralia.cardboard.utils.messages.DialogFactory;

public class StartParkingPresenter implements StartParkingContract.Presenter {

    private static final ParkoLog logger = new ParkoLog();

    /**
     * Request codes tell onActivityResult which child screen returned; the select-payment and
     * add-payment codes share one handling branch.
     */
    private static final int REQUEST_CODE_SELECT_VEHICLE = 101;
    private static final int REQUEST_CODE_SELECT_ZONE = 102;
    private static final int REQUEST_CODE_SELECT_PAYMENT = 103;
    private static final int REQUEST_CODE_ADD_PAYMENT = 104;

    /**
     * The activity is held only weakly, and every access goes through getActivity, which returns
     * whatever the reference still holds.
     */
    private final WeakReference<StartParkingActivity> activityWeakReference;
    private final StartParkingContract.View view;
    /**
     * Current zone, or null when none is chosen. It comes from the picker at construction, from
     * the zone screen's result, or is a bare zone built from typed text.
     */
    private ParkingZone parkingZone;

    private ParkingZoneSuggestionFacade parkingZoneSuggestionFacade;
    private Disposable startParkingDisposable;
    private Disposable updateParkingZonePriceInfoDisposable;
    private ErrorHandler errorHandler;

    private ZonesService zonesService;

    private List<ProviderInfo> parkingProviders;
    private List<PaymentOption> allPaymentOptions;
    /**
     * Options whose providers match the current zone. Its size picks the start branch: 0 shows the
     * add-payment dialog, 1 starts parking at once, and more than 1 opens the payment picker.
     */
    private List<PaymentOption> paymentOptionsForSelectedZone = new ArrayList<>();
    private List<PaymentMethod> paymentMethods;
    /**
     * Set only when filtering leaves exactly one option, or from a payment screen's result; for a
     * free zone it may still be null when parking starts.
     */
    private PaymentOption selectedPaymentOption;

    /**
     * Written as a side effect of getDurationMinutesFromTimePicker and read only when logging a
     * successful start.
     */
    private long firebaseLoggingParkingDurationMinutes;
    private boolean firebaseLoggingIsContinousParking;
    private ParkingFacade parkingFacade;

    /**
     * The order of the fetch calls matters: zonesService must be loaded before
     * fetchPaymentOptions, which reads it through canSelectParkingZones, and parkingProviders must
     * be loaded before filtering, which walks it when the zone has no provider.
     * requestZoneSuggestions replaces the suggestion facade passed in here with a newly built one.
     */
    StartParkingPresenter(StartParkingActivity activity, StartParkingContract.View startParkingView, ParkingFacade parkingFacade, ParkingZoneSuggestionFacade parkingZoneSuggestionFacade, ErrorHandler errorHandler) {
        this.activityWeakReference = new WeakReference<>(activity);
        this.view = startParkingView;
        this.parkingFacade = parkingFacade;
        this.parkingZoneSuggestionFacade = parkingZoneSuggestionFacade;
        this.errorHandler = errorHandler;
        this.getParkingZonesService();
        this.fetchParkingProviders();
        this.fetchPaymentOptions();
        this.fetchPaymentMethods();
        this.requestZoneSuggestions();
    }

    @Override
    public void onViewAttached() {
    }

    @Override
    public void onViewResumed() {
    }

    @Override
    public void onViewDetached() {
        // Disposing the start and price subscriptions stops their callbacks from reaching a view
        // that is no longer attached.
        this.disposeDisposable();
    }

    @Override
    public void onStop() {
        // Progress is hidden, location-based zone suggestions are stopped and the time picker's
        // background tasks are cancelled while the screen is not visible.
        view.onDismissProgress();
        this.cancelSuggestionUpdates();
        this.getActivity().parkingTimePicker.cancelRunningTasks();
    }

    @Override
    public void onResume() {
        // The end time and the price text are refreshed each time the screen comes back, since
        // either may have changed while it was hidden.
        this.getActivity().parkingTimePicker.updateEndTimeView();
        this.updatePriceInfo();
    }

    @Override
    public void onStart(Context context) {
        this.getActivity().vehiclePickerView.setVehicleFromStore(context);
        // The duration picker is shown only when the facade reports that the user may choose a
        // duration.
        this.view.showTimePicker(parkingFacade.canUserSelectParkingDuration());
    }

    @Override
    public void onSelectVehicleClicked() {
        Intent launchIntent = SelectVehicleActivity.createLaunchIntent(this.getActivity());
        this.getActivity().startActivityForResult(launchIntent, REQUEST_CODE_SELECT_VEHICLE);
    }

    @Override
    public void onSelectZoneClicked() {
        ParkingZone selectedParkingZone = this.getActivity().zonePickerView.getSelectedParkingZone();
        // The current picker zone is passed along so the zone screen can start from it.
        Intent launchIntent = SelectParkingZoneActivity.createLaunchIntent(this.getActivity(), this.zonesService, selectedParkingZone);
        this.getActivity().startActivityForResult(launchIntent, REQUEST_CODE_SELECT_ZONE);
    }

    @Override
    public void onZoneInputTextChanged(CharSequence s) {
        // Empty text is ignored, so clearing the field keeps the last zone.
        if (!TextUtils.isEmpty(s)) {
            view.onUpdateTimePickerForZone(s.toString());
            // A typed zone creates a bare zone when none is set yet or when the typed id differs
            // from the one the field shows for the current zone (its display id, else its zone
            // id). It has just an id, with no provider, price or free-parking flag.
            if (parkingZoneNotSet() || !s.toString().equalsIgnoreCase(
                    parkingZone.displayId != null ? parkingZone.displayId : parkingZone.zoneId)) {
                // Payment options are refiltered only when a zone already existed. For example,
                // with a zone whose display id is 12, typing 12 changes nothing, while typing 13
                // builds a bare zone with id 13 and no provider, so filtering falls back to all
                // known providers. The first typed zone leaves the options computed at
                // construction untouched.
                boolean replacesZone = !parkingZoneNotSet();
                parkingZone = new ParkingZone();
                parkingZone.zoneId = s.toString();
                if (replacesZone) {
                    filterPaymentOptionsForZone(allPaymentOptions);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, and results without data, leave the current selection as it was.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_VEHICLE:
                    setVehicleFromResult(data.getExtras());
                    break;
                case REQUEST_CODE_SELECT_ZONE:
                    setZoneFromResult(data.getExtras());
                    break;
                case REQUEST_CODE_SELECT_PAYMENT:
                // Both payment results fall through to the same steps. The user already pressed
                // start before either screen opened, so the chosen option is stored, the vehicle
                // is saved and parking starts immediately.
                case REQUEST_CODE_ADD_PAYMENT:
                    setPaymentFromResult(data.getExtras());
                    getActivity().vehiclePickerView.saveVehicleSelection();
                    startParkingWithCurrentSelection();
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Forwarded because the suggestion facade is the part that asked for the permission.
        parkingZoneSuggestionFacade.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void cancelSuggestionUpdates() {
        // The facade is checked for null before use.
        if (parkingZoneSuggestionFacade != null) {
            parkingZoneSuggestionFacade.cancelSuggestionUpdates();
        }
    }

    /**
     * The zone is replaced, shown in the view, and only then is the time picker updated with the
     * id the picker reports. Options are refiltered last so they match the new zone's provider.
     */
    private void setZoneFromResult(Bundle extras) {
        ParkingZone parkingZone = ParkingZoneBundleManager.extractParkingZone(extras);
        this.parkingZone = parkingZone;
        view.onZoneSelected(parkingZone);
        view.onUpdateTimePickerForZone(this.getActivity().zonePickerView.findParkingZoneId());
        filterPaymentOptionsForZone(allPaymentOptions);
    }

    private void setVehicleFromResult(Bundle extras) {
        Vehicle vehicle = VehicleBundleManager.extractVehicle(extras);
        // A result without a vehicle is ignored.
        if (vehicle != null) {
            view.onVehicleSelected(vehicle);
            view.onUpdateTimePickerForVehicle(vehicle.regNumber);
        }
    }

    private void setPaymentFromResult(Bundle extras) {
        PaymentOption selectedPaymentOption = PaymentOptionBundleManager.extractPaymentOption(extras);
        setSelectedPaymentOption(selectedPaymentOption);
    }

    @Override
    public void onStartParkingClicked() {
        // Nothing proceeds unless zone, vehicle and duration all pass; inputIsValid has already
        // marked each failing field.
        if (inputIsValid()) {
            // A free zone skips every payment check and starts parking with whatever option,
            // possibly null, is selected.
            if (isFreeParkingZone()) {
                this.getActivity().vehiclePickerView.saveVehicleSelection();
                view.setStartParkingButtonEnabled(false);
                startParkingWithCurrentSelection();
            } else {
                if (validPaymentOption()) {
                    if (hasMultiplePaymentOptionsForProvider()) {
                        launchSelectPaymentOptionActivity();
                    } else {
                        this.getActivity().vehiclePickerView.saveVehicleSelection();
                        view.setStartParkingButtonEnabled(false);
                        startParkingWithCurrentSelection();
                    }
                } else {
                    // Reached when no payment option serves the zone. On confirm, the method
                    // matching the zone's provider (or else the first method) is chosen. If that
                    // method needs an agreement, acceptance is recorded before the add-payment
                    // screen opens; otherwise the screen opens at once.
                    DialogFactory.showAddPaymentCardDialog(getActivity(),
                            getActivity().getString(R.string.add_payment_option_title),
                            createAddPaymentDialogText(),
                            (dialog, which) -> {
                                final PaymentMethod paymentMethod = createFilteredPaymentMethods(paymentMethods);
                                if (PaymentOverviewActivity.shouldShowAgreement(getActivity(), paymentMethod)) {
                                    PaymentOverviewActivity.showAgreementDialog(
                                            getActivity(),
                                            paymentMethod,
                                            (dialog1, which1) -> {
                                                PaymentOverviewActivity.setAgreementAcceptedForProvider(paymentMethod,
                                                        getActivity());
                                                launchAddPaymentOption(paymentMethod);
                                            });
                                } else {
                                    launchAddPaymentOption(createFilteredPaymentMethods(paymentMethods));
                                }
                            }).show();
                    // Logged as soon as the dialog is shown, whatever the user then does.
                    FbAnalytics.logShowMustAddPayment(getActivity());
                }
            }
        }
    }

    private boolean hasMultiplePaymentOptionsForProvider() {
        return paymentOptionsForSelectedZone.size() > 1;
    }

    private void launchSelectPaymentOptionActivity() {
        Intent launchIntent = SelectPaymentActivity.createLaunchIntent(
                getActivity(),
                paymentOptionsForSelectedZone);
        getActivity().startActivityForResult(launchIntent, REQUEST_CODE_SELECT_PAYMENT);
        FbAnalytics.logShowSelectPayment(getActivity());
    }

    private void startParkingWithCurrentSelection() {
        // The button stays disabled while the request runs and is re-enabled on every emission,
        // whether success or error.
        view.setStartParkingButtonEnabled(false);
        view.onShowProgress(this.getActivity().getString(R.string.start_parking_progress));
        ParkingZonePicker zonePickerView = this.getActivity().zonePickerView;
        String parkingZoneId = zonePickerView.findParkingZoneId();
        String parkingZoneDisplayId = zonePickerView.findParkingZoneDisplayId();
        String vehicleRegNumber = this.getActivity().vehiclePickerView.getRegNumber();
        // Null means open-ended parking; the call also updates the analytics fields used after a
        // successful start.
        Long durationMinutes = getDurationMinutesFromTimePicker();
        PaymentOption selectedPaymentOption = this.selectedPaymentOption;
        // rxStartParking emits either a Parking or an Exception as an item. On the IO thread a
        // Parking is saved and its notifications are scheduled before the item moves to the main
        // thread. There, the Parking leads to analytics and finishing the screen, and an Exception
        // goes to the error handler.
        startParkingDisposable = parkingFacade.rxStartParking(this.getActivity(),
                parkingZoneId,
                parkingZoneDisplayId,
                vehicleRegNumber,
                durationMinutes,
                selectedPaymentOption)
                .subscribeOn(Schedulers.io()).doOnNext(o -> {
                         if (o instanceof Parking) {
                             parkingFacade.addOrUpdate((Parking) o);
                             parkingFacade.launchStartParkingNotifications((Parking) o, durationMinutes);
                         }
                     }
                ).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
                    view.onDismissProgress();
                    view.setStartParkingButtonEnabled(true);
                    if (o instanceof Parking) {
                        FbAnalytics.logDoStartParking(getActivity(),
                                firebaseLoggingIsContinousParking,
                                getParkingZoneId(),
                                firebaseLoggingParkingDurationMinutes);
                        finishWithActiveParking((Parking) o);
                    } else if (o instanceof Exception) {
                        errorHandler.handleError((Exception) o);
                    }
                }
        );
    }

    /**
     * The stored zone's id is preferred; the picker's id is the fallback when no zone object is
     * held.
     */
    private String getParkingZoneId() {
        return parkingZone != null ? parkingZone.zoneId : this.getActivity().zonePickerView.findParkingZoneId();
    }

    private boolean inputIsValid() {
        // The checks are not short-circuited, so every invalid field shows its error in one pass.
        boolean isValid = true;
        if (!validParkingZone()) {
            view.onParkingZoneError();
            isValid = false;
        }
        if (!validVehicle()) {
            view.onVehicleError();
            isValid = false;
        }
        if (!validDuration()) {
            view.onParkingTimeError();
            isValid = false;
        }
        return isValid;
    }

    private boolean validVehicle() {
        return this.getActivity().vehiclePickerView.hasValidVehicleInput();
    }

    private boolean validParkingZone() {
        String parkingZoneId = this.getActivity().zonePickerView.findParkingZoneId();
        return !TextUtils.isEmpty(parkingZoneId);
    }

    private boolean validPaymentOption() {
        int size = paymentOptionsForSelectedZone.size();
        return size >= 1;
    }

    private boolean isFreeParkingZone() {
        return parkingZone != null && parkingZone.hasFreeParking;
    }

    private boolean validDuration() {
        Long durationMinutes = getDurationMinutesFromTimePicker();
        // Open-ended parking (null) is valid, while a limited duration must be positive. For
        // example, a limited picker showing 0 minutes fails and triggers the time error.
        return durationMinutes == null || (durationMinutes > 0);
    }

    private Long getDurationMinutesFromTimePicker() {
        Long durationMinutes = null;
        // Limited time sets the analytics flag to not continuous and records the minutes.
        // Open-ended time records continuous with 0 minutes.
        if (this.getActivity().parkingTimePicker.isLimitedTime()) {
            firebaseLoggingIsContinousParking = false;
            firebaseLoggingParkingDurationMinutes = this.getActivity().parkingTimePicker.getTotalMinutes();
            durationMinutes = (long) this.getActivity().parkingTimePicker.getTotalMinutes();
        } else {
            firebaseLoggingIsContinousParking = true;
            firebaseLoggingParkingDurationMinutes = 0;
        }
        return durationMinutes;
    }

    private String createAddPaymentDialogText() {
        final String providerId;
        // The zone's provider is used when a zone is set; otherwise the first known provider is
        // used.
        if (parkingZone != null) {
            providerId = parkingZone.providerId;
        } else {
            providerId = parkingProviders.get(0).id;
        }

        final String dialogText;
        final String providerName;
        // When the provider is found, its name is inserted into the message; otherwise the generic
        // fallback text is used.
        if ((providerName = getProviderNameForZone(providerId)) != null) {
            dialogText = String.format(getActivity().getString(R.string.add_payment_option_for_parking_text),
                    providerName);
        } else {
            dialogText = getActivity().getString(R.string.add_payment_option_for_parking_fallback_text);
        }

        return dialogText;
    }

    private String getProviderNameForZone(String providerId) {
        // Returns null when there are no providers or none has a matching id; the comparison calls
        // equals on each provider's id.
        if (parkingProviders != null && !parkingProviders.isEmpty()) {
            for (ProviderInfo providerInfo : parkingProviders) {
                if (providerInfo.id.equals(providerId)) {
                    return providerInfo.name;
                }
            }
        }
        return null;
    }

    private boolean parkingZoneNotSet() {
        return parkingZone == null;
    }

    private void updatePriceInfo() {
        // Price text appears only when the duration cannot be chosen and a zone is set; in every
        // other case null is passed to clear it. A zone without price text shows a fetching
        // placeholder while the zone list is loaded.
        if (!parkingFacade.canUserSelectParkingDuration() && parkingZone != null) {
            String txt = parkingZone.priceInformation;
            if (txt == null) {
                view.showPriceInformation(this.getActivity().getString(R.string.parking_zone_price_info_fetching));
                updateParkingZonePriceInfo();
            } else {
                view.showPriceInformation(txt);
            }
        } else {
            view.showPriceInformation(null);
        }
    }

    private void updateParkingZonePriceInfo() {
        // The cached zone list is used first, and the network is called only when there is no
        // cache. The work runs on the IO thread and the result is handled on the main thread.
        updateParkingZonePriceInfoDisposable = Single.fromCallable(() -> {
            ParkingZonesFacade facade = new ParkingZonesFacade(getActivity(), zonesService);
            List<ParkingZone> parkingZones = facade.getCachedResponse();
            if (parkingZones == null) {
                parkingZones = facade.fetchZones(true);
            }
            return parkingZones;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(parkingZones -> {
            // The field's zoneId is read when the list arrives; inside the loop the name
            // parkingZone refers to the loop variable. The first case-insensitive id match with
            // price text is shown, an empty string is shown when there is none, and failures are
            // only logged.
            String zoneId = parkingZone.zoneId;
            for (ParkingZone parkingZone : parkingZones) {
                if (zoneId.equalsIgnoreCase(parkingZone.zoneId) && parkingZone.priceInformation != null) {
                    view.showPriceInformation(parkingZone.priceInformation);
                    return;
                }
            }
            view.showPriceInformation("");
        }, throwable -> logger.w("Fetching packing zones failed : " + throwable.toString()));
    }

    private void disposeDisposable() {
        // Each subscription is disposed only if it exists and is still active; the price
        // subscription reference is also cleared.
        if (startParkingDisposable != null && !startParkingDisposable.isDisposed()) {
            this.startParkingDisposable.dispose();
        }
        if (updateParkingZonePriceInfoDisposable != null && !updateParkingZonePriceInfoDisposable.isDisposed()) {
            updateParkingZonePriceInfoDisposable.dispose();
            updateParkingZonePriceInfoDisposable = null;
        }
    }

    private void launchAddPaymentOption(PaymentMethod paymentMethod) {
        Intent intent = AddPaymentOptionActivity.createLaunchIntent(getActivity());
        // The chosen payment method travels to the add screen under this extra key.
        intent.putExtra("EXTRA_PAYMENT_METHOD", paymentMethod);
        getActivity().startActivityForResult(intent, REQUEST_CODE_ADD_PAYMENT);
    }

    private PaymentMethod createFilteredPaymentMethods(List<PaymentMethod> paymentMethods) {
        // Returns the first method whose provider list contains the zone's provider, otherwise the
        // first method in the list.
        for (PaymentMethod method : paymentMethods) {
            for (String providerId : method.parkingProviders) {
                if (providerId.equals(parkingZone.providerId)) {
                    return method;
                }
            }
        }
        return paymentMethods.get(0);
    }

    private void getParkingZonesService() {
        // The service read here decides through canSelectParkingZones whether zones are
        // selectable, and it is passed to the zone screen and the zone facade.
        ClientServicesStore store = new ClientServicesStore(getActivity());
        zonesService = store.getZonesService();
    }

    private void fetchParkingProviders() {
        ProviderInfoServiceStore store = new ProviderInfoServiceStore(getActivity());
        ProviderInfoService providerInfoResponse = (ProviderInfoService) store.get();
        // The stored provider info is cast to ProviderInfoService and its provider list is kept
        // for name lookups and filtering.
        parkingProviders = providerInfoResponse.providers;
    }

    private void fetchPaymentOptions() {
        PaymentOptionStore paymentOptionStore = new PaymentOptionStore(getActivity());
        allPaymentOptions = paymentOptionStore.getPaymentOptions();
        // The initial zone is whatever the picker already holds when the presenter is built.
        parkingZone = this.getActivity().zonePickerView.getSelectedParkingZone();

        if (parkingZone != null) {
            filterPaymentOptionsForZone(allPaymentOptions);
        } else {
            // With no zone, zones that cannot be selected, and exactly one stored option, that
            // option becomes the sole candidate, so start goes straight to parking.
            if (!canSelectParkingZones() && allPaymentOptions.size() == 1) {
                paymentOptionsForSelectedZone.clear();
                paymentOptionsForSelectedZone.add(allPaymentOptions.get(0));
            }
        }
    }

    /**
     * Keeps the payment options that belong to the zone's provider, or to any known provider
     * when the zone has no provider. A single match becomes the selected payment option.
     */
    private void filterPaymentOptionsForZone(List<PaymentOption> paymentOptions) {
        // Example: zone provider p1 with options A[p1], B[p2] and C[p1,p3] keeps A and C. Two
        // options remain, so none is selected automatically and start opens the picker.
        paymentOptionsForSelectedZone.clear();
        if (parkingZone.providerId != null) {
            for (PaymentOption option : paymentOptions) {
                for (String providerId : option.parkingProviders) {
                    if (providerId.equals(parkingZone.providerId)) {
                        paymentOptionsForSelectedZone.add(option);
                    }
                }
            }
        } else {
            for (PaymentOption option : paymentOptions) {
                for (String providerId : option.parkingProviders) {
                    for (ProviderInfo providerInfo : parkingProviders) {
                        // An option that covers several known providers is listed once.
                        if (providerId.equals(providerInfo.id) && !paymentOptionsForSelectedZone.contains(option)) {
                            paymentOptionsForSelectedZone.add(option);
                        }
                    }
                }
            }
        }
        // With zero or several matches the previous selection is kept as it was.
        if (paymentOptionsForSelectedZone.size() == 1) {
            setSelectedPaymentOption(paymentOptionsForSelectedZone.get(0));
        }
    }

    private boolean canSelectParkingZones() {
        // Zones count as selectable only when the service exists and has a non-empty path.
        return zonesService != null && !TextUtils.isEmpty(zonesService.servicePath);
    }

    private void setSelectedPaymentOption(PaymentOption selectedPaymentOption) {
        this.selectedPaymentOption = selectedPaymentOption;
    }

    private void fetchPaymentMethods() {
        PaymentMethodStore paymentMethodStore = new PaymentMethodStore(getActivity());
        paymentMethods = paymentMethodStore.getPaymentMethods();
    }

    private void requestZoneSuggestions() {
        // The facade is built here with a null second argument, and updates are requested at once
        // using the activity.
        this.parkingZoneSuggestionFacade = new ParkingZoneSuggestionFacade(getActivity(), null);
        parkingZoneSuggestionFacade.requestSuggestionUpdates(getActivity());
    }

    StartParkingActivity getActivity() {
        // Returns the activity, or null once the weak reference has been cleared.
        return this.activityWeakReference.get();
    }

    private void finishWithActiveParking(Parking parking) {
        // The new parking goes back to the calling screen in the result bundle with RESULT_OK, and
        // this screen closes.
        Intent intent = new Intent();
        intent.putExtras(ParkingBundleManager.createBundle(parking));
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
