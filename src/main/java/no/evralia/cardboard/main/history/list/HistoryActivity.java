/*
 * Shows one provider's order history as a paged list, with a spinner for switching providers that
 * is hidden only when exactly one provider exists. onCreate binds views, picks the first stored
 * provider, shows any cached first page and then starts a first-page load. Loads run one at a time
 * in an AsyncTask kept in historyTask, and starting a new load cancels the previous one. Scrolling
 * to the bottom fetches the next page, while swipe-to-refresh and a provider change clear the
 * cache and reload the first page. onPause cancels an active load and onResume starts it again.
 */
package no.evralia.cardboard.main.history.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tortevio.aquarius_http.exception.RequestExecutorException;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.R;
import no.evralia.cardboard.firebaseanalytics.FbAnalytics;
import no.evralia.cardboard.login.services.client.ProviderInfoService;
import no.evralia.cardboard.login.services.client.store.ClientServicesStore;
import no.evralia.cardboard.main.history.OrderHistoryItem;
import no.evralia.cardboard.main.history.ProviderInfo;
import no.evralia.cardboard.main.history.SpinnerAdapter;
import no.evralia.cardboard.main.history.comm.HistoryFacade;
import no.evralia.cardboard.main.history.details.HistoryDetailsActivity;
import no.evralia.cardboard.utils.ActionBarManager;
import no.evralia.cardboard.utils.SwipeRefreshColorScheme;
import no.evralia.cardboard.utils.ToolbarManager;
import no.evralia.cardboard.utils.error.ErrorHandler;

public class HistoryActivity extends AppCompatActivity implements HistoryListListener, AdapterView.OnItemSelectedListener {

    /**
     * Index zero is used for the default provider, the initial spinner position and the
     * scroll-to-top target.
     */
    private static final int FIRST_IN_LIST = 0;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.history_recyclerview) RecyclerView recyclerView;
    @BindView(R.id.history_swipe_refresh) SwipeRefreshLayout swipeView;
    @BindView(R.id.history_list_empty_root) ViewGroup emptyListLayout;
    @BindView(R.id.providers_spinner) Spinner providerSpinner;

    private LinearLayoutManager layoutManager;
    private HistoryListAdapter historyAdapter;

    private ErrorHandler errorHandler;
    private HistoryTask historyTask;
    private HistoryFacade historyFacade;

    private SpinnerAdapter spinnerAdapter;
    private ArrayList<ProviderInfo> providersArray;

    private ProviderInfo providerInfo;
    /**
     * Starting at zero makes the spinner's selection event for position zero a no-op, because
     * onCreate already chose that provider.
     */
    private int selectedPosition = FIRST_IN_LIST;
    /**
     * Set in onPause when a load was pending or running, and read in onResume to restart it.
     */
    private boolean loadCancelledOnPause;

    /**
     * The intent carries no extras; the screen needs only the stored provider data.
     */
    public static Intent createLaunchIntent(Context context) {
        return new Intent(context, HistoryActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.history);
        ButterKnife.bind(this);

        configureToolbar();

        // Leaves providerInfo null when there is no provider service or it lists no providers;
        // every fetch then stops without loading.
        createProviderService();
        populateLocalProvidersList();

        setSpinnerVisibility();

        createAdapter();

        setSpinnerListener();

        errorHandler = new ErrorHandler(this);
        historyFacade = new HistoryFacade(this);

        configureRecyclerView();
        configureSwipeToRefresh();
        loadCacheIfAvailable();

        // Runs only when cached items exist, so it hides the empty-list layout before the network
        // load starts.
        if (!historyAdapter.isEmpty()) {
            updateEmptyListLayoutVisibility();
        }
        // Not manually triggered, so a result that arrives over cached items replaces them in
        // place and keeps the scroll position.
        fetchHistoryFirstPage(false);

        FbAnalytics.logShowOrderHistory(this);
    }

    private void createProviderService() {
        ProviderInfoService providerService = new ClientServicesStore(this).getProviderService();
        if (providerService != null && !providerService.providers.isEmpty()) {
            setInitialProviderId(providerService.providers.get(FIRST_IN_LIST));
        }
    }

    private void setInitialProviderId(ProviderInfo currentProvider) {
        providerInfo = currentProvider;
    }

    private void populateLocalProvidersList() {
        ProviderInfoService providerService = new ClientServicesStore(this).getProviderService();
        providersArray = new ArrayList<>();
        if (providerService != null) {
            for (ProviderInfo provider : providerService.providers) {
                providersArray.add(provider);
            }
        }
    }

    private void setSpinnerVisibility() {
        // Zero providers still shows the spinner; only a count of exactly one hides it.
        boolean hasSingleProvider = providersArray.size() == 1;
        if (hasSingleProvider) {
            providerSpinner.setVisibility(View.GONE);
        } else {
            providerSpinner.setVisibility(View.VISIBLE);
        }
    }

    private void createAdapter() {
        spinnerAdapter = new SpinnerAdapter(providerSpinner, providersArray, this);
        providerSpinner.setAdapter(spinnerAdapter);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // The drop-down spans the full display width, and the offset below places it beneath the
        // spinner.
        providerSpinner.setDropDownWidth(width);

        providerSpinner.setDropDownVerticalOffset((int) getResources().getDimension(R.dimen.spinner_height));
    }

    private void configureToolbar() {
        ToolbarManager.setDefaultElevation(toolbar);
        setSupportActionBar(toolbar);
        ActionBarManager.configure(getSupportActionBar(), getString(R.string.order_history_title), true);
    }

    private void setSpinnerListener() {
        providerSpinner.setOnItemSelectedListener(this);
    }

    private void configureRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        historyAdapter = new HistoryListAdapter(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(historyAdapter);
        // The adapter receives the current provider, which may be null when none is stored.
        historyAdapter.setProviderInfo(providerInfo);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Without the loading check, each scroll event at the bottom would start a new
                // task, and that would cancel the task already in flight.
                if (scrolledToBottom() && !currentlyLoading()) {
                    fetchHistoryNextPage();
                }
            }
        });
    }

    /**
     * Counts the bottom as reached once the first visible position plus the visible child count
     * reaches the item count, for example 10 plus 5 against 15 items gives true.
     */
    private boolean scrolledToBottom() {
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = visibleItemCount + firstVisibleItemPosition;
        return lastVisiblePosition >= totalItemCount;
    }

    private boolean currentlyLoading() {
        return historyTaskPending() || historyTaskRunning();
    }

    private boolean historyTaskPending() {
        return historyTask != null && historyTask.getStatus() == AsyncTask.Status.PENDING;
    }

    private boolean historyTaskRunning() {
        return historyTask != null && historyTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    @Override
    public void onHistoryItemClicked(ProviderInfo providerInfo, OrderHistoryItem historyItem) {
        Intent intent = HistoryDetailsActivity.createLaunchIntent(this, historyItem, providerInfo);
        startActivity(intent);
    }

    private void configureSwipeToRefresh() {
        swipeView.setColorSchemeResources(SwipeRefreshColorScheme.create());
        // The cache is cleared before loading so that the manual reload replaces the list with
        // fresh data.
        swipeView.setOnRefreshListener(() -> {
            historyFacade.clearCache();
            fetchHistoryFirstPage(true);
        });
    }

    private void loadCacheIfAvailable() {
        if (historyFacade.hasCachedItems()) {
            historyAdapter.setHistoryItems(historyFacade.getFirstPageCache());
            updateLoadingItemVisibility();
        }
    }

    private void updateLoadingItemVisibility() {
        historyAdapter.setLoadingItemVisible(historyFacade.hasMorePages());
    }

    private void fetchHistoryFirstPage(boolean manuallyTriggered) {
        // With no provider nothing can be requested, so only the refresh indicator is stopped.
        if (providerInfo == null) {
            hideProgress();
            return;
        }
        executeFirstPageTask(manuallyTriggered);
    }

    private void fetchHistoryNextPage() {
        if (providerInfo != null && prepareFetchHistoryPage()) {
            executeNextPageTask();
        }
    }

    /**
     * When no pages remain, this updates the empty layout, stops the indicator and blocks the
     * fetch; otherwise it shows the indicator only when the list is still empty.
     */
    private boolean prepareFetchHistoryPage() {
        if (!historyFacade.hasMorePages()) {
            updateEmptyListLayoutVisibility();
            hideProgress();
            return false;
        } else if (historyAdapter.isEmpty()) {
            showProgress();
        }
        return true;
    }

    private void executeFirstPageTask(boolean manuallyTriggered) {
        // The old task is cancelled before being replaced, so only one load at a time can update
        // the list.
        cancelHistoryTask();
        historyTask = new FirstPageTask(manuallyTriggered);
        historyTask.execute();
    }

    private void executeNextPageTask() {
        cancelHistoryTask();
        historyTask = new NextPageTask();
        historyTask.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Recorded before cancelling, so onResume knows whether a load was interrupted.
        loadCancelledOnPause = currentlyLoading();
        cancelHistoryTask();
        hideProgress();
    }

    private void cancelHistoryTask() {
        if (historyTask != null) {
            historyTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.order_history_title));
        if (loadCancelledOnPause) {
            loadCancelledOnPause = false;
            // historyTask still refers to the cancelled task, so its type tells which load to
            // repeat, and a first-page load keeps its manual flag.
            if (historyTask instanceof FirstPageTask) {
                executeFirstPageTask(((FirstPageTask) historyTask).manuallyTriggered);
            } else {
                // A next-page restart goes through the normal checks, which again test the
                // provider and whether more pages exist.
                fetchHistoryNextPage();
            }
        }
    }

    private void showProgress() {
        // The refresh change is posted to the view's message queue instead of being applied
        // directly.
        swipeView.post(() -> swipeView.setRefreshing(true));
    }

    private void hideProgress() {
        swipeView.post(() -> swipeView.setRefreshing(false));
    }

    private void updateEmptyListLayoutVisibility() {
        // The empty layout is visible exactly when the adapter holds no items.
        emptyListLayout.setVisibility(historyAdapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reselecting the current provider, including the initial position zero, keeps the list
        // and cache unchanged.
        if (position == selectedPosition) {
            return;
        }
        selectedPosition = position;
        providerInfo = spinnerAdapter.getItem(position);
        // The cache is cleared and the list emptied before loading, so nothing from the previous
        // provider remains or is served from the cache.
        historyFacade.clearCache();
        historyAdapter.setProviderInfo(providerInfo);
        clearHistoryAdapter();
        fetchHistoryFirstPage(true);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void clearHistoryAdapter() {
        // The adapter's list is emptied directly, so a notification is needed to redraw the view.
        historyAdapter.historyItems.clear();
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Loads a page off the UI thread and applies the result on it. Only RequestExecutorException
     * is caught; it is stored and reported in onPostExecute. A cancelled AsyncTask does not run
     * onPostExecute, so an interrupted load never touches the list.
     */
    private abstract class HistoryTask extends AsyncTask<Void, Void, List<OrderHistoryItem>> {

        private Exception caught;

        @Override
        protected List<OrderHistoryItem> doInBackground(Void... voids) {
            try {
                return loadHistoryItems();
            } catch (RequestExecutorException e) {
                caught = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<OrderHistoryItem> historyItems) {
            super.onPostExecute(historyItems);
            // An error takes precedence and adds no items; a null list without an error also
            // leaves the list unchanged.
            if (caught != null) {
                errorHandler.handleError(caught);
            } else if (historyItems != null) {
                handleHistoryItems(historyItems);
            }
            // The loading row and the empty layout are refreshed after every outcome, including
            // errors.
            updateLoadingItemVisibility();
            updateEmptyListLayoutVisibility();

            hideProgress();
            // The scroll listener only fires on movement. After a load that did not fail, this
            // re-check keeps loading pages until the list fills the screen or no pages remain.
            if (caught == null && scrolledToBottom()) {
                fetchHistoryNextPage();
            }
        }

        protected abstract List<OrderHistoryItem> loadHistoryItems() throws RequestExecutorException;

        protected abstract void handleHistoryItems(List<OrderHistoryItem> historyItems);
    }

    private class NextPageTask extends HistoryTask {

        private NextPageTask() {
        }

        @Override
        protected List<OrderHistoryItem> loadHistoryItems() throws RequestExecutorException {
            // The provider is read from the activity when the background work runs, not when the
            // task was created.
            return historyFacade.loadNextPage(providerInfo.id);
        }

        @Override
        protected void handleHistoryItems(List<OrderHistoryItem> historyItems) {
            historyAdapter.addHistoryItems(historyItems);
        }
    }

    private class FirstPageTask extends HistoryTask {

        private final boolean manuallyTriggered;

        public FirstPageTask(boolean manuallyTriggered) {
            this.manuallyTriggered = manuallyTriggered;
        }

        @Override
        protected List<OrderHistoryItem> loadHistoryItems() throws RequestExecutorException {
            return historyFacade.loadFirstPage(providerInfo.id);
        }


        @Override
        protected void handleHistoryItems(List<OrderHistoryItem> historyItems) {
            // A manual reload or an empty list takes the new items directly; otherwise the list is
            // replaced in place so the user's scroll position is kept.
            if (manuallyTriggered || historyAdapter.isEmpty()) {
                historyAdapter.setHistoryItems(historyItems);
            } else {
                // Checked before the replacement, because new items can shift which position is
                // fully visible.
                boolean wasTop = scrolledToTop();
                historyAdapter.replaceHistoryItems(historyItems);
                if (wasTop) {
                    layoutManager.scrollToPositionWithOffset(HistoryActivity.FIRST_IN_LIST, 0);
                }
            }
        }
    }

    /**
     * True only when the item at index zero is fully visible, not just partly on screen.
     */
    private boolean scrolledToTop() {
        return layoutManager.findFirstCompletelyVisibleItemPosition() == HistoryActivity.FIRST_IN_LIST;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
        // The toolbar's home button closes the screen; any other item returns false so another
        // handler can take it.
        case android.R.id.home:
            finish();
            result = true;
            break;
        default:
            result = false;
            break;
        }
        return result;
    }
}
