/*
 * Shows one vehicle as a card: title, optional registration subtitle, optional info text and a
 * vehicle image tinted with the vehicle's color. bindVehicle fills the views from a Vehicle and
 * keeps it for getVehicle; the other methods wire clicks to the inner card and the edit and delete
 * buttons, toggle the action row and fade the image. Views come from the inflated vehicle_card
 * layout, so every setter needs init to have bound them first.
 */
package no.evralia.cardboard.main.vehicle.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.vehicle.Vehicle;
import no.evralia.cardboard.view.BorderlessProgressButton;

public class VehicleCardView extends LinearLayout {

    @BindView(R.id.vehicle_card_cardview)
    CardView cardView;

    @BindView(R.id.vehicle_card_delete_button)
    BorderlessProgressButton deleteButton;

    @BindView(R.id.vehicle_card_edit_button)
    BorderlessProgressButton editButton;

    @BindView(R.id.vehicle_card_separator)
    View separator;

    @BindView(R.id.vehicle_card_button_container)
    LinearLayout buttonContainer;

    @BindView(R.id.vehicle_card_name)
    TextView titleView;

    @BindView(R.id.vehicle_card_regnumber)
    TextView subTitleView;

    @BindView(R.id.vehicle_card_info)
    TextView infoTextView;

    @BindView(R.id.vehicle_card_vehicle_image)
    ImageView vehicleView;

    /**
     * Last vehicle passed to bindVehicle; null before the first call.
     */
    private Vehicle vehicle;

    public VehicleCardView(Context context) {
        super(context);
        init(context);
    }

    public VehicleCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VehicleCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflateLayout(context);
        ButterKnife.bind(this);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.vehicle_card, this, true);
    }

    /**
     * regNumber is upper-cased in both branches, so it must be non-null. A name of Car with
     * registration ab1 shows Car over AB1; an empty name shows only AB1 as the title.
     */
    public void bindVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;

        if (TextUtils.isEmpty(vehicle.name)) {
            //No name means no subtitle
            titleView.setText(vehicle.regNumber.toUpperCase());
            subTitleView.setVisibility(GONE);
        } else {
            //We have both name and reg. number. Name as title and reg. as subtitle
            titleView.setText(vehicle.name);
            subTitleView.setVisibility(VISIBLE);
            subTitleView.setText(vehicle.regNumber.toUpperCase());
        }
        // Info is hidden when null or empty, so a rebind with no info hides text left from an
        // earlier vehicle.
        if (!TextUtils.isEmpty(vehicle.info)) {
            infoTextView.setText(vehicle.info );
            infoTextView.setVisibility(VISIBLE);
        } else {
            infoTextView.setVisibility(GONE);
        }

        setVehicleImage(vehicle.rgbHexColor);
    }

    /**
     * Color.parseColor throws for an unparseable string. SRC_ATOP paints the color over the
     * image's non-transparent pixels, keeping its shape and alpha.
     */
    private void setVehicleImage(String hexColor) {
        int color = Color.parseColor(hexColor);
        vehicleView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Separator and button row always show or hide together.
     */
    public void showActionButtons(boolean show) {
        separator.setVisibility(show ? VISIBLE : GONE);
        buttonContainer.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        cardView.setClickable(clickable);
    }

    /**
     * Routes the listener to the inner CardView; this layout never keeps it, so its own listener
     * stays unset.
     */
    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        cardView.setOnClickListener(clickListener);
    }

    public void setEditOnClickListener(OnClickListener clickListener) {
        editButton.setOnClickListener(clickListener);
    }

    public void setDeleteClickListener(OnClickListener clickListener) {
        deleteButton.setOnClickListener(clickListener);
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    /**
     * Changes only the image view's alpha, leaving the text and buttons opaque.
     */
    public void setImageAlpha(float alpha) {
        vehicleView.setAlpha(alpha);
    }

}
