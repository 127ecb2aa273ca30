/*
 * Drives the start-charging screen. It reads the stored payment options and methods and keeps only
 * the options whose provider list contains the selected connector's provider. On the button press
 * it either asks for a payment card, shows a chooser, or starts charging directly. Charging goes
 * through the charge facade on an IO thread, the returned active charge is stored there, and the
 * activity finishes with it as its result. Options chosen or added in other screens come back
 * through onActivityResult, which starts charging right away, and the activity must call onStart
 * so the connector and filtered list are current.
 */
package no.evralia.cardboard.main.charging;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import hugo.weaving.DebugLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.R;
import no.evralia.cardboard.firebaseanalytics.FbAnalytics;
import no.evralia.cardboard.main.charging.active.ChargeFacade;
import no.evralia.cardboard.main.charging.domain.ActiveCharge;
import no.evralia.cardboard.main.charging.domain.Connector;
import no.evralia.cardboard.main.payment.PaymentMethod;
import no.evralia.cardboard.main.payment.PaymentOption;
import no.evralia.cardboard.main.payment.PaymentOptionBundleManager;
import no.evralia.cardboard.main.payment.add.AddPaymentOptionActivity;
import no.evralia.cardboard.main.payment.overview.PaymentOverviewActivity;
import no.evralia.cardboard.main.payment.select.SelectPaymentActivity;
import no.evralia.cardboard.main.payment.store.PaymentMethodStore;
import no.evralia.cardboard.main.payment.store.PaymentOptionStore;
import no.evralia.cardboard.utils.error.ErrorHandler;
import no.evralia.cardboard.utils.messages.DialogFactory;

/**
 * Acts as the click listener for the add-payment-card dialog shown from startChargingBtnClicked.
 */
class StartChargingPresenter implements DialogInterface.OnClickListener {

    /**
     * Both codes get the same handling in onActivityResult: the option is read from the extras and
     * charging starts at once.
     */
    private static final int REQUEST_CODE_SELECT_PAYMENT = 103;
    private static final int REQUEST_CODE_ADD_PAYMENT = 104;

    /**
     * The activity is held weakly so the presenter does not keep it alive, and every access goes
     * through getActivity.
     */
    private final WeakReference<StartChargingActivity> activityWeakReference;
    private final PaymentOptionStore paymentOptionStore;
    private List<PaymentOption> allPaymentOptions;
    private List<PaymentMethod> paymentMethods;

    /**
     * Rebuilt in place by filterPaymentOptionsForZone, so it is never null and is cleared before
     * each rebuild.
     */
    private List<PaymentOption> paymentOptionsForSelectedZone = new ArrayList<>();
    private Connector selectedConnector;
    /**
     * Only set when exactly one option matches the zone or when a screen returns one, and left
     * unchanged when the filter finds none.
     */
    private PaymentOption selectedPaymentOption;

    private Disposable startChargeDisposable;

    private ErrorHandler errorHandler;

    private ChargeFacade chargeFacade;

    StartChargingPresenter(StartChargingActivity startChargingActivity,
                           PaymentOptionStore paymentOptionStore,
                           ChargeFacade chargeFacade,
                           ErrorHandler errorHandler) {
        activityWeakReference = new WeakReference<>(startChargingActivity);
        this.errorHandler = errorHandler;
        this.chargeFacade = chargeFacade;
        this.paymentOptionStore = paymentOptionStore;
        // At construction selectedConnector is still null, so this filter leaves the zone list
        // empty until onStart runs it again with a connector.
        fetchPaymentOptions();
        fetchPaymentMethods();
    }

    public void onStart(Context context) {
        getActivity().chargingZonePickerView.populateRecentConnector();
        getActivity().vehiclePickerView.setVehicleFromStore(context);
        // The connector must be read after populateRecentConnector so the filter below uses the
        // restored zone's provider.
        selectedConnector = getActivity().chargingZonePickerView.getSelectedConnector();
        filterPaymentOptionsForZone(allPaymentOptions);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without data are ignored, which leaves the current
        // selection as it was.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_PAYMENT:
                case REQUEST_CODE_ADD_PAYMENT:
                    setPaymentFromResult(data.getExtras());
                    startChargingWithCurrentSelection();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Zone and vehicle are checked first, then zero matching options show the add-card dialog,
     * more than one opens the chooser, and exactly one (already auto-selected) starts charging.
     */
    void startChargingBtnClicked() {
        if (inputIsValid()) {
            if (validPaymentOption()) {
                if (hasMultiplePaymentOptionsForProvider()) {
                    launchSelectPaymentOptionActivity();
                } else {
                    startChargingWithCurrentSelection();
                }
            } else {
                DialogFactory.showAddPaymentCardDialog(getActivity(),
                        getActivity().getString(R.string.add_payment_option_title),
                        "Legg til betalingskort", this).show();
                FbAnalytics.logShowMustAddPayment(getActivity());
            }
        }
    }

    /**
     * Disposing the pending start-charge subscription stops its main-thread callback from touching
     * the activity afterwards.
     */
    void unSubscribe() {
        disposeDisposable();
    }

    private void launchSelectPaymentOptionActivity() {
        Intent intent = SelectPaymentActivity.createLaunchIntent(getActivity(), paymentOptionsForSelectedZone);
        getActivity().startActivityForResult(intent, REQUEST_CODE_SELECT_PAYMENT);
        FbAnalytics.logShowSelectPayment(getActivity());
    }

    @DebugLog
    private void startChargingWithCurrentSelection() {
        // The button stays disabled until a result arrives, so repeated taps cannot start a second
        // charge.
        getActivity().startChargingButton.setEnabled(false);
        getActivity().showProgressStartCharging();
        getActivity().vehiclePickerView.saveVehicleSelection();
        String regNumber = getActivity().vehiclePickerView.getRegNumber();

        // doOnNext sits before observeOn, so the active charge is persisted through addOrUpdate on
        // the IO thread before the UI sees it.
        startChargeDisposable = chargeFacade.rxStartCharge(selectedConnector.id, regNumber, selectedConnector.chargingZoneId, selectedPaymentOption.getReferenceId())
                .subscribeOn(Schedulers.io())
                .doOnNext(result -> {
                    if (result instanceof ActiveCharge) {
                        chargeFacade.addOrUpdate((ActiveCharge) result);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    getActivity().dismissProgress();
                    getActivity().startChargingButton.setEnabled(true);
                    if (result instanceof ActiveCharge) {
                        FbAnalytics.logDoStartCharging(getActivity(), selectedConnector.chargingZoneId);
                        finishWithActiveCharge((ActiveCharge) result);
                    } else if (result instanceof Exception) {
                        errorHandler.handleError((Exception) result);
                    }
                });
    }

    /**
     * Both checks always run, so a missing zone and a missing vehicle are flagged together rather
     * than one at a time.
     */
    private boolean inputIsValid() {
        boolean isValid = true;
        if (!validChargingZone()) {
            getActivity().chargingZonePickerView.setChargingZoneError();
            isValid = false;
        }
        if (!validVehicle()) {
            getActivity().vehiclePickerView.setVehicleError();
            isValid = false;
        }
        return isValid;
    }

    private boolean validChargingZone() {
        return selectedConnector != null && selectedConnector.id != null;
    }

    private boolean validVehicle() {
        return getActivity().vehiclePickerView.hasValidVehicleInput();
    }

    private boolean validPaymentOption() {
        // One or more options for the zone counts as payable.
        int optionCount = paymentOptionsForSelectedZone.size();
        return optionCount >= 1;
    }

    private boolean hasMultiplePaymentOptionsForProvider() {
        return paymentOptionsForSelectedZone.size() > 1;
    }

    private void fetchPaymentOptions() {
        allPaymentOptions = paymentOptionStore.getPaymentOptions();
        if (allPaymentOptions != null) {
            filterPaymentOptionsForZone(allPaymentOptions);
        }
    }

    /**
     * Example: options A with providers [p1, p2] and B with [p2], connector provider p2, gives [A,
     * B]. An option that lists the same provider twice is added twice.
     */
    private void filterPaymentOptionsForZone(List<PaymentOption> paymentOptions) {
        paymentOptionsForSelectedZone.clear();
        if (selectedConnector != null && selectedConnector.providerId != null) {
            for (PaymentOption paymentOption : paymentOptions) {
                for (String providerId : paymentOption.parkingProviders) {
                    if (providerId.equals(selectedConnector.providerId)) {
                        paymentOptionsForSelectedZone.add(paymentOption);
                    }
                }
            }
        }
        // A single match is selected automatically, so the button can start charging without the
        // chooser.
        if (paymentOptionsForSelectedZone.size() == 1) {
            setSelectedPaymentOption(paymentOptionsForSelectedZone.get(0));
        }
    }

    /**
     * The option comes from the returned extras, so this runs for both the chooser and the
     * add-option screen.
     */
    private void setPaymentFromResult(Bundle bundle) {
        PaymentOption option = PaymentOptionBundleManager.extractPaymentOption(bundle);
        setSelectedPaymentOption(option);
    }

    private void setSelectedPaymentOption(PaymentOption paymentOption) {
        selectedPaymentOption = paymentOption;
    }

    private void disposeDisposable() {
        if (startChargeDisposable != null && !startChargeDisposable.isDisposed()) {
            startChargeDisposable.dispose();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The first stored payment method is used both for the agreement check and for the
        // add-option launch.
        final PaymentMethod paymentMethod = createFilteredPaymentMethods(paymentMethods);
        if (PaymentOverviewActivity.shouldShowAgreement(getActivity(), paymentMethod)) {
            // If an agreement is needed, the add screen opens only from the agreement dialog's
            // listener, after acceptance is recorded for that method.
            PaymentOverviewActivity.showAgreementDialog(getActivity(), paymentMethod,
                    (clickedDialog, clickedWhich) -> {
                        PaymentOverviewActivity.setAgreementAcceptedForProvider(paymentMethod, getActivity());
                        launchAddPaymentOption(paymentMethod);
                    });
        } else {
            launchAddPaymentOption(createFilteredPaymentMethods(paymentMethods));
        }
    }

    private void fetchPaymentMethods() {
        // A new store is built from the activity each time, so this depends on the activity still
        // being reachable during construction.
        PaymentMethodStore paymentMethodStore = new PaymentMethodStore(getActivity());
        paymentMethods = paymentMethodStore.getPaymentMethods();
    }

    private PaymentMethod createFilteredPaymentMethods(List<PaymentMethod> paymentMethods) {
        // Returns the element at index 0 of the given list without any filtering.
        return paymentMethods.get(0);
    }

    private void launchAddPaymentOption(PaymentMethod paymentMethod) {
        final Intent intent = AddPaymentOptionActivity.createLaunchIntent(getActivity());
        // The add-option screen receives the chosen method under this extra key.
        intent.putExtra("EXTRA_PAYMENT_METHOD", paymentMethod);
        getActivity().startActivityForResult(intent, REQUEST_CODE_ADD_PAYMENT);
    }

    private void finishWithActiveCharge(ActiveCharge activeCharge) {
        final Intent resultIntent = new Intent();
        // The caller gets the active charge as a bundle through the result intent with RESULT_OK.
        resultIntent.putExtras(ChargingBundleManager.createBundle(activeCharge));
        getActivity().setResult(Activity.RESULT_OK, resultIntent);
        getActivity().finish();
    }

    private StartChargingActivity getActivity() {
        // Returns whatever the weak reference still holds, and every other method dereferences it
        // without a check.
        return activityWeakReference.get();
    }
}
