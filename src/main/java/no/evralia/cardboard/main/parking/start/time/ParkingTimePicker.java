/*
 * A compound view for choosing between ongoing parking and a limited duration, where the duration
 * is built up with two ParkingTimeMinutesPicker steppers. init wires the view in a fixed order: it
 * inflates and binds the views, loads the stored zone and vehicle, sets up radio exclusivity and
 * the shared visibility slot, reads the fee-calculator setting, then renders the initial text. The
 * steppers report signed deltas through onParkingTimeChanged. That method clamps totalMinutes,
 * forces limited mode, and refreshes the relative label, the end-time clock and the price
 * estimate. zoneId and regNo are shared state that feeds every price estimate.
 */
package no.evralia.cardboard.main.parking.start.time;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import no.evralia.cardboard.R;
import no.evralia.cardboard.login.services.client.SettingsService;
import no.evralia.cardboard.login.services.client.store.ClientServicesStore;
import no.evralia.cardboard.main.parking.start.price.ParkingPriceTextView;
import no.evralia.cardboard.main.parking.zone.ParkingZone;
import no.evralia.cardboard.main.parking.zone.store.RecentParkingZoneStore;
import no.evralia.cardboard.main.vehicle.Vehicle;
import no.evralia.cardboard.main.vehicle.store.VehicleStore;
import no.evralia.cardboard.view.Action;
import no.evralia.cardboard.utils.date.DateFormatter;
import no.evralia.cardboard.utils.error.TextViewErrorWatcher;
import no.evralia.cardboard.utils.visibility.MutuallyExclusiveRadioButtons;
import no.evralia.cardboard.utils.visibility.MutuallyExclusiveVisibility;

public class ParkingTimePicker extends LinearLayout implements ParkingTimePickerListener {

    private RadioButton ongoingTimeRadioButton;
    private ParkingTimeMinutesPicker hourPicker;
    private RadioButton limitedTimeRadioButton;
    private ParkingTimeMinutesPicker fiveMinutesPicker;
    private TextView limitedTimeDisabledLabelView;
    private TextView limitedTimeRelativeView;
    private Action clearErrorAction;
    private TextView limitedTimeEndTimeView;
    private ViewGroup ongoingTimePickerContainer;
    private InterceptingLayout limitedTimePickerContainer;
    private TextViewErrorWatcher errorWatcher;
    private ParkingPriceTextView limitedTimePriceView;
    private MutuallyExclusiveVisibility exclusiveLimitedTimeVisibility;
    private MutuallyExclusiveRadioButtons exclusiveRadioButtons;
    private ViewGroup limitedTimeValuesContainer;
    /**
     * Stays 0 until the first stepper change, and is at least 5 after that. It keeps its value
     * when ongoing is selected, so switching back to limited shows the earlier duration.
     */
    private int totalMinutes = 0;
    private String zoneId;
    private String regNo;

    public ParkingTimePicker(Context context) {
        super(context);
        init(context);
    }

    public ParkingTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ParkingTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflateLayout(context);
        bindViews();
        addErrorWatcher();
        setListeners();
        setRecentParkingZone();
        setSelectedVehicle();
        configureExclusivelyChecked();
        configureExclusiveVisibility();
        configurePriceEstimateView();

        // With totalMinutes still 0, the relative label is empty and the end-time clock shows the
        // current time.
        updateParkingTimeView();
        updateEndTimeView();
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.parking_time_picker, this, true);
    }

    private void bindViews() {
        ongoingTimeRadioButton = (RadioButton) findViewById(R.id.parking_time_picker_ongoing_radio_button);
        ongoingTimePickerContainer = (ViewGroup) findViewById(R.id.parking_time_picker_ongoing_container);
        limitedTimeRadioButton = (RadioButton) findViewById(R.id.parking_time_picker_limited_radio_button);
        limitedTimePickerContainer = (InterceptingLayout) findViewById(R.id.parking_time_picker_limited_container);
        limitedTimeValuesContainer = (ViewGroup) findViewById(R.id.parking_time_picker_limited_time_values_container);
        limitedTimeDisabledLabelView = (TextView) findViewById(R.id.parking_time_picker_limited_time_disabled_title);
        limitedTimeRelativeView = (TextView) findViewById(R.id.parking_time_picker_limited_relative_time);
        limitedTimeEndTimeView = (TextView) findViewById(R.id.parking_time_picker_limited_clock);
        limitedTimePriceView = (ParkingPriceTextView) findViewById(R.id.parking_time_picker_limited_time_price_estimate);
        hourPicker = (ParkingTimeMinutesPicker) findViewById(R.id.parking_time_picker_one_hour);
        fiveMinutesPicker = (ParkingTimeMinutesPicker) findViewById(R.id.parking_time_picker_five_minutes);
    }

    private void addErrorWatcher() {
        errorWatcher = new TextViewErrorWatcher(getContext());
        errorWatcher.watch(getErrorView());
    }

    private void setListeners() {
        setContainerListeners();
        setRadioButtonClickListeners();

        // Clicks on containers and radio buttons all go through exclusiveRadioButtons, and this
        // listener reacts to the resulting state of the limited button. It fires only on a real
        // state change.
        limitedTimeRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        activateLimitedTime();
                    } else {
                        activateOngoingTime();
                    }
                }
        );

        fiveMinutesPicker.setTimePickerListener(this);
        hourPicker.setTimePickerListener(this);
    }

    private void setContainerListeners() {
        View.OnClickListener limitedClickListener = createContainerClickedListener(limitedTimeRadioButton);
        limitedTimePickerContainer.setOnClickListener(limitedClickListener);
        // The first tap on the limited container only selects limited time; the event is not passed to its children
        limitedTimePickerContainer.setMotionEventListener(
                ev -> {
                    // Only an ACTION_UP while limited is unchecked is consumed. Every other event
                    // returns false, including the DOWN of that same tap, so once limited is
                    // checked the touches reach the steppers.
                    boolean consumed = true;
                    if (ev.getAction() == MotionEvent.ACTION_UP && !limitedTimeRadioButton.isChecked()) {
                        exclusiveRadioButtons.setChecked(limitedTimeRadioButton);
                    } else {
                        consumed = false;
                    }
                    return consumed;
                });

        View.OnClickListener ongoingClickListener = createContainerClickedListener(ongoingTimeRadioButton);
        ongoingTimePickerContainer.setOnClickListener(ongoingClickListener);
    }

    @NonNull
    private View.OnClickListener createContainerClickedListener(RadioButton buttonToCheck) {
        return v -> exclusiveRadioButtons.setChecked(buttonToCheck);
    }

    private void setRadioButtonClickListeners() {
        View.OnClickListener clickListener = createRadioButtonClickedListener();
        ongoingTimeRadioButton.setOnClickListener(clickListener);
        limitedTimeRadioButton.setOnClickListener(clickListener);
    }

    @NonNull
    private View.OnClickListener createRadioButtonClickedListener() {
        return v -> {
            // One listener is shared by both radio buttons, so the clicked view itself is handed
            // to the exclusive group. Views that are not Checkable are ignored.
            if (v instanceof Checkable) {
                exclusiveRadioButtons.setChecked((Checkable) v);
            }
        };
    }

    private void activateLimitedTime() {
        enableLimitedTimeButtons();
        updateLimitedTimeLabel();
    }

    private void updateLimitedTimeLabel() {
        // If limited is selected before any duration has been chosen, the disabled label is shown
        // instead of an empty values container.
        if (totalMinutes > 0) {
            showCurrentLimitedTime();
        } else {
            hideCurrentLimitedTime();
        }
    }

    private void enableLimitedTimeButtons() {
        fiveMinutesPicker.setButtonsEnabled(true);
        hourPicker.setButtonsEnabled(true);
    }

    private void showCurrentLimitedTime() {
        exclusiveLimitedTimeVisibility.setVisibleView(limitedTimeValuesContainer);
    }

    /**
     * Only disables and hides the steppers; totalMinutes is left untouched.
     */
    private void activateOngoingTime() {
        disableLimitedTimeButtons();
        hideCurrentLimitedTime();
        clearDurationError();
    }

    private void disableLimitedTimeButtons() {
        fiveMinutesPicker.setButtonsEnabled(false);
        hourPicker.setButtonsEnabled(false);
    }

    private void hideCurrentLimitedTime() {
        exclusiveLimitedTimeVisibility.setVisibleView(limitedTimeDisabledLabelView);
    }

    private void clearDurationError() {
        errorWatcher.clearError(getErrorView());
    }

    @Override
    public void onParkingTimeChanged(int minutesChange) {
        // A result below 5 is raised to 5. For example, 0 with a change of -5 gives max(-5, 5) =
        // 5, and 10 with a change of +60 gives 70.
        totalMinutes = Math.max(totalMinutes + minutesChange, 5);

        // If limited is already checked, its check listener does not fire, so the label is also
        // refreshed directly on the next line.
        exclusiveRadioButtons.setChecked(limitedTimeRadioButton);
        updateLimitedTimeLabel();
        updateParkingTimeView();
        updateEndTimeView();
        updatePriceEstimate();
        clearDurationError();
    }

    private void updateParkingTimeView() {
        // Splits the total into days, hours and minutes. For example, 1565 gives 5 minutes and
        // 1560 minutes of whole hours, which is 26 hours, so 2 hours and 1 day.
        int minutes = totalMinutes % 60;
        int hoursInMinutes = totalMinutes - minutes;
        int allHours = hoursInMinutes > 0
                ? hoursInMinutes / 60
                : 0;

        int hours = hoursInMinutes > 0
                ? allHours % 24
                : 0;
        int days = allHours > 0
                ? allHours / 24
                : 0;
        // A part is added only when it is nonzero, and ", " is inserted only after an earlier
        // part. A total of 0 therefore produces an empty string.
        String formatted = "";
        if (days > 0) {
            formatted += getContext().getString(R.string.parking_time_picker_days, days);
        }
        if (hours > 0) {
            if(!TextUtils.isEmpty(formatted)) {
                formatted += ", ";
            }
            formatted += getContext().getString(R.string.parking_time_picker_hours, hours);
        }
        if (minutes > 0) {
            if(!TextUtils.isEmpty(formatted)) {
                formatted += ", ";
            }
            formatted += getContext().getString(R.string.parking_time_picker_minutes, minutes);
        }

        limitedTimeRelativeView.setText(formatted);
    }

    public void updateEndTimeView() {
        // The end time is computed from the clock at the moment of the call and is not updated on
        // its own. For example, 90 minutes adds 5,400,000 ms to the current time.
        long endTimeMs = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(totalMinutes);

        String formatted = DateFormatter.getFormattedDateTimeRelative(getContext(), endTimeMs);
        limitedTimeEndTimeView.setText(formatted);
    }

    private void updatePriceEstimate() {
        // A zone is required but regNo is passed through as-is, which may be null if no vehicle is
        // selected.
        if (isFeeCalculatorEnabled()
                && !TextUtils.isEmpty(zoneId)) {
            limitedTimePriceView.calculate(zoneId, regNo, totalMinutes);
        }
    }

    private boolean isFeeCalculatorEnabled() {
        return limitedTimePriceView.isFeeCalculatorEnabled();
    }

    /**
     * Runs during init while totalMinutes is 0, so setParkingZoneId only stores the zone and does
     * not calculate a price.
     */
    private void setRecentParkingZone() {
        RecentParkingZoneStore recentStore = new RecentParkingZoneStore(getContext());
        ParkingZone recentZone = recentStore.getRecentParkingZone();
        if (recentZone != null) {
            setParkingZoneId(recentZone.zoneId);
        }
    }

    private void setSelectedVehicle() {
        VehicleStore vehicleStore = new VehicleStore(getContext());
        Vehicle selectedVehicle = vehicleStore.getSelectedVehicle();
        if (selectedVehicle != null) {
            setRegNo(selectedVehicle.regNumber);
        }
    }

    /**
     * Recalculates only when a duration has already been chosen. Otherwise updatePriceEstimate
     * prices the zone on the next stepper change.
     */
    public void setParkingZoneId(String zoneId) {
        this.zoneId = zoneId;
        if (isFeeCalculatorEnabled() && totalMinutes > 0) {
            limitedTimePriceView.calculate(zoneId, regNo, totalMinutes);
        }
    }

    public void setRegNo(String regNo) {
        this.regNo = regNo;
        // Same rule as setParkingZoneId, and a zone is required as in updatePriceEstimate. A
        // changed vehicle reprices an existing duration.
        if (isFeeCalculatorEnabled() && totalMinutes > 0 && !TextUtils.isEmpty(zoneId)) {
            limitedTimePriceView.calculate(zoneId, regNo, totalMinutes);
        }
    }

    /**
     * Ongoing is the default selection. The listeners set earlier dereference
     * exclusiveRadioButtons only when they are invoked, so assigning it here, after setListeners,
     * is enough.
     */
    private void configureExclusivelyChecked() {
        exclusiveRadioButtons = new MutuallyExclusiveRadioButtons();
        exclusiveRadioButtons.addCheckable(ongoingTimeRadioButton);
        exclusiveRadioButtons.addCheckable(limitedTimeRadioButton);

        exclusiveRadioButtons.setChecked(ongoingTimeRadioButton);
    }

    /**
     * These two views share one slot: showCurrentLimitedTime selects the values container and
     * hideCurrentLimitedTime selects the disabled label.
     */
    private void configureExclusiveVisibility() {
        exclusiveLimitedTimeVisibility = new MutuallyExclusiveVisibility();
        exclusiveLimitedTimeVisibility.addView(limitedTimeValuesContainer);
        exclusiveLimitedTimeVisibility.addView(limitedTimeDisabledLabelView);
    }

    /**
     * The setting is read once, at construction. Any estimate that runs later relies on the flag
     * stored in the price view.
     */
    private void configurePriceEstimateView() {
        boolean enable = isFeeCalculatorServiceAvailable();
        limitedTimePriceView.setFeeCalculatorEnabled(enable);
    }

    private boolean isFeeCalculatorServiceAvailable() {
        ClientServicesStore clientServicesStore = new ClientServicesStore(getContext());
        SettingsService settingsService = clientServicesStore.getSettingsService();
        // A missing settings service disables the fee calculator.
        return settingsService != null && settingsService.parkingFeeCalculator;
    }

    /**
     * Callers should read this alongside getTotalMinutes, because the minutes keep their last
     * value while ongoing is selected.
     */
    public boolean isLimitedTime() {
        return limitedTimeRadioButton.isChecked();
    }

    public int getTotalMinutes() {
        return totalMinutes;
    }

    /**
     * Delegates to the price view so that an in-flight estimate can be stopped by the owner.
     */
    public void cancelRunningTasks() {
        limitedTimePriceView.cancelRunningTasks();
    }

    /**
     * The error is shown on the disabled label. It is cleared on any stepper change and on a
     * switch to ongoing.
     */
    public void setParkingTimeError() {
        errorWatcher.setError(getErrorView());
    }

    /**
     * The same view serves addErrorWatcher, setParkingTimeError and clearDurationError.
     */
    private TextView getErrorView() {
        return limitedTimeDisabledLabelView;
    }
}
