/*
 * Lets the user give the parking zone either by picking it or by typing it, and remembers the last
 * choice across launches through RecentParkingZoneStore. The mode is read from the stored client
 * services on every call: a zones service with a servicePath shows the picker row, otherwise the
 * text input is shown. Selecting a zone fills the picker labels and the input field and saves the
 * zone; in input mode each text change saves the typed text instead. Callers read the result
 * through findParkingZoneId and findParkingZoneDisplayId, which follow the same mode.
 */
package no.evralia.cardboard.main.parking.zone.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import no.evralia.cardboard.R;
import no.evralia.cardboard.login.services.client.ZonesService;
import no.evralia.cardboard.login.services.client.store.ClientServicesStore;
import no.evralia.cardboard.main.parking.zone.ParkingZone;
import no.evralia.cardboard.main.parking.zone.store.RecentParkingZoneStore;
import no.evralia.cardboard.utils.ZoneStringFacade;
import no.evralia.cardboard.utils.error.TextViewErrorWatcher;
import no.evralia.cardboard.utils.visibility.MutuallyExclusiveVisibility;

public class ParkingZonePicker extends LinearLayout {
    @BindView(R.id.parking_zone_picker_root)
    RelativeLayout pickerRoot;
    @BindView(R.id.parking_zone_picked_zone_container)
    LinearLayout zoneContainer;
    @BindView(R.id.parking_zone_picker_name)
    TextView zoneNameView;
    @BindView(R.id.parking_zone_picker_hint_container)
    LinearLayout pickerZoneHintContainer;
    @BindView(R.id.parking_zone_picker_id)
    TextView zoneIdView;
    @BindView(R.id.parking_zone_picker_zone_hint)
    TextView zoneHintView;

    @BindView(R.id.parking_zone_input_root)
    RelativeLayout inputRoot;
    @BindView(R.id.parking_zone_picker_input)
    EditText zoneInputView;

    @BindView(R.id.parking_zone_input_label)
    TextView parkingZoneInputLabel;
    @BindView(R.id.parking_zone_picked_label)
    TextView parkingZonePickedLabel;
    @BindView(R.id.parking_zone_picker_label)
    TextView parkingZonePickerLabel;

    private TextViewErrorWatcher errorWatcher;
    private ParkingZone selectedParkingZone;
    private RecentParkingZoneStore recentStore;
    private MutuallyExclusiveVisibility topLevelVisibility;
    private MutuallyExclusiveVisibility pickerVisibility;

    public ParkingZonePicker(Context context) {
        super(context);
        init(context);
    }

    public ParkingZonePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ParkingZonePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters: views must be bound before visibility and hints use them, and recentStore
     * must exist before populateRecentZone, because filling the input field there can fire
     * onInputRegistered, which writes to the store.
     */
    private void init(Context context) {
        inflateLayout(context);
        ButterKnife.bind(this);
        configureExclusiveVisibility();
        addErrorWatcher();
        setZonePickerHint();
        setZoneInputHint();
        recentStore = new RecentParkingZoneStore(getContext());
        populateRecentZone();
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.parking_zone_picker, this, true);
    }

    private void configureExclusiveVisibility() {
        topLevelVisibility = new MutuallyExclusiveVisibility();
        topLevelVisibility.addView(pickerRoot);
        topLevelVisibility.addView(inputRoot);

        pickerVisibility = new MutuallyExclusiveVisibility();
        pickerVisibility.addView(zoneContainer);
        pickerVisibility.addView(pickerZoneHintContainer);

        // Runs before any zone is restored, so the hint container shows until populateRecentZone
        // selects one.
        updateExclusiveVisibility();
    }

    private void addErrorWatcher() {
        errorWatcher = new TextViewErrorWatcher(getContext());
        errorWatcher.watch(zoneInputView);
        errorWatcher.watch(zoneHintView);
    }

    private void setZonePickerHint() {
        parkingZonePickerLabel.setText(ZoneStringFacade.getSingular(getContext()));
        String hintText = getContext().getString(R.string.start_parking_select, ZoneStringFacade.getSingularLower(getContext()));
        zoneHintView.setHint(hintText);
    }

    private void setZoneInputHint() {
        zoneInputView.setHint(String.format(getContext().getString(R.string.add_vehicle_type_regnumber_format_hint), ZoneStringFacade.getSingularLower(getContext())));
        parkingZoneInputLabel.setText(ZoneStringFacade.getSingular(getContext()));
    }

    @SuppressWarnings("unused")
    @OnTextChanged(value = R.id.parking_zone_picker_input, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onInputRegistered(Editable editable) {
        // Only in free-text mode is typing saved as the recent zone; in picker mode the selected
        // zone is what gets saved.
        if (!canSelectParkingZones()) {
            String inputZoneId = null;
            if (editable != null) {
                // Trimmed before saving, so " 12 " is stored as "12", and blank input is saved as
                // empty and later read back as no zone.
                inputZoneId = editable.toString().trim();
            }
            recentStore.setRecentParkingZone(inputZoneId);
        }
    }

    private void populateRecentZone() {
        ParkingZone recentZone = recentStore.getRecentParkingZone();
        if (recentZone != null) {
            setSelectedParkingZone(recentZone);
        }
    }

    public void setSelectedParkingZone(ParkingZone zone) {
        this.selectedParkingZone = zone;
        if (selectedParkingZone != null) {
            populateTextViews(zone);
        }
        // Runs even for null, so clearing the selection switches the picker back to its hint.
        updateExclusiveVisibility();
    }

    private void populateTextViews(ParkingZone zone) {
        // Example: name "Harbour" with display id "12" shows "12" and " - Harbour"; a null name,
        // or one equal to the display id, hides the name view.
        if(zone.name != null && !zone.name.equals(zone.displayId)) {
            zoneIdView.setText(zone.displayId);
            zoneNameView.setVisibility(VISIBLE);
            zoneNameView.setText(String.format(" - %s", zone.name));
        } else {
            zoneNameView.setVisibility(GONE);
            zoneIdView.setText(zone.displayId);
        }
        parkingZonePickedLabel.setText(ZoneStringFacade.getSingular(getContext()));
        // Falls back to the zone id when there is no display id, as for a zone that was only typed
        // in.
        zoneInputView.setText(zone.displayId != null ? zone.displayId : zone.zoneId);
        zoneInputView.setSelection(zoneInputView.getText().length());
        // Saved after setText: in input mode setText fires onInputRegistered, which stores only
        // the text, and this call then overwrites it with the full zone.
        recentStore.setRecentParkingZone(zone);
    }

    public ParkingZone getSelectedParkingZone() {
        return selectedParkingZone;
    }

    private void updateExclusiveVisibility() {
        topLevelVisibility.setVisibleView(canSelectParkingZones() ? pickerRoot : inputRoot);
        pickerVisibility.setVisibleView(selectedParkingZone != null ? zoneContainer : pickerZoneHintContainer);
    }

    private boolean canSelectParkingZones() {
        ClientServicesStore servicesStore = new ClientServicesStore(getContext());
        ZonesService zonesService = servicesStore.getZonesService();
        return zonesService != null && !TextUtils.isEmpty(zonesService.servicePath);
    }

    public String findParkingZoneId() {
        // Picker mode gives the selected zone id or null; input mode gives the raw field text,
        // untrimmed and possibly empty.
        return canSelectParkingZones() ? (selectedParkingZone != null ? selectedParkingZone.zoneId : null) : zoneInputView.getText().toString();
    }

    public String findParkingZoneDisplayId() {
        return canSelectParkingZones() ? (selectedParkingZone != null ? selectedParkingZone.displayId : null) : zoneInputView.getText().toString();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // Also set on the picker row, so tapping it reaches the same listener as tapping the view
        // itself.
        pickerRoot.setOnClickListener(l);
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        zoneInputView.addTextChangedListener(textWatcher);
    }

    public void setParkingZoneError() {
        // Both the input and the hint view are passed to the watcher, as only one of them is on
        // screen depending on the mode.
        errorWatcher.setError(zoneInputView, null);
        errorWatcher.setError(zoneHintView, null);
    }
}
