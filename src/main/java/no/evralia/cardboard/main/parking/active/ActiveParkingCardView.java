/*
 * Shows one parking as a card with zone, vehicle, end time, a countdown or completed summary, and
 * stop, remove and extend buttons. bindFromConfig creates a ParkingStateManager, binds the parking
 * and any saved draft, then either handles a pending push event or asks the manager to check
 * state. State changes come back through onParkingStateChanged, which refreshes labels and button
 * visibilities. Extending is two-step: the first press copies the parking into editModeParking,
 * the time picker shifts that copy's end date, and the second press sends the minute difference to
 * the listener. The edit-mode flag is persisted per parking id in EditModeStore.
 */
package no.evralia.cardboard.main.parking.active;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import hugo.weaving.DebugLog;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import no.evralia.cardboard.R;
import no.evralia.cardboard.firebaseanalytics.FbAnalytics;
import no.evralia.cardboard.login.services.client.SettingsService;
import no.evralia.cardboard.login.services.client.store.ClientServicesStore;
import no.evralia.cardboard.main.home.config.parking.ParkingCardConfig;
import no.evralia.cardboard.main.home.config.parking.ParkingCardConfigChangeListener;
import no.evralia.cardboard.main.parking.Parking;
import no.evralia.cardboard.main.parking.start.price.CurrencyDecimalMode;
import no.evralia.cardboard.main.parking.start.price.CurrencyFormatter;
import no.evralia.cardboard.main.parking.start.time.ParkingTimePickerListener;
import no.evralia.cardboard.main.parking.state.ParkingState;
import no.evralia.cardboard.main.parking.state.ParkingStateListener;
import no.evralia.cardboard.main.parking.state.ParkingStateManager;
import no.evralia.cardboard.main.parking.store.ParkingStore;
import no.evralia.cardboard.main.vehicle.Vehicle;
import no.evralia.cardboard.main.vehicle.store.VehicleStore;
import no.evralia.cardboard.push.message.ParkingPushEvent;
import no.evralia.cardboard.view.Action;
import no.evralia.cardboard.utils.ParkoLog;
import no.evralia.cardboard.utils.TimeHelper;
import no.evralia.cardboard.utils.ViewCollapser;
import no.evralia.cardboard.utils.ZoneStringFacade;
import no.evralia.cardboard.utils.date.DateFormatter;
import no.evralia.cardboard.utils.messages.DialogFactory;
import no.evralia.cardboard.view.BorderlessProgressButton;

/**
 * Implements the countdown, parking-state and time-picker callback interfaces so ParkingCountView,
 * ParkingStateManager and ActiveParkingTimePicker report back into this card.
 */
public class ActiveParkingCardView extends LinearLayout implements ParkingCountView.CountDownCallback, ParkingStateListener, ParkingTimePickerListener {

    @BindView(R.id.active_parking_card_cardview)
    CardView cardView;
    
    @BindView(R.id.active_parking_card_zone_value)
    TextView zoneValueView;
    
    @BindView(R.id.active_parking_card_vehicle_value)
    TextView vehicleView;
    
    @BindView(R.id.active_parking_card_endtime_value)
    TextView endTimeValueView;
    
    @BindView(R.id.active_parking_card_summary_view)
    TextView summaryView;
    
    @BindView(R.id.active_parking_card_time_passed)
    TextView timePassedView;
    
    @BindView(R.id.active_parking_card_endtime_title)
    TextView endTimeLabelView;
    
    @BindView(R.id.active_parking_card_zone_title)
    TextView zoneLabelView;
    
    @BindView(R.id.active_parking_card_stop_button)
    BorderlessProgressButton stopButton;
    
    @BindView(R.id.active_parking_card_remove_button)
    BorderlessProgressButton removeButton;
    
    @BindView(R.id.active_parking_card_extend_cancel_button)
    BorderlessProgressButton extendCancelButton;
    
    @BindView(R.id.active_parking_card_extend_button)
    BorderlessProgressButton extendButton;
    
    @BindView(R.id.active_parking_card_count_view)
    ParkingCountView countView;
    
    @BindView(R.id.active_parking_time_picker)
    ActiveParkingTimePicker extendTimePicker;

    private ParkingCardConfigChangeListener configChangeListener;
    private ActiveParkingListener parkingListener;
    private SettingsService settingsService;
    private ParkingStateManager parkingStateManager;
    private TimeHelper timeHelper;
    private Parking parking;
    /**
     * True while the extend time picker is open; it is forced false in onParkingStateChanged once
     * extension is no longer allowed.
     */
    private boolean editMode;
    /**
     * Draft copy of parking whose end date the picker moves; it is null outside edit mode and can
     * arrive already set through bindFromConfig.
     */
    private Parking editModeParking;
    private ParkoLog logger = new ParkoLog();

    public ActiveParkingCardView(Context context) {
        super(context);
        init(context);
    }

    public ActiveParkingCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ActiveParkingCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The layout must be inflated before ButterKnife.bind, and both must run before setZoneLabel
     * and setExtendTimeListener, which use the bound views.
     */
    private void init(Context context) {
        inflateLayout(context);
        ButterKnife.bind(this);
        setZoneLabel(context);
        setExtendTimeListener();
        timeHelper = new TimeHelper(context);
        settingsService = new ClientServicesStore(context).getSettingsService();
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.active_parking_card, this, true);
    }

    private void setZoneLabel(Context context) {
        String zonePart = ZoneStringFacade.getSingular(context);
        zoneLabelView.setText(context.getString(R.string.active_parking_zone_label, zonePart));
    }

    private void setExtendTimeListener() {
        extendTimePicker.setListeners(this);
    }

    /**
     * Requires editModeParking to be non-null. bindFromConfig calls this with 0 to reapply the
     * end-date limit and redraw a restored draft.
     */
    @Override
    public void onParkingTimeChanged(int minutesChange) {
        updateEditModeEndDate(minutesChange);
        setEndDate(editModeParking);
        countView.setEditModeEndDate(editModeParking.endDate);
        countView.updateCountView();
    }

    /**
     * Moves the draft end date by the given minutes but never before the real end date. Example:
     * the parking ends 12:00 and the draft ends 12:30. A change of -45 gives 11:45, which is reset
     * to 12:00, while +15 gives 12:45. The equality check is needed because Date.after is strict.
     * The reset builds a new Date instead of reusing parking.endDate.
     */
    private void updateEditModeEndDate(int minutesChange) {
        long endTimeMillis = editModeParking.endDate.getTime();
        Date newDate = new Date(endTimeMillis + TimeUnit.MINUTES.toMillis(minutesChange));
        if (newDate.after(parking.endDate) || newDate.getTime() == parking.endDate.getTime()) {
            editModeParking.endDate = newDate;
        } else {
            editModeParking.endDate = new Date(parking.endDate.getTime());
        }
        if (configChangeListener != null) {
            configChangeListener.onEditModeParkingChanged(editModeParking);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        cardView.setClickable(clickable);
    }

    /**
     * Only the inner CardView receives the listener, so taps on the card surface reach it while
     * this LinearLayout keeps none.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        cardView.setOnClickListener(listener);
    }

    public void setConfigChangeListener(ParkingCardConfigChangeListener configChangeListener) {
        this.configChangeListener = configChangeListener;
    }

    /**
     * The button click handlers are attached only here, so the buttons do nothing until a listener
     * is set. They call parkingListener without a null check.
     */
    public void setParkingListener(ActiveParkingListener parkingListener) {
        this.parkingListener = parkingListener;
        setOnClickListeners();
    }

    /**
     * parkingStateManager is created before updateParking because updateParking calls into it. A
     * pending push event is handled instead of the state check, not in addition to it.
     */
    public void bindFromConfig(ParkingCardConfig cardConfig) {
        editMode = cardConfig.editMode;
        editModeParking = cardConfig.editModeParking;
        parkingStateManager = new ParkingStateManager(cardConfig.parking, this);
        countView.setCountDownCallback(this);
        updateParking(cardConfig.parking);
        setVehicle(parking);
        setZoneId(parking);
        if (editModeParking != null) {
            onParkingTimeChanged(0);
        }
        // The picker is shown or hidden without animation on bind, depending on the restored
        // editMode.
        updateExtendTimePickerVisibility(false, null);
        if (cardConfig.pendingPushEvent != null) {
            handlePushEvent(cardConfig.pendingPushEvent);
        } else {
            parkingStateManager.checkParkingState();
        }
    }

    /**
     * Prefixes the upper-cased registration with the saved vehicle name when one exists. For
     * example, registration ab12345 with name Car gives "Car - AB12345", and with no saved name or
     * an empty one it gives "AB12345".
     */
    private void setVehicle(Parking parking) {
        VehicleStore vehicleStore = new VehicleStore(getContext());
        Vehicle vehicle = vehicleStore.findVehicleByRegNumber(parking.regNumber);
        String vehicleName = vehicle != null ? vehicle.name : null;

        String vehicleText = parking.regNumber.toUpperCase();
        if (!TextUtils.isEmpty(vehicleName)) {
            vehicleText = vehicle.name + " - " + vehicleText;
        }
        vehicleView.setText(vehicleText);
    }

    private void setZoneId(Parking parking) {
        zoneValueView.setText(parking.displayZoneId);
    }

    /**
     * The label prefers stopped over expired over expires. Label and value are black while active
     * and red otherwise, and both are hidden when the parking has no end date.
     */
    private void setEndDate(Parking parking) {
        if (parking.endDate != null) {
            if (parking.isStopConfirmed()) {
                endTimeLabelView.setText(R.string.active_parking_endtime_label_stopped);
            } else if (parking.isExpiryConfirmed()) {
                endTimeLabelView.setText(R.string.active_parking_endtime_label_expired);
            } else {
                endTimeLabelView.setText(getContext().getString(R.string.active_parking_endtime_label_expires));
            }
            endTimeLabelView.setTextColor(getExpiryTextColor(parking));

            String formatted = DateFormatter.getFormattedDateTimeRelative(getContext(), parking.endDate.getTime());
            endTimeValueView.setText(formatted);
            endTimeValueView.setTextColor(getExpiryTextColor(parking));
        }
        endTimeLabelView.setVisibility(parking.endDate != null ? VISIBLE : GONE);
        endTimeValueView.setVisibility(parking.endDate == null ? GONE : VISIBLE);
    }

    /**
     * Elapsed text, with ". " appended, is shown only for a parking that is no longer active; an
     * active one clears it.
     */
    private void setTimePassed(Parking parking) {
        if (!parking.isActive()) {
            String elapsedTime = timeHelper.getProperTimePassedFormat(parking.secondsPassed, parking.secondsRemaining) + ". ";
            timePassedView.setText(elapsedTime);
            timePassedView.setTextColor(getExpiryTextColor(parking));
        } else {
            timePassedView.setText("");
        }
    }

    private int getExpiryTextColor(Parking parking) {
        return parking.isActive() ? ContextCompat.getColor(getContext(), R.color.black)
                : ContextCompat.getColor(getContext(), R.color.red);
    }

    /**
     * Summary colours are the reverse of the end-time colours: blue while active, black otherwise.
     */
    private int getExpiryTextColorForSummaryView(Parking parking) {
        return parking.isActive() ? ContextCompat.getColor(getContext(), R.color.blue)
                : ContextCompat.getColor(getContext(), R.color.black);
    }

    /**
     * Text is written only in the COMPLETED state: a formatted price first, otherwise a trimmed
     * stopped or expired label, otherwise empty. In other states the old text is kept, but the
     * colour is still updated.
     */
    private void setSummary(Parking parking) {
        ParkingState currentState = ParkingStateManager.findParkingState(parking);
        if (shouldShowSummary(currentState)) {
            if (parking.price != null) {
                CurrencyFormatter currencyFormatter = new CurrencyFormatter();
                summaryView.setText(currencyFormatter.format(parking.price, CurrencyDecimalMode.IF_NEEDED));
            } else if (parking.isStopConfirmed()) {
                summaryView.setText(getContext().getString(R.string.active_parking_endtime_label_stopped).trim());
            } else if (parking.isExpiryConfirmed()) {
                summaryView.setText(getContext().getString(R.string.active_parking_endtime_label_expired).trim());
            } else {
                summaryView.setText("");
            }
        }
        summaryView.setTextColor(getExpiryTextColorForSummaryView(parking));
    }

    /**
     * Public entry point for fresh parking data. It also clears the stored edit-mode entry for
     * this parking id, though the in-memory editMode flag is left as it is.
     */
    public void updateParking(Parking parking) {
        this.parking = parking;
        parkingStateManager.updateParking(this.parking);
        resetAnimation();
        setEndDate(parking);
        setTimePassed(parking);
        setSummary(parking);
        countView.bindParking(parking);
        removeEditModeFromPrefs(parking.parkingId);
    }

    private void removeEditModeFromPrefs(String parkingId) {
        EditModeStore editModeStore = new EditModeStore(getContext());
        editModeStore.remove(parkingId);
    }

    /**
     * The countdown's fading animation is stopped only once expiry has been confirmed.
     */
    private void resetAnimation() {
        if (parking.isExpiryConfirmed()) {
            countView.stopFadingAnimation();
        }
    }

    private void setOnClickListeners() {
        extendCancelButton.setOnClickListener(view -> {
            removeEditModeParking();
            toggleEditMode();
        });
        extendButton.setOnClickListener(view -> {
            if (!editMode) {
                buildEditModeParking();
                toggleEditMode();
            } else {
                // The extension is the whole number of minutes between draft and real end, for
                // example 12:00 to 12:30 gives 30. A null or zero result shows a toast and keeps
                // edit mode open.
                Long extendMinutes = getCurrentExtendMinutes();
                if (extendMinutes != null && extendMinutes > 0) {
                    // Edit mode is left before the listener is called, so the picker collapses
                    // while the extend request is handled.
                    toggleEditMode();
                    parkingListener.onExtendConfirmClicked(this, extendButton, extendMinutes);
                    FbAnalytics.logDoExtendParking(getContext(), extendMinutes);
                } else {
                    Toast.makeText(view.getContext(), R.string.active_parking_extend_not_possible, Toast.LENGTH_LONG).show();
                }
            }
        });
        stopButton.setOnClickListener(view -> {
            String warning = getContext().getString(R.string.active_parking_stop_warning);
            // Stopping goes to the listener only after the user accepts the warning dialog.
            DialogFactory.showWarningDialog(view.getContext(), warning, (dialogInterface, which) -> parkingListener.onStopClicked(ActiveParkingCardView.this, stopButton));
        });
        removeButton.setOnClickListener(view -> parkingListener.onRemoveClicked(ActiveParkingCardView.this));
    }

    /**
     * Flips the flag, persists it, notifies the config listener, then animates the picker. The
     * button visibilities are recomputed in the end action handed to ViewCollapser.
     */
    private void toggleEditMode() {
        editMode = !editMode;
        saveEditModeToPrefs(editMode);
        if (configChangeListener != null) {
            configChangeListener.onEditModeChanged(editMode);
        }
        updateExtendTimePickerVisibility(true, () -> updateButtonVisibilities(ParkingStateManager.findParkingState(parking)));
    }

    private void saveEditModeToPrefs(boolean editMode) {
        EditModeStore editModeStore = new EditModeStore(getContext());
        editModeStore.setEditModeEnabled(parking.parkingId, editMode);
    }

    /**
     * Builds a separate Parking from the current one so picker changes do not alter parking's own
     * fields. updateEditModeEndDate later replaces the draft's endDate object instead of changing
     * it in place.
     */
    private void buildEditModeParking() {
        editModeParking = new Parking(parking.parkingId, parking.regNumber, parking.zoneId);
        editModeParking.price = parking.price;
        editModeParking.secondsPassed = parking.secondsPassed;
        editModeParking.startDate = parking.startDate;
        editModeParking.endDate = parking.endDate;
        editModeParking.updateAbsoluteEndDate();
        editModeParking.setExtensionPeriodMinutes(parking.getExtensionMinutes());
        editModeParking.setExpiryConfirmed(parking.isExpiryConfirmed());
        editModeParking.setStopConfirmed(parking.isStopConfirmed());

        if (configChangeListener != null) {
            configChangeListener.onEditModeParkingChanged(editModeParking);
        }
    }

    /**
     * Returns null when there is no draft, the draft has no end date, or it is not strictly after
     * the real end. TimeUnit truncates, so a 90-second difference gives 1 minute.
     */
    @DebugLog
    private Long getCurrentExtendMinutes() {
        Long minutes = null;
        if (editModeParking != null && editModeParking.endDate != null && editModeParking.endDate.after(parking.endDate)) {
            long diffMs = editModeParking.endDate.getTime() - parking.endDate.getTime();
            minutes = TimeUnit.MILLISECONDS.toMinutes(diffMs);
        }
        return minutes;
    }

    /**
     * Discards the draft and shows the real end date again. Clearing the countdown's edit-mode end
     * date makes the countdown use the real parking again, and listeners receive null.
     */
    private void removeEditModeParking() {
        editModeParking = null;
        setEndDate(parking);
        countView.setEditModeEndDate(null);
        countView.updateCountView();
        if (configChangeListener != null) {
            configChangeListener.onEditModeParkingChanged(editModeParking);
        }
    }

    /**
     * Called from outside once an extension succeeds, so the draft no longer overrides the
     * displayed end date.
     */
    public void onParkingExtended() {
        removeEditModeParking();
    }

    @Override
    public void onActiveTimeExpired() {
        parkingStateManager.checkParkingState();
    }

    /**
     * Unlike active-time expiry, this also recomputes the buttons right away, because the extend
     * buttons depend on parking.canExtend().
     */
    @Override
    public void onExtendTimeExpired() {
        parkingStateManager.checkParkingState();
        updateButtonVisibilities(ParkingStateManager.findParkingState(parking));
    }

    public Parking getParking() {
        return parking;
    }

    /**
     * Runs in this order: text first, then the edit-mode flag, then store cleanup, then the picker
     * without animation, and finally the visibilities that read the updated editMode. A status
     * check is requested only if a listener is set.
     */
    @Override
    public void onParkingStateChanged(ParkingState oldState, ParkingState newState) {
        logger.d("ParkingState changed from " + getNameOrNull(oldState) + " to " + getNameOrNull(newState) + ".");
        setSummary(parking);
        setEndDate(parking);
        updateEditModeFlag();
        updateEditModePreference(newState);
        updateExtendTimePickerVisibility(false, null);
        updateCountdownVisibilities(newState);
        updateButtonVisibilities(newState);
        if (parkingListener != null && needsStatusCheck(newState)) {
            parkingListener.onStatusCheckRequired(parking.parkingId, removeButton);
        }
    }

    /**
     * newState must be non-null. The stored edit mode is dropped once the parking is completed or
     * expired.
     */
    private void updateEditModePreference(ParkingState newState) {
        if (newState.equals(ParkingState.COMPLETED) || newState.equals(ParkingState.EXPIRED)) {
            EditModeStore editModeStore = new EditModeStore(getContext());
            editModeStore.remove(parking.parkingId);
        }
    }

    /**
     * editMode stays true only while extension is still possible. The listener is notified even
     * when the value did not change.
     */
    private void updateEditModeFlag() {
        editMode = canExtendParking() && editMode;
        if (configChangeListener != null) {
            configChangeListener.onEditModeChanged(editMode);
        }
    }

    /**
     * Expands only when in edit mode and not visible, and collapses only when out of edit mode and
     * visible. In any other case nothing happens and endAction is not passed on.
     */
    private void updateExtendTimePickerVisibility(boolean animate, Action endAction) {
        boolean shouldExpand = editMode && extendTimePicker.getVisibility() != VISIBLE;
        if (shouldExpand) {
            ViewCollapser.expand(extendTimePicker, endAction, animate);
        } else if (!editMode && extendTimePicker.getVisibility() == VISIBLE) {
            ViewCollapser.collapse(extendTimePicker, endAction, animate);
        }
    }

    /**
     * For an extension push, a status check is requested with the extend button. For a stop or
     * cancel push, the parking is marked stopped with zero seconds left and saved before the check
     * runs with the stop button. Other event types are ignored.
     */
    private void handlePushEvent(ParkingPushEvent pushEvent) {
        switch (pushEvent.type) {
            case PARKING_EXTENDED:
                parkingListener.onStatusCheckRequired(parking.parkingId, extendButton);
                break;
            case PARKING_STOPPED:
            case PARKING_CANCELLED:
                parking.setStopConfirmed(true);
                parking.setTotalSecondsRemaining(0L);
                storeUpdatedParking(parking);
                parkingListener.onStatusCheckRequired(parking.parkingId, stopButton);
                break;
        }
    }

    private void storeUpdatedParking(Parking parking) {
        ParkingStore parkingStore = new ParkingStore();
        parkingStore.addOrUpdate(parking);
    }

    /**
     * Summary and countdown are mutually exclusive: COMPLETED shows only the summary, and every
     * other state shows only the countdown.
     */
    private void updateCountdownVisibilities(ParkingState parkingState) {
        summaryView.setVisibility(shouldShowSummary(parkingState) ? VISIBLE : GONE);
        countView.setVisibility(shouldShowCountDown(parkingState) ? VISIBLE : GONE);
    }

    /**
     * Stop and remove are never both visible, and both are hidden in edit mode. Outside edit mode,
     * ACTIVE shows stop and every other state shows remove.
     */
    private void updateButtonVisibilities(ParkingState parkingState) {
        extendCancelButton.setVisibility(shouldShowCancelExtendButton() ? VISIBLE : GONE);
        extendButton.setVisibility(shouldShowExtendButton() ? VISIBLE : GONE);
        stopButton.setVisibility(shouldShowStopButton(parkingState) ? VISIBLE : GONE);
        removeButton.setVisibility(shouldShowRemoveButton(parkingState) ? VISIBLE : GONE);
    }

    private boolean shouldShowSummary(ParkingState parkingState) {
        return parkingState == ParkingState.COMPLETED;
    }

    private boolean shouldShowCountDown(ParkingState parkingState) {
        return !shouldShowSummary(parkingState);
    }

    private boolean shouldShowCancelExtendButton() {
        return editMode && canExtendParking();
    }

    private boolean shouldShowExtendButton() {
        return canExtendParking();
    }

    /**
     * Extension requires both the user-selectable duration setting and the parking's own
     * canExtend.
     */
    private boolean canExtendParking() {
        return canUserSelectParkingDuration() && parking.canExtend();
    }

    private boolean canUserSelectParkingDuration() {
        return settingsService.startParkingDuration == SettingsService.START_PARKING_DURATION.USER_SELECTABLE;
    }

    private boolean shouldShowStopButton(ParkingState parkingState) {
        return !editMode && parkingState == ParkingState.ACTIVE;
    }

    private boolean shouldShowRemoveButton(ParkingState parkingState) {
        return !editMode && parkingState != ParkingState.ACTIVE;
    }

    /**
     * A confirmed stop or expiry needs a check only while the price is still unknown, so a stopped
     * parking that already has a price gives false. Otherwise a check is needed only for EXPIRED
     * or AWAITING_COMPLETE.
     */
    private boolean needsStatusCheck(ParkingState newState) {
        boolean needsStatusCheck = false;
        if (parking.isExpiryConfirmed() || parking.isStopConfirmed()) {
            needsStatusCheck = parking.price == null;
        } else if (newState == ParkingState.EXPIRED || newState == ParkingState.AWAITING_COMPLETE) {
            needsStatusCheck = true;
        }
        return needsStatusCheck;
    }

    /**
     * Lets the state-change log line print a null old or new state without throwing.
     */
    private String getNameOrNull(ParkingState state) {
        return state != null ? state.name() : null;
    }

}
