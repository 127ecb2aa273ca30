/*
 * Holds the trailing add-vehicle card: binding sets its title and routes taps on its clickable
 * area to the listener's add callback. Views are bound by ButterKnife in the constructor, and the
 * text view is also looked up by id afterwards.
 */
package no.evralia.cardboard.main.vehicle.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import no.evralia.cardboard.R;

class VehiclePlaceholderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.place_holder_card_clickable_content)
    LinearLayout placeHolderClickableContent;

    @BindView(R.id.place_holder_text_view)
    TextView placeHolderText;

    public VehiclePlaceholderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        bindViews(itemView);
    }

    void bindPlaceHolderText(String title, VehicleListListener vehicleListListener) {
        placeHolderText.setText(title);
        setOnClickListener(vehicleListListener);
    }

    private void bindViews(View parent) {
        placeHolderText = (TextView) parent.findViewById(R.id.place_holder_text_view);
    }

    private void setOnClickListener(final VehicleListListener vehicleListListener) {
        // Each bind replaces the previous click listener, so a recycled holder calls the current
        // listener.
        placeHolderClickableContent.setOnClickListener(vehicleListListener::onAddNewVehicleClicked);
    }

}
