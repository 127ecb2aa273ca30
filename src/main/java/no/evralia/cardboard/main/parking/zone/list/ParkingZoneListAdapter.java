/*
 * Feeds a RecyclerView with parking zones: a copied list is filtered by typed text, sorted by ID,
 * and may be preceded by a header row and one suggested zone. The suggestion is the nearest zone
 * while no filter text is set, otherwise a zone built from the typed text when no listed zone has
 * the same ID. Zones equal to the suggestion are left out of the filtered rows so they do not
 * appear twice. List positions map to filtered indexes by subtracting the two suggestion rows, and
 * taps on a row or its details icon go to the listener.
 */
package no.evralia.cardboard.main.parking.zone.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.parking.zone.ParkingZone;
import no.evralia.cardboard.utils.ZoneStringFacade;
import no.evralia.cardboard.utils.color.BrandColorManager;

public class ParkingZoneListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ParkingZoneListListener parkingZoneListener;
    /**
     * Rows shown after the suggestion rows, rebuilt by applyFilter from parkingZones.
     */
    private List<ParkingZone> filteredParkingZones;
    private List<ParkingZone> parkingZones;
    /**
     * Zone built from the current filter text, or null while the text is empty.
     */
    private ParkingZone inputZone;
    private ParkingZone nearestZone;
    /**
     * While non-null, the list gains two rows ahead of the filtered zones: a header at position 0
     * and this zone at position 1.
     */
    private ParkingZone suggestedZone;
    /**
     * Selection is kept as IDs rather than a zone object, so it still applies after the list is
     * rebuilt.
     */
    private String selectedZoneId;
    private String selectedDisplayId;
    private String filterText;

    private static final int LIST_POSITION_SUGGESTED_ZONE = 1;

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_SUGGESTED_ZONE = 2;
    private static final int TYPE_ZONE_ITEM = 3;

    public ParkingZoneListAdapter(Context context, ParkingZoneListListener parkingZoneListener) {
        this.context = context;
        this.parkingZoneListener = parkingZoneListener;
        filteredParkingZones = new ArrayList<>();
        parkingZones = new ArrayList<>();
    }

    /**
     * Reruns setParkingZones with the current list so the suggestion and the filtered rows are
     * recomputed.
     */
    public void setNearestZone(ParkingZone nearestZone) {
        this.nearestZone = nearestZone;
        setParkingZones(parkingZones);
    }

    public void setParkingZones(List<ParkingZone> parkingZones) {
        // Runs before the new list is stored, so it works from the filtered rows of the previous
        // pass.
        updateSuggestedZone();

        List<ParkingZone> newParkingZones = new ArrayList<>();
        // Copying keeps later changes to the caller's list out of the adapter; a null list throws
        // here.
        for (ParkingZone parkingZone : parkingZones) {
            newParkingZones.add(parkingZone);
        }

        this.parkingZones = newParkingZones;
        this.applyFilter(this.filterText);
    }

    private void updateSuggestedZone() {
        // The nearest zone wins only while the filter text is empty; once text is typed, the typed
        // zone or nothing is suggested.
        if (shouldShowNearestSuggestion()) {
            suggestedZone = nearestZone;
        } else if (shouldShowInputZone()) {
            suggestedZone = inputZone;
        } else {
            suggestedZone = null;
        }
    }

    private boolean shouldShowNearestSuggestion() {
        return nearestZone != null && TextUtils.isEmpty(filterText);
    }

    private boolean shouldShowInputZone() {
        // Typing 12 while zone 12 is among the filtered rows shows that row and no typed
        // suggestion; typing 99 with no such zone suggests a zone 99.
        return inputZone != null && !shouldShowNearestSuggestion() && !hasFilteredMatch(inputZone.zoneId, inputZone.displayId);
    }

    private boolean hasFilteredMatch(String zoneId, String displayId) {
        if (filteredParkingZones != null && !TextUtils.isEmpty(zoneId)
                || !TextUtils.isEmpty(displayId)) {
            for (ParkingZone parkingZone : filteredParkingZones) {
                // Either ID matching exactly, compared case-sensitively, counts as a match.
                if (TextUtils.equals(parkingZone.zoneId, zoneId) || TextUtils.equals(parkingZone.displayId, displayId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes zones equal to the suggestion, keeps the rest that pass the filter, sorts them by ID
     * and redraws the whole list.
     */
    private void applyFilter(String filterText) {
        filteredParkingZones.clear();
        for (ParkingZone parkingZone : parkingZones) {
            if (isSuggestedZone(parkingZone.zoneId, parkingZone.displayId)) {
                // Avoid showing duplicate in list
                continue;
            }
            if (!hasFilter() || matchesFilter(parkingZone, filterText)) {
                filteredParkingZones.add(parkingZone);
            }
        }
        Collections.sort(filteredParkingZones, new ParkingZoneComparator(ParkingZoneComparator.ParkingZoneCompareMethod.ID));
        notifyDataSetChanged();
    }

    private boolean hasFilter() {
        return !TextUtils.isEmpty(filterText);
    }

    private boolean matchesFilter(ParkingZone parkingZone, String filterText) {
        // Zones without a zoneId always pass the filter; the others pass when MatchMarker matches
        // the text against the zoneId or the displayId.
        return parkingZone.zoneId == null ||
                MatchMarker.textMatchesFilter(parkingZone.zoneId, filterText) ||
                MatchMarker.textMatchesFilter(parkingZone.displayId, filterText);
    }

    public void setFilter(String filterText) {
        this.filterText = filterText;
        inputZone = createParkingZone(filterText);
        // Cleared first so the first pass keeps every matching zone, including one equal to the
        // typed text; updateSuggestedZone then checks that full list, and the second pass removes
        // whichever zone became the suggestion.
        suggestedZone = null;
        applyFilter(this.filterText);
        updateSuggestedZone();
        applyFilter(this.filterText);
    }

    private ParkingZone createParkingZone(String filterText) {
        ParkingZone inputZone = null;
        // Null or empty text gives no zone; otherwise both IDs are set to the typed text.
        if (!TextUtils.isEmpty(filterText)) {
            inputZone = new ParkingZone();
            inputZone.displayId = filterText;
            inputZone.zoneId = filterText;
        }
        return inputZone;
    }

    @Override
    public int getItemViewType(int listPos) {
        // With a suggestion and 5 filtered zones, position 0 is the header, 1 the suggestion and 2
        // to 6 zone items; with no suggestion every position is a zone item.
        if (suggestedZone != null) {
            switch (listPos) {
                case 0:
                    return TYPE_HEADER;
                case LIST_POSITION_SUGGESTED_ZONE:
                    return TYPE_SUGGESTED_ZONE;
            }
        }
        return TYPE_ZONE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        RecyclerView.ViewHolder viewHolder;
        // Suggested and ordinary zones share the row layout; only the header has its own.
        if (viewType == TYPE_HEADER) {
            view = inflater.inflate(R.layout.list_section_header, parent, false);
            viewHolder = new HeaderViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.parking_zone_list_item, parent, false);
            viewHolder = new ParkingZoneViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ParkingZoneViewHolder) {
            ParkingZoneViewHolder parkingZoneViewHolder = (ParkingZoneViewHolder) viewHolder;
            ParkingZone parkingZone;
            // Position 1 takes the suggested zone; other positions index into the filtered rows.
            if (isSuggestedZone(position)) {
                parkingZone = suggestedZone;
            } else {
                parkingZone = getParkingZone(position);
            }
            parkingZoneViewHolder.bindParkingZone(parkingZone);
            // The suggested row maps to index -1 and gets no margin; only filtered index 0 can get
            // the header-height margin.
            parkingZoneViewHolder.setTopMargin(getFilteredArrayIndex(position));
            if (hasFilter()) {
                parkingZoneViewHolder.colorCharactersMatchingFilter();
            }
        } else if (viewHolder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
            // The header names a nearest-zone suggestion while the filter is empty and uses the
            // custom title for a typed zone.
            if (shouldShowNearestSuggestion()) {
                String zoneName = ZoneStringFacade.getSingularLower(context);

                String title = context.getString(R.string.zones_header_suggested, zoneName);
                headerViewHolder.setHeaderTitle(title);
            } else {
                String title = context.getString(R.string.zones_header_custom);
                headerViewHolder.setHeaderTitle(title);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Two suggestion rows plus the filtered rows, e.g. 2 + 5 = 7.
        int itemCount = getSuggestedZoneItemCount();
        if (filteredParkingZones != null) {
            itemCount += filteredParkingZones.size();
        }
        return itemCount;
    }

    public boolean isEmpty() {
        // Counts visible rows, so a filter with no matches and no suggestion is empty even while
        // zoneListEmpty is false.
        return getItemCount() <= 0;
    }

    public boolean zoneListEmpty() {
        return parkingZones == null || parkingZones.isEmpty();
    }

    public void setSelectedZone(String zoneId, String displayId) {
        String previouslySelectedZoneId = selectedZoneId;
        String previouslySelectedDisplayId = selectedDisplayId;
        selectedZoneId = zoneId;
        selectedDisplayId = displayId;
        // Both the old and the new row are redrawn so the indicator moves; a zone not currently
        // listed gives -1 and is skipped.
        notifyZoneItemChanged(previouslySelectedZoneId, previouslySelectedDisplayId);
        notifyZoneItemChanged(selectedZoneId, selectedDisplayId);
    }

    private void notifyZoneItemChanged(String zoneId, String displayId) {
        int listPosition = getListPositionOfParkingZone(zoneId, displayId);
        if (listPosition >= 0) {
            notifyItemChanged(listPosition);
        }
    }

    private int getListPositionOfParkingZone(String zoneId, String displayId) {
        // The suggestion matches on either ID exactly, while the list search below compares only
        // zoneId, ignoring case.
        if (isSuggestedZone(zoneId, displayId)) {
            return LIST_POSITION_SUGGESTED_ZONE;
        }
        if (!TextUtils.isEmpty(zoneId) || !TextUtils.isEmpty(displayId)) {
            // The search starts after the suggestion rows and returns a list position, not a
            // filtered index.
            for (int i = getSuggestedZoneItemCount(); i < getItemCount(); i++) {
                ParkingZone parkingZone = getParkingZone(i);
                if (parkingZone != null && parkingZone.zoneId != null && parkingZone.zoneId.equalsIgnoreCase(zoneId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private boolean isSuggestedZone(String zoneId, String displayId) {
        return suggestedZone != null &&
                (suggestedZone.zoneId.equals(zoneId) || suggestedZone.displayId.equals(displayId));
    }

    private ParkingZone getParkingZone(int listPosition) {
        // Out-of-range positions, such as the header at 0, give null.
        if (suggestedZone != null && isSuggestedZone(listPosition)) {
            return suggestedZone;
        } else {
            int arrayIndex = getFilteredArrayIndex(listPosition);
            if (arrayIndex >= 0 && arrayIndex < filteredParkingZones.size()) {
                return filteredParkingZones.get(arrayIndex);
            }
            return null;
        }
    }

    private int getFilteredArrayIndex(int listPosition) {
        return listPosition - getSuggestedZoneItemCount();
    }

    private int getSuggestedZoneItemCount() {
        // One header row plus one suggested zone row.
        return suggestedZone != null ? 2 : 0;
    }

    private boolean isSuggestedZone(int listPosition) {
        return suggestedZone != null && listPosition == LIST_POSITION_SUGGESTED_ZONE;
    }

    private boolean isSelectedZone(ParkingZone parkingZone) {
        // Compares zoneId ignoring case; no selection means nothing is selected.
        return !TextUtils.isEmpty(selectedZoneId)
                && selectedZoneId.equalsIgnoreCase(parkingZone.zoneId);
    }

    class ParkingZoneViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.parking_zone_list_item_container) RelativeLayout containerLayout;
        @BindView(R.id.parking_zone_list_item_icon) ImageView selectedIconView;
        @BindView(R.id.parking_zone_list_item_title) TextView titleView;
        @BindView(R.id.parking_zone_list_item_subtitle) TextView subTitleView;
        @BindView(R.id.parking_zone_list_item_details_icon) ImageView detailsIconView;

        ParkingZoneViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The icon is tinted once when the holder is created, since the holder is reused for
            // later rows.
            applyBranding();
        }

        private void applyBranding() {
            BrandColorManager.applyBrandFilter(selectedIconView);
        }

        /**
         * When a suggestion is shown, the first filtered row is pushed down by the section header
         * height; otherwise the margin is reset to 0 because a recycled row may still carry the
         * old margin.
         */
        private void setTopMargin(int arrayIndex) {
            RecyclerView.LayoutParams layoutParams =
                    (RecyclerView.LayoutParams) containerLayout.getLayoutParams();
            if (arrayIndex == 0 && getSuggestedZoneItemCount() > 0) {
                layoutParams.topMargin = (int) context.getResources()
                        .getDimension(R.dimen.section_header_height);
            } else {
                layoutParams.topMargin = 0;
            }
            containerLayout.setLayoutParams(layoutParams);
        }

        private void bindParkingZone(ParkingZone parkingZone) {
            populateContent(parkingZone);
            setSelectedIndicator(parkingZone);
            setOnClickListeners(parkingZone);
        }

        private void populateContent(ParkingZone parkingZone) {
            setTitle(parkingZone);
            setSubtitle(parkingZone);
            setDetailsIcon(parkingZone);
        }

        private void setTitle(ParkingZone parkingZone) {
            titleView.setText(parkingZone.displayId);
        }

        private void setSubtitle(ParkingZone parkingZone) {
            String subtitle = "";
            // Realtime status takes precedence over the name, and a name equal to the displayId is
            // hidden as redundant.
            if (parkingZone.realtimeStatus != null) {
                subTitleView.setVisibility(View.VISIBLE);
                subtitle = parkingZone.realtimeStatus;
            } else if (parkingZone.name != null) {
                if (parkingZone.name.equals(parkingZone.displayId)) {
                    subTitleView.setVisibility(View.GONE);
                } else {
                    subTitleView.setVisibility(View.VISIBLE);
                    subtitle = parkingZone.name;
                }
            } else {
                subTitleView.setVisibility(View.GONE);
            }
            // The text is set on every bind, so a recycled row never shows a subtitle left from
            // another zone.
            subTitleView.setText(subtitle);
        }

        private void setDetailsIcon(ParkingZone parkingZone) {
            int visibility = canShowDetails(parkingZone) ? View.VISIBLE : View.GONE;
            detailsIconView.setVisibility(visibility);
        }

        private boolean canShowDetails(ParkingZone parkingZone) {
            // Details are offered when the zone has regions, price information or other
            // information.
            return parkingZone.hasRegions() || !TextUtils.isEmpty(parkingZone.priceInformation) ||
                    !TextUtils.isEmpty(parkingZone.otherInformation);
        }

        private void setSelectedIndicator(ParkingZone parkingZone) {
            if (isSelectedZone(parkingZone)) {
                selectedIconView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the icon's space, so rows stay aligned whether or not they are
                // selected.
                selectedIconView.setVisibility(View.INVISIBLE);
            }
        }

        private void setOnClickListeners(final ParkingZone parkingZone) {
            // Listeners are replaced on every bind, so a recycled holder reports the zone it
            // currently shows.
            itemView.setOnClickListener(v -> parkingZoneListener.onParkingZoneSelected(parkingZone));
            detailsIconView.setOnClickListener(v -> parkingZoneListener.onParkingZoneDetailsClicked(parkingZone));
        }

        public void colorCharactersMatchingFilter() {
            // The filter text and brand color go to MatchMarker, which colors the title, with
            // black passed as the second color.
            MatchMarker matchMarker = new MatchMarker(filterText, R.color.brandColor);
            matchMarker.colorMatchingCharacters(titleView, R.color.black);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.list_section_header_title_view) TextView textView;

        HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        private void setHeaderTitle(String title) {
            textView.setText(title);
        }
    }

}
