/*
 * A slide-up panel that shows the details of one parking zone. Each constructor inflates the panel
 * layout into this view and then looks up its children, and every later call relies on those
 * references. bindParkingZone stores a zone and fills the zone number, the price element and the
 * other-information element from it. Click listeners and the drag handle's visibility are set from
 * outside and act directly on the child views.
 */
package no.evralia.cardboard.main.parking.zone.details.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.parking.zone.ParkingZone;
import no.evralia.cardboard.view.BorderlessProgressButton;

public class ParkingZoneSlideUpContent extends LinearLayout {

    private ImageView dragHandleView;
    private TextView zoneNumberView;
    private ParkingZoneSlideUpElement priceInfoElement;
    private ParkingZoneSlideUpElement otherInfoElement;
    private BorderlessProgressButton selectButton;

    private ParkingZone parkingZone;

    public ParkingZoneSlideUpContent(Context context) {
        super(context);
        init(context);
    }

    public ParkingZoneSlideUpContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ParkingZoneSlideUpContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflation has to come first because bindViews looks up the children that the inflate call
     * attaches to this layout.
     */
    private void init(Context context) {
        inflateLayout(context);
        bindViews();
    }

    private void inflateLayout(Context context) {
        // Passing this with attachToRoot set to true makes the inflated views direct children of
        // this panel rather than a separate tree.
        LayoutInflater.from(context).inflate(R.layout.parking_zone_slide_up, this, true);
    }

    private void bindViews() {
        dragHandleView = (ImageView) findViewById(R.id.parking_zone_slide_up_drag_handle);
        zoneNumberView = (TextView) findViewById(R.id.parking_zone_slide_up_zone_number);
        priceInfoElement = (ParkingZoneSlideUpElement) findViewById(R.id.parking_zone_slide_up_price_info_element);
        otherInfoElement = (ParkingZoneSlideUpElement) findViewById(R.id.parking_zone_slide_up_other_info_element);
        selectButton = (BorderlessProgressButton) findViewById(R.id.parking_zone_slide_up_select_button);
    }

    /**
     * A null zone is stored, but the views are left untouched, so whatever the previous zone
     * showed stays on screen.
     */
    public void bindParkingZone(ParkingZone parkingZone) {
        this.parkingZone = parkingZone;
        if (this.parkingZone != null) {
            updateViewContent();
        }
    }

    private void updateViewContent() {
        updateZoneNumberView();
        updatePriceInfoView();
        updateOtherInfoView();
    }

    private void updateZoneNumberView() {
        zoneNumberView.setText(parkingZone.displayId);
    }

    private void updatePriceInfoView() {
        priceInfoElement.setTitle(getContext().getString(R.string.parking_zone_price_info_title));
        // Missing or empty price text falls back to the default string. The element would
        // otherwise hide its content row, since it does that for empty content.
        if (!TextUtils.isEmpty(parkingZone.priceInformation)) {
            priceInfoElement.setContent(parkingZone.priceInformation);
        } else {
            priceInfoElement.setContent(getContext().getString(R.string.parking_zone_price_info_default));
        }
        priceInfoElement.setIcon(R.drawable.ic_attach_money_black_24dp);
    }

    private void updateOtherInfoView() {
        // The element is shown when the zone has other information and hidden otherwise.
        if (!TextUtils.isEmpty(parkingZone.otherInformation)) {
            otherInfoElement.setVisibility(VISIBLE);
            otherInfoElement.setTitle(getContext().getString(R.string.parking_zone_other_info_title));
            otherInfoElement.setContent(parkingZone.otherInformation);
            otherInfoElement.setIcon(R.drawable.ic_info_outline_black_24dp);
        } else {
            otherInfoElement.setVisibility(GONE);
        }
    }

    /**
     * Only the zone number text reacts to this listener, not the whole panel.
     */
    public void setOnHeaderClickListener(OnClickListener listener) {
        zoneNumberView.setOnClickListener(listener);
    }

    public void setSelectClickListener(OnClickListener listener) {
        selectButton.setOnClickListener(listener);
    }

    /**
     * INVISIBLE rather than GONE keeps the handle's space in the layout, so hiding it does not
     * shift the content below.
     */
    public void setDragHandleVisible(boolean isVisible) {
        dragHandleView.setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }
}
