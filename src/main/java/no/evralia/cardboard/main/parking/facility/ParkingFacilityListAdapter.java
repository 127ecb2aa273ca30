/*
 * Shows parking facilities in a RecyclerView, sorted by distance from the device when possible and
 * otherwise by name. setParkingFacilities copies the given list, sorts it and refreshes the view.
 * onBindViewHolder then fills each recycled row with title, subtitle and distance text.
 * setLocation only stores the location and does not re-sort. It must therefore be called before
 * setParkingFacilities for the order to use it, while distances shown on later binds use it at
 * once. Taps on rows that have coordinates go to the ParkingFacilityListListener.
 */
package no.evralia.cardboard.main.parking.facility;

import android.content.Context;
import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.evralia.cardboard.R;

public class ParkingFacilityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This may be null. When it is, distance sorting throws and falls back to name order, and rows
     * hide their distance.
     */
    private Location location;
    private ParkingFacilityListListener facilityListListener;
    private Context context;

    /**
     * This list is never null: it starts empty and is replaced only by setParkingFacilities.
     */
    private List<ParkingFacility> parkingFacilities;

    public ParkingFacilityListAdapter(Context context, ParkingFacilityListListener facilityListListener) {
        this.context = context;
        this.facilityListListener = facilityListListener;
        parkingFacilities = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.parking_facility_list_item, parent, false);
        return new ParkingFacilityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ParkingFacilityViewHolder) {
            ParkingFacilityViewHolder facilityViewHolder = (ParkingFacilityViewHolder) holder;
            ParkingFacility facility = getParkingFacility(position);
            facilityViewHolder.bindParkingFacility(facility);
        }
    }

    // Sorts by distance; falls back to name when no location or coordinates are available
    private void sortResults() {
        try {
            // The distance comparator throws when location is null or a facility has a null lat or
            // lon, and the catch then sorts the whole list by name instead.
            Collections.sort(parkingFacilities, new ParkingFacilityComparator(ParkingFacilityComparator.ParkingFacilityCompareMethod.DISTANCE, location));
        } catch (Exception e) {
            Collections.sort(parkingFacilities, new ParkingFacilityComparator(ParkingFacilityComparator.ParkingFacilityCompareMethod.NAME));
        }
    }

    /**
     * The facilities are copied into a new list, so sorting never reorders the caller's list.
     * Later changes to the caller's list do not show until the next call. A null argument throws.
     */
    public void setParkingFacilities(List<ParkingFacility> facilities) {
        List<ParkingFacility> temp = new ArrayList<ParkingFacility>();
        for (ParkingFacility facility : facilities) {
            temp.add(facility);
        }
        parkingFacilities = temp;
        sortResults();
        // This call must come after sortResults so the rows bind in sorted order.
        notifyDataSetChanged();
    }

    /**
     * An out-of-range position gives null instead of an IndexOutOfBoundsException.
     */
    private ParkingFacility getParkingFacility(int listPosition) {
        if (listPosition >= 0 && listPosition < parkingFacilities.size()) {
            return parkingFacilities.get(listPosition);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return parkingFacilities.size();
    }

    public boolean isEmpty() {
        return getItemCount() <= 0;
    }

    public boolean facilityListEmpty() {
        return parkingFacilitiesIsEmpty();
    }

    private boolean parkingFacilitiesIsEmpty() {
        return parkingFacilities == null || parkingFacilities.isEmpty();
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    class ParkingFacilityViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.parking_facility_list_item_container)
        RelativeLayout containerLayout;
        @BindView(R.id.parking_facility_list_item_icon)
        ImageView selectedIconView;
        @BindView(R.id.parking_facility_list_item_title)
        TextView titleView;
        @BindView(R.id.parking_facility_list_item_subtitle)
        TextView subTitleView;
        @BindView(R.id.parking_facility_distance_text)
        TextView distanceView;

        /**
         * ButterKnife.bind has to run first, because the margin and icon steps below read the
         * bound views.
         */
        public ParkingFacilityViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            setContainerMargin(titleView);
            setContainerMargin(subTitleView);
            hideSelectedIconView(selectedIconView);
        }

        /**
         * The cast needs the title and subtitle to sit inside a LinearLayout in
         * parking_facility_list_item, or it throws ClassCastException. getDimension gives pixels,
         * and the int cast truncates them.
         */
        private void setContainerMargin(TextView layout) {
            LinearLayout.LayoutParams containerLayoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
            containerLayoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.list_item_text_margin_start);
            layout.setLayoutParams(containerLayoutParams);
        }

        private void hideSelectedIconView(ImageView selectedIconView) {
            selectedIconView.setVisibility(View.GONE);
        }

        private void bindParkingFacility(ParkingFacility parkingFacility) {
            populateContent(parkingFacility);
            setOnClickListeners(parkingFacility);
        }

        private void populateContent(ParkingFacility parkingFacility) {
            setTitle(parkingFacility);
            setSubtitle(parkingFacility);
            setDistance(parkingFacility);
        }

        private void setTitle(ParkingFacility parkingFacility) {
            titleView.setText(parkingFacility.name);
        }

        /**
         * Available spaces take priority over the address. The count is inserted as text into the
         * string resource's format. With neither value, the text is cleared so a recycled row does
         * not keep the previous facility's subtitle.
         */
        private void setSubtitle(ParkingFacility parkingFacility) {
            if (parkingFacility.availability != null) {
                String subtitle = context.getString(R.string.parking_facility_availabilty_info_sub_title);
                subTitleView.setText(String.format(subtitle, String.valueOf(parkingFacility.availability)));
            } else if (parkingFacility.address != null) {
                subTitleView.setText(parkingFacility.address);
            } else {
                subTitleView.setText("");
            }
            boolean isHidden = TextUtils.isEmpty(String.valueOf(parkingFacility.availability));
            subTitleView.setVisibility(isHidden ? View.GONE : View.VISIBLE);
        }

        /**
         * Both branches set text and visibility, because holders are reused and would otherwise
         * show an earlier row's distance.
         */
        private void setDistance(ParkingFacility parkingFacility) {
            if (parkingFacility != null) {
                if (shouldShowDistance(parkingFacility)) {
                    distanceView.setText(getReadableDrivingDistance(parkingFacility));
                    distanceView.setVisibility(View.VISIBLE);
                } else {
                    distanceView.setText("");
                    distanceView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * hasLocationData is checked first, because getDistanceTo unboxes lat and lon and would
         * throw on null.
         */
        private boolean shouldShowDistance(ParkingFacility parkingFacility) {
            return parkingFacility.hasLocationData() && location != null;
        }

        private String getReadableDrivingDistance(ParkingFacility parkingFacility) {
            float distanceToFacility = parkingFacility.getDistanceTo(location);
            return asReadableDistance(distanceToFacility, parkingFacility);
        }

        // Rounds to 5 m below 250 m, to 50 m below 1 km, and shows kilometres above that
        private String asReadableDistance(float meters, ParkingFacility parkingFacility) {
            boolean isValid = parkingFacility.lat > 0 && parkingFacility.lon > 0;
            String distance = "";
            if (meters > 0 && isValid) {
                double distanceValue;
                String format;
                if (meters < 250) {
                    // Math.round returns a long, so the 5L multiply keeps long arithmetic before
                    // widening to double for %f.
                    distanceValue = 5L * Math.round(meters / 5.0);
                    format = "%1.0f m";
                } else if (meters < 1000) {
                    distanceValue = 50L * Math.round(meters / 50.0);
                    format = "%1.0f m";
                } else {
                    distanceValue = meters / 1000.0;
                    format = "%1.1f km";
                }
                distance = String.format(format, distanceValue);

            }
            return distance;
        }

        /**
         * The listener is cleared for rows without coordinates, because a recycled holder would
         * otherwise keep sending the previous facility on tap.
         */
        private void setOnClickListeners(ParkingFacility parkingFacility) {
            if (parkingFacility.hasLocationData()) {
                itemView.setOnClickListener((View view) -> facilityListListener.onParkingFacilityItemClicked(parkingFacility));
            } else {
                itemView.setOnClickListener(null);
            }
        }
    }
}
