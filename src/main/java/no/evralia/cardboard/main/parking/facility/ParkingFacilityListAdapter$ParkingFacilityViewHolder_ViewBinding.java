/*
 * Attaches the five row views from a parking facility list item to the matching fields of the
 * adapter's view holder, and detaches them again. The constructor runs through the holder's
 * ButterKnife.bind call. The fields must be filled before the holder constructor goes on to adjust
 * margins and hide the icon. unbind nulls the same fields and may be called only once.
 */
package no.evralia.cardboard.main.parking.facility;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;

public class ParkingFacilityListAdapter$ParkingFacilityViewHolder_ViewBinding implements Unbinder {
    private ParkingFacilityListAdapter.ParkingFacilityViewHolder target;

    /**
     * findRequiredViewAsType throws if an id is missing from the inflated layout or has another
     * view type. The field-name strings only label that error message.
     */
    @UiThread
    public ParkingFacilityListAdapter$ParkingFacilityViewHolder_ViewBinding(ParkingFacilityListAdapter.ParkingFacilityViewHolder target, View source) {
        this.target = target;

        target.containerLayout = Utils.findRequiredViewAsType(source, R.id.parking_facility_list_item_container, "field 'containerLayout'", RelativeLayout.class);
        target.selectedIconView = Utils.findRequiredViewAsType(source, R.id.parking_facility_list_item_icon, "field 'selectedIconView'", ImageView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.parking_facility_list_item_title, "field 'titleView'", TextView.class);
        target.subTitleView = Utils.findRequiredViewAsType(source, R.id.parking_facility_list_item_subtitle, "field 'subTitleView'", TextView.class);
        target.distanceView = Utils.findRequiredViewAsType(source, R.id.parking_facility_distance_text, "field 'distanceView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is cleared before the fields, so a second unbind call hits the null check and
        // throws IllegalStateException.
        ParkingFacilityListAdapter.ParkingFacilityViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.containerLayout = null;
        target.selectedIconView = null;
        target.titleView = null;
        target.subTitleView = null;
        target.distanceView = null;
    }
}
