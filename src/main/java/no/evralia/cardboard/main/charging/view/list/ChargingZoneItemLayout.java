/*
 * Self-inflating list row for one charging zone. Each constructor inflates the row layout into
 * this LinearLayout and binds the annotated child views; after that, bindFacility fills in the
 * title, distance and connector availability. The expander arrow is switched between two icons
 * and, on request, rotated by an animation whose start angle is kept in rotationAngle across
 * calls. Characters in the title that match the filter are coloured through a MatchMarker.
 */
package no.evralia.cardboard.main.charging.view.list;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.charging.domain.ChargingZone;
import no.evralia.cardboard.main.charging.domain.ConnectorStatus;
import no.evralia.cardboard.main.parking.zone.list.MatchMarker;
import no.evralia.cardboard.utils.location.DistanceFormatter;

/**
 * From xml layout resource to a completely updated and bound view invocation.
 */
public class ChargingZoneItemLayout extends LinearLayout {

    @BindView(R.id.charging_zone_container)
    RelativeLayout chargingZoneContainer;

    @BindView(R.id.charging_zone_title)
    TextView chargingZoneTitle;

    @BindView(R.id.charging_zone_distance)
    TextView chargingZoneDistance;

    @BindView(R.id.charging_zone_available_connectors)
    TextView chargingZoneAvailableConnectors;

    @BindView(R.id.charging_zone_expander)
    ImageView chargingZoneExpander;

    private ChargingZone chargingZone;

    /**
     * Start angle in degrees for the next arrow rotation, changed by updateExpandIcon and
     * updateRotationAngle. Starting from 0, an animated expand sets it to -180, animates from -180
     * to 0, then adds -180 again, and the modulo brings it back to 0.
     */
    private int rotationAngle = 0;

    public ChargingZoneItemLayout(Context context) {
        super(context);
        init(context);
    }

    public ChargingZoneItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChargingZoneItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflation has to come before ButterKnife.bind, because the bound ids exist only once the row
     * layout has been attached to this view.
     */
    private void init(Context context) {
        inflateLayout(context);
        ButterKnife.bind(this);
    }

    private void inflateLayout(Context context) {
        // attachToRoot true makes the inflated layout a child of this LinearLayout, so this view
        // itself becomes the holder's itemView.
        LayoutInflater.from(context).inflate(R.layout.charging_zone_list_item, this, true);
    }

    /**
     * Clicks are taken on the inner container, not on this outer layout.
     */
    public void setFacilityItemClickListener(View.OnClickListener chargingZoneClickListener) {
        chargingZoneContainer.setOnClickListener(chargingZoneClickListener);
    }

    /**
     * Sets distance, title, availability text and expander visibility on every call, so a recycled
     * row gets fresh values. With no connectors the expander is INVISIBLE rather than GONE, so it
     * keeps its space in the row.
     */
    public void bindFacility(ChargingZone chargingZone, Location currentLocation) {
        this.chargingZone = chargingZone;
        setDistance(chargingZone, currentLocation);
        chargingZoneTitle.setText(chargingZone.getTitle());
        chargingZoneAvailableConnectors.setText(buildAvailabilityString(chargingZoneAvailableConnectors.getContext(), chargingZone));
        chargingZoneExpander.setVisibility(chargingZone.hasConnectors() ? VISIBLE : INVISIBLE);
    }

    /**
     * Counts only functional connectors. For example, 5 functional connectors with 2 available are
     * passed as (2, 5) to connector_total_availability. A zone with no functional connectors gets
     * a fixed message instead.
     */
    @SuppressLint("StringFormatMatches")
    private String buildAvailabilityString(Context context, ChargingZone chargingZone) {
        String availability;
        if (chargingZone.hasFunctionalConnectors()) {
            int totalCount = chargingZone.getTotalFunctionalConnectorCount();
            int availableCount = chargingZone.getTotalFunctionalConnectorCount(ConnectorStatus.AVAILABLE);
            availability = context.getString(R.string.connector_total_availability, availableCount, totalCount);
        } else {
            availability = context.getString(R.string.charging_zone_no_available_connectors);
        }
        return availability;
    }

    /**
     * The distance label is hidden when the zone or the device has no location, or when the
     * formatter returns empty text. Otherwise it gets new text, so a recycled row never keeps its
     * old distance.
     */
    private void setDistance(ChargingZone chargingZone, Location currentLocation) {
        if (chargingZone.hasLocation() && currentLocation != null) {
            float distanceMeters = chargingZone.getLocation().distanceTo(currentLocation);
            String formattedDistance = DistanceFormatter.formatDistance(distanceMeters);
            if (!TextUtils.isEmpty(formattedDistance)) {
                chargingZoneDistance.setText(formattedDistance);
                chargingZoneDistance.setVisibility(VISIBLE);
            } else {
                chargingZoneDistance.setVisibility(GONE);
            }
        } else {
            chargingZoneDistance.setVisibility(GONE);
        }
    }

    public void setExpandArrowToExpandedState(boolean expanded, boolean shouldAnimate) {
        updateExpandIcon(expanded, shouldAnimate);
    }

    /**
     * The icon follows expanded at once. The rotation runs only when shouldAnimate is true: the
     * adapter passes false when binding, and the holder passes true on click. The compound
     * assignment changes rotationAngle before animateExpansion reads it.
     */
    public void updateExpandIcon(boolean expanded, boolean shouldAnimate) {
        if (expanded) {
            chargingZoneExpander.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_expand_less_24dp));
            if (shouldAnimate) {
                animateExpansion(rotationAngle -= 180);
            }
        } else {
            chargingZoneExpander.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_expand_24dp));
            if (shouldAnimate) {
                animateExpansion(rotationAngle += 180);
            }
        }
    }

    private void animateExpansion(int rotationValueToAppend) {
        // Animates the arrow 180 degrees over 250 ms, starting from the current angle, then adds
        // the passed value to that angle.
        ObjectAnimator.ofFloat(chargingZoneExpander, "rotation", rotationAngle, rotationAngle + 180).setDuration(250).start();
        updateRotationAngle(rotationValueToAppend);
    }

    private void updateRotationAngle(int rotationValueToAppend) {
        rotationAngle += rotationValueToAppend;
        // Java's % keeps the sign of a negative angle. For example, -360 % 360 is 0 and -540 % 360
        // is -180.
        rotationAngle %= 360;
    }

    /**
     * A new MatchMarker is built on each call with filterText and blue. It recolours matching
     * title characters, with R.color.black passed as the other colour.
     */
    public void colorCharactersMatching(String filterText) {
        MatchMarker nameMatchMarker = new MatchMarker(filterText, R.color.blue);
        nameMatchMarker.colorMatchingCharacters(chargingZoneTitle, R.color.black);
    }
}
