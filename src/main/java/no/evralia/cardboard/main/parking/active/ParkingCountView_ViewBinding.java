/*
 * Connects ParkingCountView's countView field to the TextView with id parking_count_view_count,
 * and clears it again on unbind.
 */
package no.evralia.cardboard.main.parking.active;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;

public class ParkingCountView_ViewBinding implements Unbinder {
    private ParkingCountView target;

    @UiThread
    public ParkingCountView_ViewBinding(ParkingCountView target) {
        // Uses the target view itself as the root to search.
        this(target, target);
    }

    @UiThread
    public ParkingCountView_ViewBinding(ParkingCountView target, View source) {
        this.target = target;

        // Throws if the view is absent or is not a TextView.
        target.countView = Utils.findRequiredViewAsType(source, R.id.parking_count_view_count, "field 'countView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ParkingCountView target = this.target;
        // A second unbind throws, since the first one clears the target reference.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.countView = null;
    }
}
