/*
 * Shows a searchable, pull-to-refresh list of charging zones and their connectors, and forwards
 * lifecycle callbacks, item clicks and permission results to a SelectChargingZonePresenter created
 * in onCreate. Zones passed to populateList go through ChargingZoneListItemController, which
 * builds the items, and into ChargingZoneListAdapter, which displays them. Package-private methods
 * such as populateList, showProgress and sortListByLocation let code in this package push data and
 * progress into the views. Search text is applied to both controller and adapter, and then the
 * empty-list view is shown or hidden.
 */
package no.evralia.cardboard.main.charging.zone;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.charging.comm.ChargingZoneFacade;
import no.evralia.cardboard.main.charging.domain.ChargingZone;
import no.evralia.cardboard.main.charging.view.list.ChargingZoneListAdapter;
import no.evralia.cardboard.main.charging.view.list.ChargingZoneListItem;
import no.evralia.cardboard.main.charging.view.list.ChargingZoneListItemController;
import no.evralia.cardboard.main.charging.view.list.ChargingZoneListListener;
import no.evralia.cardboard.utils.ActionBarManager;
import no.evralia.cardboard.utils.LocationPermissionHelper;
import no.evralia.cardboard.utils.SwipeRefreshColorScheme;
import no.evralia.cardboard.utils.ToolbarManager;
import no.evralia.cardboard.utils.error.ErrorHandler;
import no.evralia.cardboard.utils.location.LocationProvider;

public class SelectChargingZoneActivity extends AppCompatActivity implements ChargingZoneListListener {
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.select_zone_recyclerview) RecyclerView recyclerView;
    @BindView(R.id.charging_zone_list_empty_root) ViewGroup emptyListLayout;
    @BindView(R.id.charging_zone_list_empty_title) TextView emptyTitleView;
    @BindView(R.id.select_zone_swipe_refresh) SwipeRefreshLayout swipeView;
    @BindView(R.id.select_zone_search_filter) EditText searchView;

    private SelectChargingZonePresenter selectChargingZonePresenter;
    private ChargingZoneListAdapter listAdapter;
    private ChargingZoneListItemController listItemsController;

    public static Intent createLaunchIntent(Context context) {
        return new Intent(context, SelectChargingZoneActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_charging_zone);
        // Views must be bound before the configure calls below, since each of them touches a bound
        // field.
        ButterKnife.bind(this);
        getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(this, R.color.white));

        // The presenter must exist before configureSwipeToRefresh, whose listener forwards to it.
        selectChargingZonePresenter = new SelectChargingZonePresenter(this,
                new ChargingZoneFacade(this),
                new LocationProvider(this),
                new LocationPermissionHelper(),
                new ErrorHandler(this));

        initFacilityList();
        configureToolbar();
        configureSearchView();
        configureSwipeToRefresh();
        configureEmptyView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        selectChargingZonePresenter.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        selectChargingZonePresenter.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing before super.onDestroy releases the presenter's subscriptions while the
        // activity is still intact.
        selectChargingZonePresenter.unSubscribe();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Only the up button is handled, and it closes the screen. Every other item returns
            // false without calling super.
            case android.R.id.home:
                finish();
                return true;
        }
        return false;
    }

    @Override
    public void onFacilityItemClicked(ChargingZoneListItem listItem) {
        selectChargingZonePresenter.onFacilityItemClicked(listItem);
    }

    @Override
    public void onConnectorItemClicked(ChargingZoneListItem listItem) {
        selectChargingZonePresenter.onConnectorItemClicked(listItem);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        selectChargingZonePresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initFacilityList() {
        listAdapter = new ChargingZoneListAdapter(this);
        listItemsController = new ChargingZoneListItemController(listAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(listAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward content scrolling (positive dy) hides the keyboard, so scrolling
                // back up leaves an open keyboard alone.
                if (dy > 0) {
                    hideSoftKeyboard(recyclerView.getWindowToken());
                }
            }
        });
    }

    private void configureToolbar() {
        ToolbarManager.setDefaultElevation(toolbar);
        setSupportActionBar(toolbar);
        ActionBarManager.configure(getSupportActionBar(), getString(R.string.pick_charger_title), true);
    }

    private void configureSwipeToRefresh() {
        swipeView.setColorSchemeResources(SwipeRefreshColorScheme.create());
        // A pull shows the spinner and asks the presenter to reload. In this class only
        // hideProgress turns the spinner off again.
        swipeView.setOnRefreshListener(() -> selectChargingZonePresenter.fetchChargingZones());
    }

    private void configureSearchView() {
        searchView.setHint(getString(R.string.charging_zone_search_hint));
        // A visible-password variation makes TextView switch to a monospace font and typically
        // stops keyboards from offering suggestions. The typeface is therefore reset afterwards,
        // and swapping these two lines would bring monospace back.
        searchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        searchView.setTypeface(Typeface.DEFAULT);
        searchView.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Callbacks with nothing removed (before 0) and nothing added (count 0) are
                // ignored, as is text typed before the items exist. Typing one letter gives before
                // 0, count 1 and runs the filter.
                if (!(before == 0 && count == 0) && listItemsController.itemsWasCreated()) {
                    // Trimming makes "  ab " filter the same as "ab", and whitespace alone gives
                    // an empty filter.
                    String searchText = s.toString().trim();

                    // The empty-view check runs only after both controller and adapter hold the
                    // new text, because it reads the adapter.
                    listItemsController.setFilter(searchText);
                    listAdapter.setFilter(searchText);

                    updateEmptyListLayoutVisibility();
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void configureEmptyView() {
        emptyTitleView.setText(getString(R.string.charging_zone_not_found));
    }

    private void hideSoftKeyboard(IBinder windowToken) {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * Rebuilds the controller's items and returns its list, so the adapter shows the same items
     * the controller filters and expands.
     */
    private List<ChargingZoneListItem> createListItems(List<ChargingZone> facilities) {
        listItemsController.createItems(facilities);

        return listItemsController.getItems();
    }

    void expandListFromParent(ChargingZoneListItem item) {
        // The controller was built around this activity's adapter in initFacilityList and handles
        // the expansion through it.
        listItemsController.parentClicked(item);
    }

    void hideProgress() {
        if (swipeView != null) {
            // Posting queues the change on the view's message queue instead of running it inline.
            // The null check skips it when the field has been cleared.
            swipeView.post(() -> swipeView.setRefreshing(false));
        }
    }

    void showProgress() {
        if (swipeView != null) {
            swipeView.post(() -> swipeView.setRefreshing(true));
        }
    }

    void populateList(List<ChargingZone> facilities) {
        List<ChargingZoneListItem> items = createListItems(facilities);
        // notifyDataSetChanged redraws every row because the whole item list was replaced.
        listAdapter.setChargingZoneItems(items);
        listAdapter.notifyDataSetChanged();
    }

    void sortListByLocation(Location userLocation) {
        listAdapter.updateLocation(userLocation);
    }

    void showConnectorOutOfServiceErrorToast() {
        Toast.makeText(this, getString(R.string.connector_out_of_service_error), Toast.LENGTH_LONG).show();
    }

    void updateEmptyListLayoutVisibility() {
        // Visibility follows the adapter, so once filtering hides every item, the not-found text
        // from configureEmptyView appears.
        emptyListLayout.setVisibility(listAdapter.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
