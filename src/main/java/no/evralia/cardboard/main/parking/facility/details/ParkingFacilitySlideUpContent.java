/*
 * A LinearLayout that inflates the facility slide-up layout into itself and fills it from a
 * ParkingFacility. Each constructor runs init, which inflates the layout and then binds the child
 * views, so the listener setters and bindParkingFacility can be used right after construction.
 * bindParkingFacility stores the facility and refreshes every section. The description, price and
 * availability sections are hidden with GONE when their data is missing, so binding a facility
 * with less data collapses sections shown for an earlier one.
 */
package no.evralia.cardboard.main.parking.facility.details;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.parking.facility.ParkingFacility;
import no.evralia.cardboard.main.parking.zone.details.view.ParkingZoneSlideUpElement;
import no.evralia.cardboard.view.BorderlessProgressButton;

public class ParkingFacilitySlideUpContent extends LinearLayout {

    /**
     * The last non-null facility bound; every update method reads it, so they only run after
     * bindParkingFacility has received a non-null value.
     */
    private ParkingFacility parkingFacility;

    private ImageView dragHandleView;
    private TextView facilityNameView;
    private TextView facilityAddressView;
    private ParkingZoneSlideUpElement generalInfoElement;
    private ParkingZoneSlideUpElement availableSlotsElement;
    private ParkingZoneSlideUpElement priceInfoElement;
    private BorderlessProgressButton navigateButton;

    public ParkingFacilitySlideUpContent(Context context) {
        super(context);
        init(context);
    }

    public ParkingFacilitySlideUpContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ParkingFacilitySlideUpContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflateLayout(context);
        bindViews();
    }

    private void inflateLayout(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot is true, so the inflated views become children of this layout; bindViews
        // depends on that to find them with findViewById.
        layoutInflater.inflate(R.layout.parking_facility_slide_up, this, true);
    }

    private void bindViews() {
        dragHandleView = (ImageView) findViewById(R.id.parking_facility_slide_up_drag_handle);
        facilityNameView = (TextView) findViewById(R.id.parking_facility_slide_up_facility_name);
        facilityAddressView = (TextView) findViewById(R.id.parking_facility_sub_title);
        generalInfoElement = (ParkingZoneSlideUpElement) findViewById(R.id.parking_facility_slide_up_general_info_element);
        availableSlotsElement = (ParkingZoneSlideUpElement) findViewById(R.id.parking_facility_slide_up_avaiable_slots_element);
        priceInfoElement = (ParkingZoneSlideUpElement) findViewById(R.id.parking_facility_slide_up_price_info_element);
        navigateButton = (BorderlessProgressButton) findViewById(R.id.parking_facility_slide_up_select_button);
    }

    public void bindParkingFacility(ParkingFacility parkingFacility) {
        this.parkingFacility = parkingFacility;
        // A null facility leaves the views showing whatever was bound before.
        if (this.parkingFacility != null) {
            updateViewContent();
        }
    }

    /**
     * Every section is set again on each bind, so no text or visibility from a previous facility
     * survives a non-null bind.
     */
    private void updateViewContent() {
        updateFacilityNameView();
        updateFacilityAddressView();
        updateGeneralInfoView();
        updatePriceInfoView();
        updateAvailableSlotsView();
    }

    private void updateFacilityNameView() {
        facilityNameView.setText(this.parkingFacility.name);
    }

    private void updateFacilityAddressView() {
        // A null address shows as empty text rather than failing.
        facilityAddressView.setText(this.parkingFacility.address);
    }

    private void updateGeneralInfoView() {
        // TextUtils.isEmpty is true for both null and "", so either hides the element.
        if (!TextUtils.isEmpty(parkingFacility.description)) {
            generalInfoElement.setVisibility(View.VISIBLE);
            generalInfoElement.setTitle(getContext().getString(R.string.parking_facility_general_info_title));
            generalInfoElement.setContent(this.parkingFacility.description);
            generalInfoElement.setIcon(R.drawable.ic_info_outline_black_24dp);
        } else {
            generalInfoElement.setVisibility(View.GONE);
        }
    }

    private void updateAvailableSlotsView() {
        if (canShowParkingSlotsAvailability()) {
            availableSlotsElement.setTitle(getContext().getString(R.string.parking_facility_availability_info_title));
            availableSlotsElement.setIcon(R.drawable.ic_menu_vehicles);
            availableSlotsElement.setVisibility(View.VISIBLE);
            // The raw value is printed with String.valueOf and no format string, unlike the marker
            // subtitle on the map, which uses intValue.
            availableSlotsElement.setContent(String.valueOf(parkingFacility.availability));
        } else {
            availableSlotsElement.setVisibility(View.GONE);
        }
    }

    private boolean canShowParkingSlotsAvailability() {
        return parkingFacility.availability != null;
    }

    private void updatePriceInfoView() {
        if (!TextUtils.isEmpty(parkingFacility.priceInformation)) {
            priceInfoElement.setVisibility(View.VISIBLE);
            // The title comes from the parking zone string resource.
            priceInfoElement.setTitle(getContext().getString(R.string.parking_zone_price_info_title));
            priceInfoElement.setContent(this.parkingFacility.priceInformation);
            priceInfoElement.setIcon(R.drawable.ic_attach_money_black_24dp);
        } else {
            priceInfoElement.setVisibility(View.GONE);
        }
    }

    /**
     * Only the name view gets the listener, so taps elsewhere in the header do nothing.
     */
    public void setOnHeaderClickListener(View.OnClickListener clickListener) {
        facilityNameView.setOnClickListener(clickListener);
    }

    public void setSelectClickListener(View.OnClickListener clickListener) {
        navigateButton.setOnClickListener(clickListener);
    }

    public void setDragHandleVisible(boolean visible) {
        // INVISIBLE keeps the handle's space in the layout, so hiding it does not shift the
        // content below.
        dragHandleView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
