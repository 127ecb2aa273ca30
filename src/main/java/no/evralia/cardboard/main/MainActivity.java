/*
 * Runs the app's main screen: a navigation drawer whose items either put the single HomeFragment
 * into the fragment container or start other activities, plus background work that keeps the home
 * screen current. onCreate sets things up in a fixed order: push-token registration, the analytics
 * consent dialog, the helpers, reattaching a restored home fragment, the update receiver, the
 * toolbar and drawer, a one-time drawer opening, account verification and a start request to
 * DataUpdateService. Service broadcasts, push events and the results of the private AsyncTasks
 * reach homeFragment only while it is visible. onPause cancels the tasks, and onDestroy stops the
 * service, unregisters the receiver and resets a stored facility update time.
 */
package no.evralia.cardboard.main;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tortevio.aquarius.utils.DisplayUtils;
import com.tortevio.aquarius_http.exception.RequestExecutorException;

import java.util.List;

import no.evralia.cardboard.BuildConfig;
import no.evralia.cardboard.R;
import no.evralia.cardboard.custom_menu.CustomMenuHelper;
import no.evralia.cardboard.custom_menu.CustomMenuListener;
import no.evralia.cardboard.feedback.SendFeedbackActivity;
import no.evralia.cardboard.firebaseanalytics.AgreementDialogCallback;
import no.evralia.cardboard.firebaseanalytics.FbAnalytics;
import no.evralia.cardboard.login.services.client.FacilitiesService;
import no.evralia.cardboard.login.services.client.FeedbackService;
import no.evralia.cardboard.login.services.client.store.ClientServicesStore;
import no.evralia.cardboard.login.services.client.store.FacilitiesServiceStore;
import no.evralia.cardboard.login.services.client.store.FeedbackServiceStore;
import no.evralia.cardboard.login.services.client.store.TermsServiceStore;
import no.evralia.cardboard.main.account.AccountStatusFacade;
import no.evralia.cardboard.main.history.list.HistoryActivity;
import no.evralia.cardboard.main.home.HomeFragment;
import no.evralia.cardboard.main.parking.facility.SelectParkingFacilityActivity;
import no.evralia.cardboard.main.parking.facility.store.UpdateFrequencyStore;
import no.evralia.cardboard.main.payment.overview.PaymentOverviewActivity;
import no.evralia.cardboard.main.product.comm.ProductFacade;
import no.evralia.cardboard.main.product.group.PermitShop;
import no.evralia.cardboard.main.product.permit.Permit;
import no.evralia.cardboard.main.vehicle.overview.VehicleOverviewActivity;
import no.evralia.cardboard.push.broadcast.PushEventBroadcaster;
import no.evralia.cardboard.push.broadcast.PushEventBundleManager;
import no.evralia.cardboard.push.message.ChargingPushEvent;
import no.evralia.cardboard.push.message.ParkingPushEvent;
import no.evralia.cardboard.push.message.PermitPushEvent;
import no.evralia.cardboard.push.message.PushEvent;
import no.evralia.cardboard.push.register.PushFacade;
import no.evralia.cardboard.push.register.PushFacadeFactory;
import no.evralia.cardboard.push.register.PushTokenStore;
import no.evralia.cardboard.service.DataUpdateService;
import no.evralia.cardboard.terms.TermsActivity;
import no.evralia.cardboard.utils.ActionBarManager;
import no.evralia.cardboard.utils.ToolbarManager;
import no.evralia.cardboard.utils.color.BrandColorManager;
import no.evralia.cardboard.utils.error.ErrorHandler;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        AgreementDialogCallback, CustomMenuListener {

    /**
     * Milliseconds the worker thread in startActivityAfterDrawerClosed sleeps, after
     * drawer.closeDrawers() has been called, before it starts the chosen activity.
     */
    private static final int DRAWER_DELAY = 180;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.main_drawer)
    DrawerLayout drawer;
    /**
     * Either reattached from the fragment manager by restoreAddedHomeFragment or created lazily by
     * getHomeFragment, so it may still be null. Every call into it is guarded by
     * isFragmentVisible.
     */
    private HomeFragment homeFragment;
    private ProductFacade productFacade;
    private ErrorHandler errorHandler;
    /**
     * Each task field keeps the most recent run so that a new execute, or onPause, can cancel it.
     * Calling cancel(true) on a task that has already finished has no effect.
     */
    private VerifyAccountTask accountTask;
    private BroadcastReceiver updateBroadcastReceiver;
    private PermitShopTask productsTask;
    /**
     * Assigned by bindMenuItems during configureDrawer. onResume and forceSelectHomeDrawerItem
     * depend on it being non-null.
     */
    private MenuItem menuItemHome;
    private MenuItem menuItemPayment;
    private PermitsTask permitsTask;
    private CustomMenuHelper customMenuHelper;

    public static Intent createLaunchIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        ButterKnife.bind(this);

        // The registration runs on a background thread. A failure is kept and reported later in
        // the task's onPostExecute, through handleImportantError.
        executeRegisterFcmTokenTask();

        // Passes this activity as the AgreementDialogCallback, so accepting the dialog ends in
        // OnAcceptClicked.
        FbAnalytics.showFirebaseLoggingDecisionDialogIfNecessary(this, this);

        productFacade = new ProductFacade(this);
        // This is assigned after the token task has started. The task's onPostExecute runs on the
        // main thread only after onCreate returns, so errorHandler is set by the time it is used.
        errorHandler = new ErrorHandler(this);

        // This must run before configureDrawer. After recreation the existing HomeFragment is
        // picked up here, so getHomeFragment reuses it instead of building a second instance.
        restoreAddedHomeFragment();
        // The receiver is registered here, once, and unregistered in onDestroy.
        initBroadcastReceiver();
        registerUpdateBroadcastReceiver();
        configureToolbar();
        configureDrawer(savedInstanceState);
        // Runs after configureDrawer, so the drawer view and its toggle are already wired when it
        // opens.
        openDrawer();
        executeAccountVerifyTask();
        // Its counterpart, stopActiveParkingService, runs in onDestroy.
        initActiveParkingService();
    }


    private void initActiveParkingService() {
        Intent intent = new Intent(this, DataUpdateService.class);
        intent.setAction("no.evralia.parko.europark.ACTION_START_SELF_FOREGROUND");
        startService(intent);
    }

    private void initBroadcastReceiver() {
        // The outer visibility check drops all four actions while the home fragment is hidden.
        // That includes permit push events, which would otherwise trigger executePermitsTask. An
        // intent carries one action, so at most one branch runs.
        updateBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null && isFragmentVisible(homeFragment)) {
                    if (action.equals(PushEventBroadcaster.ACTION_PUSH_EVENT)) {
                        handlePushEventAction(intent);
                    }
                    if (action.equals(DataUpdateService.ACTION_PRODUCTS_UPDATED)) {
                        homeFragment.onPermitShopsUpdated();
                    }
                    if (action.equals(DataUpdateService.ACTION_PERMITS_UPDATED)) {
                        homeFragment.onPermitsUpdated();
                    }
                    if (action.equals(DataUpdateService.ACTION_ACTIVE_PARKING_UPDATED)) {
                        homeFragment.onActiveParkingsUpdated();
                    }
                }
            }
        };
    }


    private boolean isFragmentVisible(Fragment fragment) {
        return fragment != null && fragment.isVisible();
    }

    private void handlePushEventAction(Intent intent) {
        // extractEvent may return null, and then nothing happens. Parking and charging events go
        // straight to the fragment. A permit event instead starts a fresh fetch, and PermitsTask
        // then calls onPermitsUpdated. Any other event subtype is ignored.
        PushEvent pushEvent = PushEventBundleManager.extractEvent(intent.getExtras());
        if (pushEvent != null) {
            if (pushEvent instanceof ParkingPushEvent) {
                ParkingPushEvent parkingPushEvent = (ParkingPushEvent) pushEvent;
                if (isFragmentVisible(homeFragment)) {
                    homeFragment.onParkingPushEvent(parkingPushEvent);
                }
            } else if (pushEvent instanceof ChargingPushEvent) {
                ChargingPushEvent chargingPushEvent = (ChargingPushEvent) pushEvent;
                if (isFragmentVisible(homeFragment)) {
                    homeFragment.onChargingPushEvent(chargingPushEvent);
                }
            } else if (pushEvent instanceof PermitPushEvent) {
                executePermitsTask();
            }
        }
    }

    private void configureToolbar() {
        ToolbarManager.setDefaultElevation(toolbar);
        this.setSupportActionBar(toolbar);
        ActionBarManager.configure(getSupportActionBar(), getString(R.string.app_name), false);
    }

    private void configureDrawer(Bundle savedInstanceState) {
        // syncState after adding the listener makes the toolbar icon match the drawer's current
        // open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.menu_drawer_open, R.string.menu_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = ButterKnife.findById(this, R.id.main_navigation);
        navigationView.setNavigationItemSelectedListener(this);

        configureDrawerHeaderCloseButton(navigationView);

        Menu menu = navigationView.getMenu();
        // Visibility and titles are set on the menu first. Then the fixed Home and Payment items
        // are kept for later forced selection.
        bindMenuItems(showDynamicMenuItems(menu));
        // On a fresh start, Home is selected through the normal navigation path, which adds the
        // fragment. After recreation this is skipped, because the fragment manager restores the
        // fragment itself.
        if (savedInstanceState == null) {
            forceSelectHomeDrawerItem();
        }
        configureVersionInformation();
    }

    /**
     * Each optional item is shown only when its backing store returns a non-null service. Custom
     * items are added last.
     */
    private Menu showDynamicMenuItems(Menu menu) {
        configureFacilitiesItem(menu);
        configureTermsItem(menu);
        configureFeedbackItem(menu);
        configureCustomMenuItems(menu);
        return menu;
    }

    private Menu configureFacilitiesItem(Menu menu) {
        MenuItem facilitiesItem = menu.findItem(R.id.nav_parking_facilities);
        facilitiesItem.setVisible(canShowFindParkingFacility());
        facilitiesItem.setTitle(getFacilitiesTitle());

        MenuItem termsItem = menu.findItem(R.id.nav_terms);
        termsItem.setVisible(canShowTermsItem());

        MenuItem feedbackItem = menu.findItem(R.id.nav_feedback);
        feedbackItem.setVisible(canShowFeedbackItem());

        return menu;
    }

    /**
     * Uses the service name when both the service and its name are non-null; otherwise it uses the
     * find_parking_title string. For example, a stored service whose name is null still gets the
     * default title.
     */
    private String getFacilitiesTitle() {
        FacilitiesServiceStore store = new FacilitiesServiceStore(this);
        FacilitiesService service = (FacilitiesService) store.get();

        return determineFacilitiesTitle(service);
    }

    private void configureTermsItem(Menu menu) {
        MenuItem termsItem = menu.findItem(R.id.nav_terms);
        termsItem.setVisible(canShowTermsItem());
    }

    private void configureFeedbackItem(Menu menu) {
        MenuItem feedbackItem = menu.findItem(R.id.nav_feedback);
        feedbackItem.setVisible(canShowFeedbackItem());
        feedbackItem.setTitle(getFeedbackTitle());
    }

    private String getFeedbackTitle() {
        FeedbackServiceStore store = new FeedbackServiceStore(this);
        FeedbackService service = store.get();

        return determineFeedbackTitle(service);
    }

    private String determineFeedbackTitle(FeedbackService service) {
        // Falls back to the menu_feeback string resource when no feedback service is stored or its
        // title is null.
        return (service != null && service.title != null) ? service.title : getString(R.string.menu_feeback);
    }

    private void configureCustomMenuItems(Menu menu) {
        // The helper is created even when there is no custom menu, so the field is never null once
        // configureDrawer has run.
        customMenuHelper = new CustomMenuHelper(this, this);
        if (customMenuHelper.getHasCustomMenu()) {
            customMenuHelper.addCustomItemsToMenu(menu);
        }

    }

    private String determineFacilitiesTitle(FacilitiesService service) {
        return (service != null && service.name != null) ? service.name : getString(R.string.find_parking_title);
    }

    private boolean canShowFeedbackItem() {
        FeedbackServiceStore store = new FeedbackServiceStore(this);

        return store.get() != null;
    }

    private void configureVersionInformation() {
        TextView appVersionTextView = (TextView) findViewById(R.id.app_version_text_view);
        appVersionTextView.setText(getString(R.string.app_version, "3.4.6"));
    }

    private boolean canShowFindParkingFacility() {
        FacilitiesServiceStore store = new FacilitiesServiceStore(this);

        return store.get() != null;
    }

    private boolean canShowTermsItem() {
        TermsServiceStore store = new TermsServiceStore(this);

        return store.get() != null;
    }

    private void configureDrawerHeaderCloseButton(NavigationView navigationView) {
        // Header 0 holds the close button and its label. Both are moved down by the status bar
        // height so they sit below it.
        View headerView = navigationView.getHeaderView(0);
        ImageButton closeButton = (ImageButton) headerView.findViewById(R.id.main_drawer_close_button);
        closeButton.setOnClickListener(view -> closeDrawer());
        int topMargin = getStatusBarHeight();
        applyTopMargin(closeButton, topMargin);
        applyTopMargin(headerView.findViewById(R.id.main_drawer_close_text), topMargin);
        BrandColorManager.applyBrandFilter(closeButton);
    }

    private void applyTopMargin(View p_view, int topMargin) {
        // The cast requires the view's parent to be a RelativeLayout. A height of 0 or less, which
        // getStatusBarHeight returns when the dimen cannot be found, falls back to 25dp converted
        // to pixels. A height of 63 px is used as is.
        RelativeLayout.LayoutParams closeButtonParams = (RelativeLayout.LayoutParams) p_view.getLayoutParams();
        closeButtonParams.topMargin = topMargin <= 0 ? DisplayUtils.dpToPixels(getResources(), 25) : topMargin;
        p_view.setLayoutParams(closeButtonParams);
    }

    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the platform has no dimen with this name, so result stays
        // 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    private void bindMenuItems(Menu menu) {
        menuItemHome = menu.findItem(R.id.nav_home);
        menuItemPayment = menu.findItem(R.id.nav_payment);
    }

    private void forceSelectHomeDrawerItem() {
        forceSelectDrawerItem(menuItemHome);
    }

    private void forceSelectDrawerItem(MenuItem menuItem) {
        // Marks the item checked and then routes it through the same handler as a user tap, so
        // forced selection and taps share one code path.
        onNavigationItemSelected(checkMenuItem(menuItem));
    }

    private MenuItem checkMenuItem(MenuItem menuItem) {
        return menuItem.setChecked(true);
    }

    private void restoreAddedHomeFragment() {
        // After recreation the fragment manager has already re-added the old fragment to the
        // container. Only a HomeFragment found there is kept.
        Fragment oldFragment = this.getFragmentManager().findFragmentById(R.id.main_fragment_container);
        if (isHomeFragment(oldFragment)) {
            this.homeFragment = (HomeFragment) oldFragment;
        }
    }

    private boolean isHomeFragment(Fragment oldFragment) {
        return oldFragment != null && oldFragment instanceof HomeFragment;
    }

    private void openDrawer() {
        DrawerStore store = new DrawerStore(this);
        // The drawer opens automatically only if DrawerStore has not recorded an earlier opening
        // and the drawer is not already open. The flag is then recorded.
        if (!store.wasOpened() && !drawer.isDrawerOpen(Gravity.START)) {
            drawer.openDrawer(Gravity.START);
            store.setWasOpened(true);
        }
    }

    /**
     * Returns whether the drawer was open, so onBackPressed can treat the press as used up.
     */
    private boolean closeDrawer() {
        boolean result = false;
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
            result = true;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open drawer. If the drawer is closed and Home is showing,
        // the default back behaviour runs. Otherwise, for example when another fragment is in the
        // container, Home is selected again instead.
        if (!closeDrawer()) {
            if (isFragmentVisible(homeFragment)) {
                super.onBackPressed();
            } else {
                forceSelectHomeDrawerItem();
            }
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent intent = null;
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.main_drawer);

        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            // custom menu items
            case CustomMenuHelper.CUSTOM_MENU_ITEM_ID: {
                // Items with this id are handed to customMenuHelper, which must already have been
                // created in configureDrawer.
                customMenuHelper.handleItemClicked(item);
                break;
            }
            // Home only swaps the fragment. intent stays null, so no activity is started
            // afterwards.
            case R.id.nav_home: {
                replaceFragment(getHomeFragment());
                break;
            }
            case R.id.nav_payment:
                intent = PaymentOverviewActivity.createLaunchIntent(this);
                break;
            case R.id.nav_vehicles:
                intent = VehicleOverviewActivity.createLaunchIntent(this);
                break;
            case R.id.nav_history:
                intent = HistoryActivity.createLaunchIntent(this);
                break;
            case R.id.nav_parking_facilities: {
                // Reads the service from ClientServicesStore, whereas the item's visibility and
                // title come from FacilitiesServiceStore.
                FacilitiesService service = loadParkingFacilitiesService();
                intent = SelectParkingFacilityActivity.createLaunchIntent(this, service);
                break;
            }
            case R.id.nav_feedback:
                intent = SendFeedbackActivity.createLaunchIntent(this);
                break;
            case R.id.nav_terms:
                intent = TermsActivity.createLaunchIntent(this);
                break;
        }

        // Runs for every item, including custom and Home. A null intent makes
        // startActivityAfterDrawerClosed do nothing. Returning true tells NavigationView to show
        // the item as selected.
        drawer.closeDrawers();
        startActivityAfterDrawerClosed(intent);
        invalidateOptionsMenu();
        return true;
    }

    private void startActivityAfterDrawerClosed(final Intent intent) {
        // A plain thread sleeps and then starts the activity. If the sleep is interrupted, the
        // activity is not started and the interruption goes to an ErrorHandler built from the base
        // context.
        new Thread(() -> {
            if (intent != null) {
                try {
                    Thread.sleep(DRAWER_DELAY);
                    startActivity(intent);
                } catch (InterruptedException e) {
                    ErrorHandler handler = new ErrorHandler(getBaseContext());
                    handler.handleError(e);
                }
            }
        }).start();
    }

    private FacilitiesService loadParkingFacilitiesService() {
        ClientServicesStore servicesStore = new ClientServicesStore(this);
        return servicesStore.getFacilitiesService();
    }

    @NonNull
    private HomeFragment getHomeFragment() {
        // One HomeFragment per activity instance: it is created on first request and reused
        // afterwards.
        if (homeFragment == null) {
            homeFragment = HomeFragment.getInstance();
        }
        return homeFragment;
    }

    public void replaceFragment(Fragment newFragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Fragment oldFragment = getFragmentManager().findFragmentById(R.id.main_fragment_container);
        // Comparison is by identity. If the same instance is already in the container, nothing is
        // committed. Otherwise the old fragment is removed and the new one added in one
        // transaction.
        if (newFragment != oldFragment) {
            if (oldFragment != null) {
                fragmentTransaction.remove(oldFragment);
            }
            fragmentTransaction.add(R.id.main_fragment_container, newFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Mirrors the title into the support action bar, turning a null title into an empty
        // string.
        ActionBarManager.setTitle(getSupportActionBar(), title != null ? title.toString() : "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelled tasks deliver no results after the pause. onResume does not restart them.
        cancelTasks();
    }

    private void cancelTasks() {
        cancelAccountTask();
        cancelProductsTask();
        cancelPermitsTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume re-checks Home in the drawer, for example after returning from the payment
        // screen.
        checkMenuItem(menuItemHome);
    }

    private void registerUpdateBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        // The filter lists exactly the four actions the receiver handles.
        filter.addAction(PushEventBroadcaster.ACTION_PUSH_EVENT);
        filter.addAction(DataUpdateService.ACTION_PRODUCTS_UPDATED);
        filter.addAction(DataUpdateService.ACTION_PERMITS_UPDATED);
        filter.addAction(DataUpdateService.ACTION_ACTIVE_PARKING_UPDATED);
        this.registerReceiver(updateBroadcastReceiver, filter);
    }

    private void executeRegisterFcmTokenTask() {
        RegisterFcmTokenTask registerFcmTokenTask = new RegisterFcmTokenTask();
        registerFcmTokenTask.execute();
    }

    private void executeAccountVerifyTask() {
        // Cancelling first means at most one verification task is tracked at a time.
        cancelAccountTask();
        accountTask = new VerifyAccountTask();
        accountTask.execute();
    }

    private void cancelAccountTask() {
        if (accountTask != null) {
            accountTask.cancel(true);
        }
    }

    @Override
    public void OnAcceptClicked() {
        setFirebaseAnalyticsUserPropertyPartnerId();
    }

    @Override
    public void onNavigateToUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public void onNotValidMenuItemException(Exception e) {
        errorHandler.handleError(e);
    }

    private void setFirebaseAnalyticsUserPropertyPartnerId() {
        FbAnalytics.setUserPropertyPartnerId(this, BuildConfig.PARTNER_ID);
    }

    private void handleImportantError(Exception caught) {
        // Only errors that errorHandler says need action are shown. All other errors are dropped.
        if (errorHandler.actionRequired(caught)) {
            errorHandler.handleError(caught);
        }
    }

    /**
     * Public, so other components holding this activity can start a refresh. Any earlier run is
     * cancelled first.
     */
    public void executeProductsTask() {
        cancelProductsTask();
        productsTask = new PermitShopTask();
        productsTask.execute();
    }

    private void cancelProductsTask() {
        if (productsTask != null) {
            productsTask.cancel(true);
        }
    }

    public void forceSelectPaymentDrawerItem() {
        forceSelectDrawerItem(menuItemPayment);
    }

    @Override
    protected void onDestroy() {
        // The stop request is sent even when the activity is only being recreated, for example
        // after a configuration change.
        super.onDestroy();
        stopActiveParkingService();
        this.unregisterReceiver(updateBroadcastReceiver);
        resetUpdateFrequency();
    }

    private void stopActiveParkingService() {
        Intent intent = new Intent(this, DataUpdateService.class);
        intent.setAction("no.evralia.parko.europark.ACTION_STOP_SELF_FOREGROUND");
        startService(intent);
    }

    private void resetUpdateFrequency() {
        // Writes 0 as the stored last facility update time each time the activity is destroyed.
        UpdateFrequencyStore store = new UpdateFrequencyStore(this);
        store.setUpdateTime("KEY_TIME_SINCE_LAST_FACILITY_UPDATE", 0L);
    }

    public void executePermitsTask() {
        cancelPermitsTask();
        permitsTask = new PermitsTask();
        permitsTask.execute();
    }

    private void cancelPermitsTask() {
        if (permitsTask != null) {
            permitsTask.cancel(true);
        }
    }

    /* Private tasks */

    private class VerifyAccountTask extends AsyncTask<Void, Void, Exception> {

        /**
         * Created when the task object is built, bound to this activity.
         */
        private final AccountStatusFacade statusFacade = new AccountStatusFacade(MainActivity.this);

        @Override
        protected Exception doInBackground(Void... params) {
            // The exception is returned rather than thrown, so onPostExecute can deal with it on
            // the main thread. A null result means verification succeeded.
            Exception caughtException;
            try {
                statusFacade.verifyAccount();
                caughtException = null;
            } catch (Exception e) {
                caughtException = e;
            }
            return caughtException;
        }

        @Override
        protected void onPostExecute(Exception caught) {
            if (caught != null) {
                handleImportantError(caught);
            } else {
                if (isFragmentVisible(homeFragment)) {
                    homeFragment.onClientServicesUpdated();
                }
            }
        }
    }

    private class PermitsTask extends AsyncTask<Void, Void, List<Permit>> {
        /**
         * Set on the background thread and read in onPostExecute. AsyncTask makes the background
         * write visible to onPostExecute.
         */
        private Exception caught;

        @Override
        protected List<Permit> doInBackground(Void... params) {
            List<Permit> result;
            try {
                // Only RequestExecutorException is caught; other exceptions escape doInBackground.
                // The fetched list is not passed on, because onPostExecute only notifies the
                // fragment.
                result = productFacade.fetchPermits();
            } catch (RequestExecutorException caughtException) {
                result = null;
                caught = caughtException;
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<Permit> permits) {
            if (caught != null) {
                handleImportantError(caught);
            } else {
                if (isFragmentVisible(homeFragment)) {
                    homeFragment.onPermitsUpdated();
                }
            }
        }
    }

    private class PermitShopTask extends AsyncTask<Void, Void, List<PermitShop>> {
        private Exception caught;

        @Override
        protected List<PermitShop> doInBackground(Void... params) {
            List<PermitShop> result;
            try {
                // Mirrors PermitsTask: the shop list is fetched, and on success only the
                // fragment's onPermitShopsUpdated is called.
                result = productFacade.fetchAvailableProductGroups();
            } catch (RequestExecutorException caughtException) {
                result = null;
                caught = caughtException;
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<PermitShop> productGroups) {
            if (caught != null) {
                handleImportantError(caught);
            } else {
                if (isFragmentVisible(homeFragment)) {
                    homeFragment.onPermitShopsUpdated();
                }
            }
        }
    }

    private class RegisterFcmTokenTask extends AsyncTask<Void, Void, Void> {
        /**
         * Package-private and written in the background. Any failure from registerToken is kept
         * here for onPostExecute.
         */
        Exception caught;

        @Override
        protected Void doInBackground(Void... params) {
            registerFcmToken();
            return null;
        }

        private void registerFcmToken() {
            // The stored token is cleared before each registration attempt, so a failed attempt
            // leaves the store empty.
            clearPushTokenStore();

            PushFacade pushFacade = PushFacadeFactory.create(MainActivity.this);
            try {
                pushFacade.registerToken();
            } catch (Exception caughtException) {
                caught = caughtException;
            }
        }

        private void clearPushTokenStore() {
            // Uses the application context rather than the activity.
            PushTokenStore store = new PushTokenStore(getApplicationContext());
            store.clear();
        }


        @Override
        protected void onPostExecute(Void result) {
            if (caught != null) {
                handleImportantError(caught);
            }
        }
    }
}
