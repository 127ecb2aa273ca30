/*
 * Runs the home screen: one RecyclerView whose CardViewListAdapter holds a logo header and cards
 * for payment setup, starting parking or charging, active parkings and charges, permits, permit
 * shops and service messages. onActivityCreated builds the facades and the adapter, fills the
 * cards from local caches, then starts network loads whose results are merged into the same
 * adapter. Parking and permit actions run as AsyncTasks kept in fields, so starting a request of
 * one kind cancels the previous one, and onStop cancels them all. Active charges and service
 * messages use RxJava subscriptions kept as Disposables. Results of launched screens return
 * through onActivityResult by request code, and the host activity pushes changes in through the
 * public update and push-event methods.
 */
package no.evralia.cardboard.main.home;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortevio.aquarius.utils.ListUtils;
import com.tortevio.aquarius_http.exception.RequestExecutorException;

import hugo.weaving.DebugLog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import no.evralia.cardboard.R;
import no.evralia.cardboard.firebaseanalytics.FbAnalytics;
import no.evralia.cardboard.login.services.client.ChargingService;
import no.evralia.cardboard.login.services.client.ParkingFeatureService;
import no.evralia.cardboard.login.services.client.store.ClientServicesStore;
import no.evralia.cardboard.login.services.client.store.ParkingFeatureStore;
import no.evralia.cardboard.main.MainActivity;
import no.evralia.cardboard.main.account.VerifyAccountRequest;
import no.evralia.cardboard.main.charging.ChargingBundleManager;
import no.evralia.cardboard.main.charging.StartChargingActivity;
import no.evralia.cardboard.main.charging.active.ActiveChargeStore;
import no.evralia.cardboard.main.charging.active.ChargeFacade;
import no.evralia.cardboard.main.charging.active.ChargingComparator;
import no.evralia.cardboard.main.charging.active.card.ActiveChargeCardRemoveListener;
import no.evralia.cardboard.main.charging.domain.ActiveCharge;
import no.evralia.cardboard.main.home.config.ImageCardConfig;
import no.evralia.cardboard.main.home.config.InfoCardConfig;
import no.evralia.cardboard.main.home.config.PermitCardConfig;
import no.evralia.cardboard.main.home.config.ShopCardConfig;
import no.evralia.cardboard.main.home.config.parking.ChargingCardConfig;
import no.evralia.cardboard.main.home.config.parking.ParkingCardConfig;
import no.evralia.cardboard.main.home.config.product.ChargingConfigFactory;
import no.evralia.cardboard.main.home.config.product.ProductCardConfig;
import no.evralia.cardboard.main.home.config.product.ProductConfigFactory;
import no.evralia.cardboard.main.home.config.product.StartChargingCardConfig;
import no.evralia.cardboard.main.parking.Parking;
import no.evralia.cardboard.main.parking.active.ActiveParkingCardView;
import no.evralia.cardboard.main.parking.active.ActiveParkingListener;
import no.evralia.cardboard.main.parking.comm.ParkingFacade;
import no.evralia.cardboard.main.parking.comm.exception.ParkingExtendException;
import no.evralia.cardboard.main.parking.start.ParkingBundleManager;
import no.evralia.cardboard.main.parking.start.StartParkingActivity;
import no.evralia.cardboard.main.parking.store.ParkingStore;
import no.evralia.cardboard.main.payment.PaymentListActivity;
import no.evralia.cardboard.main.payment.PaymentMethod;
import no.evralia.cardboard.main.payment.PaymentOption;
import no.evralia.cardboard.main.payment.PaymentOptionBundleManager;
import no.evralia.cardboard.main.payment.add.AddPaymentOptionActivity;
import no.evralia.cardboard.main.payment.comm.PaymentOptionsFacade;
import no.evralia.cardboard.main.payment.overview.PaymentOverviewActivity;
import no.evralia.cardboard.main.payment.store.PaymentMethodStore;
import no.evralia.cardboard.main.payment.store.PaymentOptionStore;
import no.evralia.cardboard.main.product.ProductSelectActivity;
import no.evralia.cardboard.main.product.comm.PermitRefreshTimer;
import no.evralia.cardboard.main.product.comm.ProductFacade;
import no.evralia.cardboard.main.product.group.PermitProductGroup;
import no.evralia.cardboard.main.product.group.PermitShop;
import no.evralia.cardboard.main.product.group.ProductGroupSelectActivity;
import no.evralia.cardboard.main.product.permit.Permit;
import no.evralia.cardboard.main.product.permit.PermitActionListener;
import no.evralia.cardboard.main.product.permit.PermitActionType;
import no.evralia.cardboard.main.product.permit.PermitBundleManager;
import no.evralia.cardboard.main.product.permit.edit.PermitEditActivity;
import no.evralia.cardboard.main.servicemessage.ServiceMessageFacade;
import no.evralia.cardboard.main.servicemessage.card.ServiceMessageActionListener;
import no.evralia.cardboard.main.servicemessage.domain.ServiceMessage;
import no.evralia.cardboard.main.servicemessage.store.RemovedServiceMessageStore;
import no.evralia.cardboard.main.servicemessage.store.ServiceMessageStore;
import no.evralia.cardboard.main.servicemessage.store.ServiceMessageUpdatedAtStore;
import no.evralia.cardboard.notify.NotificationIdGenerator;
import no.evralia.cardboard.notify.ParkoNotificationManager;
import no.evralia.cardboard.notify.ParkoNotificationManagerPostO;
import no.evralia.cardboard.push.message.ChargingPushEvent;
import no.evralia.cardboard.push.message.ParkingPushEvent;
import no.evralia.cardboard.view.Action;
import no.evralia.cardboard.utils.PermitCategoryIconSelector;
import no.evralia.cardboard.utils.error.ErrorHandler;
import no.evralia.cardboard.utils.messages.DialogFactory;
import no.evralia.cardboard.view.BorderlessProgressButton;

/**
 * Implements the card listener interfaces itself, so parking, permit, charge and service-message
 * card actions coming from the adapter all land in methods of this fragment.
 */
public class HomeFragment extends Fragment implements ActiveParkingListener, PermitActionListener,
        ActiveChargeCardRemoveListener, ServiceMessageActionListener {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; they must
	 * stay distinct so each result reaches its own handler.
	 */
	private static final int REQUEST_CODE_START_PARKING = 101;
	private static final int REQUEST_CODE_ADD_PAYMENT = 102;
	private static final int REQUEST_CODE_PRODUCT_PURCHASE = 103;
	private static final int REQUEST_CODE_EDIT_PERMIT = 104;
	private static final int REQUEST_CODE_START_CHARGING = 105;

	/**
	 * Shared by scrollToTop and the posted smooth scroll in addOrUpdatePermitCard, so both move
	 * the same list the adapter fills.
	 */
	private LinearLayoutManager layoutManager;
	private RecyclerView recyclerView;
	/**
	 * Owns every card on the screen; all card adds, updates and removals in this class go through
	 * this one adapter instance.
	 */
	private CardViewListAdapter serviceListAdapter;
	/**
	 * Created lazily on first use and then reused, so removeInfoCard receives the same config
	 * object that addInfoCard was given; stays null until the payment card is first needed.
	 */
	private InfoCardConfig paymentInfoCardConfig;
	private PaymentOptionStore paymentOptionStore;
	private ParkingFacade parkingFacade;
	private ProductFacade productFacade;
	private ServiceMessageFacade serviceMessageFacade;
	private ChargeFacade chargeFacade;

	/**
	 * Each field keeps the last task started of its kind so the matching cancel method can stop
	 * it; a field may still hold a finished task, and cancelling that one has no effect.
	 */
	private PermitUpdateTask permitUpdateTask;
	private PaymentOptionsTask paymentOptionTask;
	private StopParkingTask stopParkingTask;
	private ExtendParkingTask extendParkingTask;
	private StatusParkingTask statusParkingTask;
	private ActiveParkingTask activeParkingTask;
	private ErrorHandler errorHandler;

	/**
	 * Each is disposed before its chain is restarted; the active-charge one lives until
	 * onDestroyView, while the two service-message ones are disposed in onStop through
	 * cancelAllTasks.
	 */
	private Disposable getAllActiveChargeDisposable;
	private Disposable getServiceMessageFromCacheDisposable;
	private Disposable getServiceMessageDisposable;

	/**
	 * Base context of the host activity, set in onActivityCreated and used for stores and
	 * notification managers that do not need the activity itself.
	 */
	private Context context;

	/**
	 * Takes no arguments and sets no arguments bundle; all state is built after the activity is
	 * created.
	 */
	public static HomeFragment getInstance() {
		return new HomeFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.home, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
	}

	/**
	 * Must run before onActivityCreated, because configureProductList attaches the layout manager
	 * and adapter to this view.
	 */
	private void bindViews(View root) {
		recyclerView = (RecyclerView) root.findViewById(R.id.home_fragment_recyclerview);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The facades, stores and error handler all need the attached activity, so they are built
		// here rather than in the constructor.
		context = getActivity().getBaseContext();
		paymentOptionStore = new PaymentOptionStore(getActivity());
		parkingFacade = new ParkingFacade(getActivity());
		productFacade = new ProductFacade(getActivity());
		chargeFacade = new ChargeFacade(getActivity(), new ActiveChargeStore(new ChargingComparator()));
		serviceMessageFacade = new ServiceMessageFacade(context, new ServiceMessageStore(),
				new RemovedServiceMessageStore(context), new ServiceMessageUpdatedAtStore(context));
		errorHandler = new ErrorHandler(getActivity());
		// The adapter has to exist before any card is added. Cached cards are shown first so the
		// list has content before the loads below merge in fresh data.
		configureProductList();
		addStaticListContent();
		addDynamicCardViews();
		// Each load starts a refresh whose results update the cards already added from cache.
		loadParkings();
		loadPermits();
		loadProducts();
		getAllActiveCharge();
	}

	@Override
	public void onStart() {
		super.onStart();
		getActivity().setTitle("");
		// onStop cancels the payment task and disposes the service-message polling, so both are
		// started again on each start.
		checkPaymentOptions();
		updateServiceMessages();
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle("");
		// When onResume follows onStart the check runs twice; executePaymentOptionTask cancels the
		// task started by the first call, so only the later fetch reports back.
		checkPaymentOptions();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops the parking, permit and payment tasks and both service-message subscriptions; the
		// active-charge subscription is left running until onDestroyView.
		cancelAllTasks();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onActivityCreated fetches the active charges again when the view is made anew.
		disposeGetAllActiveCharge();
	}

	@Override
	public void removeActiveChargeCard(ActiveCharge activeCharge) {
		// Only the adapter entry goes away here; nothing in the charge store is changed by this
		// method.
		serviceListAdapter.removeCharging(activeCharge);
	}

	@DebugLog
	@Override
	public void executeServiceMessageAction(ServiceMessage serviceMessage) {
		// A message without an action URL does nothing when its action is tapped.
		if (serviceMessage.messageActionUrl != null) {
			try {
				// ACTION_VIEW lets any installed app that handles the URI open it; if none exists,
				// startActivity throws ActivityNotFoundException, the error handler reports it and
				// the analytics event is skipped.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(serviceMessage.messageActionUrl));
				startActivity(browserIntent);
				FbAnalytics.logDoServiceMessageActionClick(getActivity());
			} catch (ActivityNotFoundException activityNotFoundException) {
				errorHandler.handleError(activityNotFoundException);
			}
		}
	}

	@DebugLog
	@Override
	public void removeServiceMessageCard(ServiceMessage serviceMessage) {
		// Removing only the card would not be enough if later refreshes still return the message,
		// because updateServiceMessages adds or updates every message in the list it is given.
		serviceMessageFacade.removeServiceMessage(serviceMessage);
		serviceListAdapter.removeServiceMessage(serviceMessage);
		FbAnalytics.logDoServiceMessageDismissClick(getActivity());
	}

	/**
	 * Registers this fragment as the adapter's listener for parking, charge and service-message
	 * cards before the adapter is attached.
	 */
	private void configureProductList() {
		layoutManager = new LinearLayoutManager(getActivity());
		serviceListAdapter = new CardViewListAdapter();
		serviceListAdapter.setActiveParkingListener(this);
		serviceListAdapter.setRemoveChargingListener(this);
		serviceListAdapter.setServiceMessageActionListener(this);

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(serviceListAdapter);
		// Header alpha is recomputed both on scroll state changes and on every scroll delta, so
		// the header's fade follows the list position, also when a fling comes to rest.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				serviceListAdapter.reCalculateHeaderAlpha();
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				serviceListAdapter.reCalculateHeaderAlpha();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes not listed here are ignored.
		switch (requestCode) {
			case REQUEST_CODE_START_PARKING:
				handleStartParkingActivityResult(resultCode, data);
				break;
			case REQUEST_CODE_ADD_PAYMENT:
				handleAddPaymentActivityResult(resultCode, data);
				break;
			case REQUEST_CODE_PRODUCT_PURCHASE:
			// Purchase and edit share one handler; the refresh timer's stored last update time is
			// cleared before the result is handled.
			case REQUEST_CODE_EDIT_PERMIT:
				new PermitRefreshTimer(getActivity()).clearLastUpdateTime();
				handlePermitActivityResult(resultCode, data);
				break;
			case REQUEST_CODE_START_CHARGING:
				handleStartChargingActivityResult(resultCode, data);
				break;
			default:
				break;
		}
	}

	/**
	 * The calls run in this order: info, start parking, active parkings, active charges, start
	 * charging, permits, then service messages. Dynamic content is cleared first; the header set
	 * by addStaticListContent is kept separate from it.
	 */
	private void addDynamicCardViews() {
		serviceListAdapter.clearDynamicContent();
		addInfoCards();
		addStartParkingCard();
		addActiveParkingCards();
		addActiveChargingCards();
		addStartChargingCard();
		addPermitCards();
		addServiceMessageCards();
	}

	private void addStaticListContent() {
		addBrandLogo();
	}

	/**
	 * The logo is set as the header card rather than as dynamic content.
	 */
	private void addBrandLogo() {
		ImageCardConfig imageConfig = new ImageCardConfig(R.drawable.ic_brand_logo_213dp);
		serviceListAdapter.setHeaderCardConfig(imageConfig);
	}

	/**
	 * Added only when the stored parking feature flag is set; tapping opens StartParkingActivity,
	 * whose result returns as REQUEST_CODE_START_PARKING.
	 */
	private void addStartParkingCard() {
		if (hasParkingFeature()) {
			ProductConfigFactory factory = new ProductConfigFactory(getActivity());
			ProductCardConfig cardConfig = factory.createStartParking(new Action() {
				@Override
				public void execute() {
					Intent intent = StartParkingActivity.createLaunchIntent(getActivity());
					startActivityForResult(intent, REQUEST_CODE_START_PARKING);
				}
			});
			serviceListAdapter.addOrUpdateProductCard(cardConfig);
		}
	}

	/**
	 * Added only when the stored charging flag is set; also called again from
	 * onClientServicesUpdated. Tapping opens StartChargingActivity with
	 * REQUEST_CODE_START_CHARGING.
	 */
	private void addStartChargingCard() {
		if (hasChargingFeature()) {
			ChargingConfigFactory factory = new ChargingConfigFactory(getActivity());
			StartChargingCardConfig cardConfig = factory.createStartCharging(new Action() {
				@Override
				public void execute() {
					Intent intent = StartChargingActivity.createLaunchIntent(getActivity());
					startActivityForResult(intent, REQUEST_CODE_START_CHARGING);
				}
			});
			serviceListAdapter.addOrUpdateProductCard(cardConfig);
		}
	}

	/**
	 * A new ClientServicesStore is read on every call, so whatever flag is stored at that moment
	 * decides the result.
	 */
	private boolean hasChargingFeature() {
		ClientServicesStore clientServicesStore = new ClientServicesStore(context);
		final ChargingService service = clientServicesStore.getChargingFeatureService();
		return service.hasChargingFeature;
	}

	private void addInfoCards() {
		if (shouldShowPaymentInfoCard()) {
			addPaymentInfoCard();
		}
	}

	/**
	 * Same pattern as hasChargingFeature; the stored value is cast to ParkingFeatureService before
	 * its flag is read.
	 */
	private boolean hasParkingFeature() {
		ParkingFeatureStore parkingFeatureStore = new ParkingFeatureStore(context);
		ParkingFeatureService service = (ParkingFeatureService) parkingFeatureStore.get();
		return service.hasParkingFeature;
	}

	/**
	 * True only when payment cards are supported and no option is stored; e.g. supported with zero
	 * stored options gives true, while any stored option gives false.
	 */
	private boolean shouldShowPaymentInfoCard() {
		return PaymentListActivity.paymentCardSupported(getActivity()) && !paymentOptionStore.hasPaymentOptions();
	}

	/**
	 * Builds the shared config on first use, so later removals can find this exact instance.
	 */
	private void addPaymentInfoCard() {
		if (paymentInfoCardConfig == null) {
			createPaymentInfoCardConfig();
		}
		serviceListAdapter.addInfoCard(paymentInfoCardConfig);
	}

	private void createPaymentInfoCardConfig() {
		paymentInfoCardConfig = new InfoCardConfig();
		paymentInfoCardConfig.title = getString(R.string.payment_list_empty_card_title);
		paymentInfoCardConfig.content = getString(R.string.payment_list_empty_card_content);
		paymentInfoCardConfig.buttonText = getString(R.string.payment_list_add);
		paymentInfoCardConfig.buttonAction = new Action() {
			@Override
			public void execute() {
				onAddPaymentSelected();
			}
		};
	}

	/**
	 * Uses the first method from PaymentMethodStore. If that provider's agreement must be shown,
	 * the add screen opens only after the dialog's click listener records acceptance; otherwise it
	 * opens at once.
	 */
	final void onAddPaymentSelected() {
		// This local shadows the field and holds the activity rather than the base context,
		// because the agreement dialog is shown with it.
		final Context context = getActivity();
		final PaymentMethod firstAvailablePaymentMethod = new PaymentMethodStore(getActivity()).getPaymentMethods().get(0);
		if (PaymentOverviewActivity.shouldShowAgreement(context, firstAvailablePaymentMethod)) {
			PaymentOverviewActivity.showAgreementDialog(context, firstAvailablePaymentMethod,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PaymentOverviewActivity.setAgreementAcceptedForProvider(firstAvailablePaymentMethod, context);
							launchAddPaymentOption(firstAvailablePaymentMethod);
						}
					});
		} else {
			launchAddPaymentOption(firstAvailablePaymentMethod);
		}
	}

	/**
	 * The method travels as the "EXTRA_PAYMENT_METHOD" extra, which putExtra accepts only for
	 * Serializable or Parcelable values.
	 */
	private void launchAddPaymentOption(PaymentMethod paymentMethod) {
		Intent intent = AddPaymentOptionActivity.createLaunchIntent(getActivity());
		intent.putExtra("EXTRA_PAYMENT_METHOD", paymentMethod);
		startActivityForResult(intent, REQUEST_CODE_ADD_PAYMENT);
	}

	/**
	 * Counts as an added option only when the result is OK and its extras hold a payment option;
	 * in every other case the info card stays.
	 */
	private void handleAddPaymentActivityResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			final Bundle resultData = data.getExtras();
			final PaymentOption paymentOption = PaymentOptionBundleManager.extractPaymentOption(resultData);
			if (paymentOption != null) {
				onPaymentOptionAdded();
			}
		}
	}

	/**
	 * Removes the setup card, then asks the host to select the payment drawer item; the cast
	 * requires the host to be MainActivity.
	 */
	private void onPaymentOptionAdded() {
		serviceListAdapter.removeInfoCard(paymentInfoCardConfig);
		final MainActivity mainActivity = ((MainActivity) getActivity());
		mainActivity.forceSelectPaymentDrawerItem();
	}

	private void handleStartParkingActivityResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			handleParkingResult(data);
		}
	}

	/**
	 * Before the new parking is shown, each cached parking that is no longer active is deleted
	 * from the cache and its card removed. The new parking is then added or updated and the list
	 * moves to position 0.
	 */
	private void handleParkingResult(Intent data) {
		final Bundle resultBundle = data.getExtras();
		if (resultBundle != null) {
			final Parking parking = ParkingBundleManager.extractParking(resultBundle);
			if (parking != null) {
				List<Parking> parkingList = parkingFacade.getCachedParkings();
				for (Parking activeParking : parkingList) {
					if (!activeParking.isActive()) {
						parkingFacade.deleteParking(activeParking);
						serviceListAdapter.removeParking(activeParking);
					}
				}
				serviceListAdapter.addOrUpdateParking(parking);
				scrollToTop();
			}
		}
	}

	private void handleStartChargingActivityResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			handleChargingResult(data);
		}
	}

	/**
	 * Same flow as handleParkingResult: cached charges that report isSafeToRemove are deleted from
	 * the store and their cards dropped before the new charge is added and the list moves to
	 * position 0.
	 */
	private void handleChargingResult(Intent data) {
		final Bundle resultBundle = data.getExtras();
		if (resultBundle != null) {
			final ActiveCharge activeCharge = ChargingBundleManager.extractCharging(resultBundle);
			if (activeCharge != null) {
				List<ActiveCharge> chargeList = chargeFacade.getCachedActiveCharge();
				for (ActiveCharge savedCharge : chargeList) {
					if (savedCharge.isSafeToRemove()) {
						chargeFacade.deleteSavedActiveCharge(savedCharge);
						serviceListAdapter.removeCharging(savedCharge);
					}
				}
				serviceListAdapter.addOrUpdateCharging(activeCharge);
				scrollToTop();
			}
		}
	}

	/**
	 * Leaves the active-charge subscription alone; disposeGetAllActiveCharge runs in onDestroyView
	 * instead.
	 */
	private void cancelAllTasks() {
		cancelPaymentOptionTask();
		cancelStopParkingTask();
		cancelExtendParkingTask();
		cancelStatusParkingTask();
		cancelActiveParkingTask();
		cancelPermitUpdateTask();
		disposeGetServiceMessageDisposable();
		disposeGetServiceMessageFromCacheDisposable();
	}

	private void scrollToTop() {
		layoutManager.scrollToPosition(0);
	}

	/**
	 * An OK result with no permit in its extras falls back to reloading all permits through
	 * handleResultPermit.
	 */
	private void handlePermitActivityResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			Permit permit = null;
			if (data != null && data.getExtras() != null) {
				permit = PermitBundleManager.extractPermit(data.getExtras());
			}
			handleResultPermit(permit);
		}
	}

	private void handleResultPermit(Permit permit) {
		if (permit != null) {
			addOrUpdatePermitCard(permit, true);
		} else {
			loadPermits();
		}
	}

	/**
	 * Adds the card or updates an existing one for the same permit.
	 */
	private void addOrUpdatePermitCard(Permit aquiredPermit, boolean scrollTo) {
		final PermitCardConfig config = createPermitCardConfig(aquiredPermit);
		serviceListAdapter.addOrUpdatePermitCard(config);
		if (scrollTo) {
			// The lookup and scroll are posted to the RecyclerView's queue, so the position is
			// read after this call has returned and the adapter change has been applied.
			recyclerView.post(new Runnable() {
				@Override
				public void run() {
					int pos = serviceListAdapter.getListPosition(config);
					layoutManager.smoothScrollToPosition(recyclerView, null, pos);
				}
			});
		}
	}

	/**
	 * The fragment itself receives edit, cancel and unlock actions from the card.
	 */
	private PermitCardConfig createPermitCardConfig(Permit aquiredPermit) {
		PermitCardConfig config = new PermitCardConfig();
		config.permit = aquiredPermit;
		config.actionListener = this;
		return config;
	}

	private void removePermitCard(Permit permit) {
		serviceListAdapter.removePermit(permit);
	}

	/**
	 * Reads a new ParkingStore on each call and adds or updates cards in getSortedParkings order;
	 * cards for parkings missing from the store are left as they are.
	 */
	private void addActiveParkingCards() {
		ParkingStore parkingStore = new ParkingStore();
		if (!parkingStore.isEmpty()) {
			for (Parking parking : parkingStore.getSortedParkings()) {
				serviceListAdapter.addOrUpdateParking(parking);
			}
		}
	}

	/**
	 * Shows cached charges only, read through a separate facade instance; fetching from the server
	 * is done by getAllActiveCharge.
	 */
	private void addActiveChargingCards() {
		ChargeFacade chargeFacade = new ChargeFacade(context, new ActiveChargeStore(new ChargingComparator()));
		List<ActiveCharge> activeChargeList = chargeFacade.getCachedActiveCharge();
		if (activeChargeList != null) {
			for (final ActiveCharge activeCharge : activeChargeList) {
				serviceListAdapter.addOrUpdateCharging(activeCharge);
			}
		}
	}

	/**
	 * Builds one config per cached shop that has at least one product group. E.g. shop A with two
	 * groups and shop B with none gives a single config for A. A null or empty shop list removes
	 * the shop card, while shops that all lack groups pass an empty list instead.
	 */
	private void addProductShopCard() {
		List<PermitShop> permitShops = productFacade.getCachedProductGroups();
		List<ProductCardConfig> configs = new ArrayList();
		if (havePermitShops(permitShops)) {
			for (final PermitShop permitShop : permitShops) {
				if (ListUtils.notNullOrEmpty(permitShop.productGroups)) {
					ProductCardConfig shopConfig = createShopConfig(permitShop);
					configs.add(shopConfig);
				}
			}
			serviceListAdapter.addOrUpdateProductShopCard(configs);
		} else {
			serviceListAdapter.removeProductShopCard();
		}
	}

	private boolean havePermitShops(List<PermitShop> permitShops) {
		return ListUtils.notNullOrEmpty(permitShops);
	}

	private ProductCardConfig createShopConfig(@NonNull final PermitShop permitShop) {
		ShopCardConfig config = new ShopCardConfig(permitShop);
		config.title = permitShop.startActionText;
		config.iconResource = PermitCategoryIconSelector.getShopIconResource(permitShop.shopType);
		config.clickAction = new Action() {
			@Override
			public void execute() {
				final Intent intent;
				// One group with more than one product opens product selection; one group with
				// zero or one product opens purchase directly; any other group count opens group
				// selection with a copy of the list. The group list is read when tapped, not when
				// the card is built.
				if (permitShop.productGroups.size() == 1) {
					PermitProductGroup group = permitShop.productGroups.get(0);
					if (group.products.size() > 1) {
						intent = ProductSelectActivity.createLaunchIntent(getActivity(), group);
					} else {
						intent = ProductGroupSelectActivity.createProductPurchaseIntent(getActivity(), group);
					}
				} else {
					ArrayList<PermitProductGroup> params = new ArrayList<PermitProductGroup>(permitShop.productGroups);
					intent = ProductGroupSelectActivity.createLaunchIntent(getActivity(), params);
				}
				startActivityForResult(intent, REQUEST_CODE_PRODUCT_PURCHASE);
			}
		};
		return config;
	}

	/**
	 * A null cached list clears all permit cards. A list, even an empty one, first lets the
	 * adapter sync removed permits, then adds or updates each permit without scrolling.
	 */
	private void addPermitCards() {
		List<Permit> permits = productFacade.getCachedPermits();
		if (permits == null) {
			serviceListAdapter.clearPermitCards();
		} else {
			serviceListAdapter.syncRemovedPermits();
			for (Permit permit : permits) {
				addOrUpdatePermitCard(permit, false);
			}
		}
	}

	private void loadParkings() {
		executeActiveParkingTask();
	}

	/**
	 * Runs only when the parking feature is on; any earlier run is cancelled before a new task
	 * starts.
	 */
	private void executeActiveParkingTask() {
		if (hasParkingFeature()) {
			cancelActiveParkingTask();
			activeParkingTask = new ActiveParkingTask();
			activeParkingTask.execute();
		}
	}

	private void cancelActiveParkingTask() {
		if (activeParkingTask != null) {
			activeParkingTask.cancel(true);
		}
	}

	/**
	 * MainActivity starts the product fetch, while the shop card is built at once from whatever is
	 * cached; onPermitShopsUpdated rebuilds it from the cache later.
	 */
	private void loadProducts() {
		((MainActivity) getActivity()).executeProductsTask();
		addProductShopCard();
	}

	/**
	 * Same split as loadProducts: MainActivity fetches, and permit cards are built now from the
	 * cache and rebuilt in onPermitsUpdated.
	 */
	private void loadPermits() {
		((MainActivity) getActivity()).executePermitsTask();
		addPermitCards();
	}

	/**
	 * Sends one permit action off the main thread while the tapped button shows progress. Only
	 * RequestExecutorException is caught and kept for onPostExecute to report. On success the
	 * follow-up depends on the action: CANCEL refreshes the card from the returned permit, DELETE
	 * removes the card of the permit that was sent, UNLOCK only logs analytics.
	 */
	private class PermitUpdateTask extends AsyncTask<Void, Void, Permit> {
		private Exception caught;
		private final ProductFacade productFacade;
		private final PermitActionType actionType;
		private final Permit permit;
		private final BorderlessProgressButton progressButton;

		PermitUpdateTask(Permit permit, PermitActionType actionType, BorderlessProgressButton progressButton) {
			// Built from the button's context, as an instance separate from the fragment's
			// productFacade.
			this.productFacade = new ProductFacade(progressButton.getContext());
			this.actionType = actionType;
			this.permit = permit;
			this.progressButton = progressButton;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setProgressButtonVisibility(true);
		}

		@Override
		protected Permit doInBackground(Void... params) {
			Permit permit = null;
			try {
				// The first argument is passed as null; the permit and action type come from the
				// constructor.
				permit = productFacade.updatePermit(null, this.permit, actionType);
			} catch (RequestExecutorException e) {
				caught = e;
			}
			return permit;
		}

		@Override
		protected void onPostExecute(Permit cancelledPermit) {
			setProgressButtonVisibility(false);
			if (caught != null) {
				errorHandler.handleError(caught);
			} else if (this.actionType == PermitActionType.CANCEL) {
				FbAnalytics.logDoCancelProduct(getActivity());
				// A null returned permit makes handleResultPermit reload all permits instead.
				handleResultPermit(cancelledPermit);
			} else if (this.actionType == PermitActionType.DELETE) {
				FbAnalytics.logDoDeleteProduct(getActivity());
				removePermitCard(permit);
			} else if (this.actionType == PermitActionType.UNLOCK) {
				FbAnalytics.logDoUnlockProduct(getActivity());
			}
		}

		@Override
		protected void onCancelled(Permit p) {
			super.onCancelled(p);
			setProgressButtonVisibility(false);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			setProgressButtonVisibility(false);
		}

		/**
		 * The button may be null, in which case no progress is shown or hidden.
		 */
		private void setProgressButtonVisibility(boolean visible) {
			if (this.progressButton != null) {
				this.progressButton.showProgress(visible);
			}
		}
	}

	/**
	 * With stored options and an existing info card, the card is removed without a network call;
	 * otherwise options are fetched. E.g. stored options but no card created yet still lead to a
	 * fetch.
	 */
	private void checkPaymentOptions() {
		if (paymentOptionStore.hasPaymentOptions() && paymentInfoCardConfig != null) {
			serviceListAdapter.removeInfoCard(paymentInfoCardConfig);
		} else {
			executePaymentOptionTask();
		}
	}

	private void executePaymentOptionTask() {
		cancelPaymentOptionTask();
		paymentOptionTask = new PaymentOptionsTask();
		paymentOptionTask.execute();
	}

	private void cancelPaymentOptionTask() {
		if (paymentOptionTask != null) {
			paymentOptionTask.cancel(true);
		}
	}

	@Override
	public void onExtendConfirmClicked(ActiveParkingCardView parkingCardView, BorderlessProgressButton progressButton,
									   Long extendMinutes) {
		executeExtendParkingTask(parkingCardView, progressButton, extendMinutes);
	}

	/**
	 * Cancels any running extension before starting one; the minutes become the task's first
	 * execute argument.
	 */
	private void executeExtendParkingTask(ActiveParkingCardView parkingCardView, BorderlessProgressButton
			progressButton, Long extendMinutes) {
		cancelExtendParkingTask();
		extendParkingTask = new ExtendParkingTask(parkingCardView, progressButton);
		extendParkingTask.execute(extendMinutes);
	}

	private void cancelExtendParkingTask() {
		if (extendParkingTask != null) {
			extendParkingTask.cancel(true);
		}
	}

	@Override
	public void onStopClicked(ActiveParkingCardView parkingCardView, BorderlessProgressButton progressButton) {
		executeStopParkingTask(parkingCardView, progressButton);
	}

	/**
	 * Only a parking whose expiry or stop has been confirmed can be removed: its cache entry, card
	 * and ended notification are cleared. In any other state this throws IllegalStateException.
	 */
	@Override
	public void onRemoveClicked(ActiveParkingCardView parkingCardView) {
		Parking parking = parkingCardView.getParking();
		if (parking.isExpiryConfirmed() || parking.isStopConfirmed()) {
			parkingFacade.deleteParking(parking);
			serviceListAdapter.removeParking(parking);
			removeParkingEndedNotification(parking);
		} else {
			throw new IllegalStateException("Expiration not confirmed. Remove option should not be available.");
		}
	}

	/**
	 * Android O and later use ParkoNotificationManagerPostO; older versions use
	 * ParkoNotificationManager and check the parking for null first. Both stop the ended
	 * notification and cancel it by its generated id.
	 */
	private void removeParkingEndedNotification(Parking parking) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ParkoNotificationManagerPostO parkoNotificationManager = new
					ParkoNotificationManagerPostO(getActivity());
			parkoNotificationManager.stopParkingEndedNotification(parking);
			parkoNotificationManager.cancelNotification(NotificationIdGenerator.idForParkingEndedNotify(parking));
		} else {
			ParkoNotificationManager parkoNotificationManager = new ParkoNotificationManager(getActivity());
			if (parking != null) {
				parkoNotificationManager.stopParkingEndedNotification(parking);
				parkoNotificationManager.cancelNotification(NotificationIdGenerator.idForParkingEndedNotify(parking));
			}
		}
	}

	/**
	 * Skipped when the parking feature is off. The button may be null, as when onParkingPushEvent
	 * starts a check.
	 */
	@Override
	public void onStatusCheckRequired(String parkingId, BorderlessProgressButton progressButton) {
		if (hasParkingFeature()) {
			executeStatusParkingTask(parkingId, progressButton);
		}
	}

	/**
	 * A new status check cancels the previous one, so only the latest id is looked up.
	 */
	private void executeStatusParkingTask(@NonNull String parkingId, @Nullable BorderlessProgressButton progressButton) {
		cancelStatusParkingTask();
		statusParkingTask = new StatusParkingTask(progressButton);
		statusParkingTask.execute(parkingId);
	}

	private void cancelStatusParkingTask() {
		if (statusParkingTask != null) {
			statusParkingTask.cancel(true);
		}
	}

	private void executeStopParkingTask(ActiveParkingCardView parkingCardView, BorderlessProgressButton
			progressButton) {
		cancelStopParkingTask();
		stopParkingTask = new StopParkingTask(parkingCardView, progressButton);
		stopParkingTask.execute(parkingCardView.getParking());
	}

	private void cancelStopParkingTask() {
		if (stopParkingTask != null) {
			stopParkingTask.cancel(true);
		}
	}

	/**
	 * Called by the host after client services change; refreshes the cards that depend on stored
	 * services and rechecks payment options.
	 */
	public void onClientServicesUpdated() {
		addInfoCards();
		addActiveParkingCards();
		addStartChargingCard();
		checkPaymentOptions();
	}

	/**
	 * Fetches active parkings; on a request failure it falls back to the active parkings in a
	 * local ParkingStore. Each result is added or updated, and a null list adds nothing; cards are
	 * not removed here.
	 */
	private class ActiveParkingTask extends AsyncTask<Void, Void, List<Parking>> {

		@Override
		protected List<Parking> doInBackground(Void... params) {
			List<Parking> list;

			try {
				list = parkingFacade.fetchActive();
			} catch (RequestExecutorException e) {
				// Lets the screen still show locally known parkings when the server cannot be
				// reached.
				list = new ParkingStore().getActiveParkings();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Parking> activeParkings) {
			if (activeParkings != null) {
				for (Parking parking : activeParkings) {
					serviceListAdapter.addOrUpdateParking(parking);
				}
			}
		}
	}

	/**
	 * Events with a null or empty parking id are ignored. A push for a parking that already has a
	 * card is attached to that config as pendingPushEvent and resubmitted; for an unknown parking
	 * a status check with no button runs, and its result adds the card.
	 */
	public void onParkingPushEvent(ParkingPushEvent pushEvent) {
		if (pushEvent != null && !TextUtils.isEmpty(pushEvent.parkingId)) {
			final ParkingCardConfig config = serviceListAdapter.findParkingConfig(pushEvent.parkingId);
			if (config != null) {
				config.pendingPushEvent = pushEvent;
				serviceListAdapter.addOrUpdateParking(config);
			} else {
				executeStatusParkingTask(pushEvent.parkingId, null);
			}
			scrollToTop();
			scrollToTop();
		}
	}

	/**
	 * A push with a null or empty ref is ignored; a known ref updates its card, while an unknown
	 * ref triggers a full reload of active charges.
	 */
	public void onChargingPushEvent(ChargingPushEvent pushEvent) {
		if (pushEvent != null && !TextUtils.isEmpty(pushEvent.chargingRef)) {
			final ChargingCardConfig config = serviceListAdapter.findChargingConfigFromRef(pushEvent.chargingRef);
			if (config != null) {
				config.pendingPushEvent = pushEvent;
				serviceListAdapter.addOrUpdateCharging(config);
			} else {
				getAllActiveCharge();
			}
		}
	}

	/**
	 * Called by the host; rebuilds the shop card from the cache.
	 */
	public void onPermitShopsUpdated() {
		addProductShopCard();
	}

	public void onPermitsUpdated() {
		addPermitCards();
	}

	public void onActiveParkingsUpdated() {
		addActiveParkingCards();
	}

	/**
	 * The edit result returns as REQUEST_CODE_EDIT_PERMIT, which also clears the permit refresh
	 * time.
	 */
	@Override
	public void onPermitEditClicked(Permit permit) {
		Intent editIntent = PermitEditActivity.createLaunchIntent(getActivity(), permit);
		startActivityForResult(editIntent, REQUEST_CODE_EDIT_PERMIT);
	}

	@Override
	public void onPermitCancelClicked(Permit permit, PermitActionType actionType, BorderlessProgressButton progressButton) {
		cancelPermitUpdateTask();
		executePermitUpdateTask(permit, actionType, progressButton);
	}

	/**
	 * The unlock request runs only after the user confirms the dialog; dismissing it sends
	 * nothing.
	 */
	@Override
	public void onPermitUnlockClicked(final Permit permit, final PermitActionType actionType, final BorderlessProgressButton unlockButton) {
		DialogFactory.showPermitUnlockAcceptDialog(getActivity(), getActivity().getString(R.string.permit_unlock_note_title), getActivity().getString(R.string.permit_unlock_note_text),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						cancelPermitUpdateTask();
						executePermitUpdateTask(permit, actionType, unlockButton);
					}
				}).show();
	}

	private void cancelPermitUpdateTask() {
		if (permitUpdateTask != null) {
			permitUpdateTask.cancel(true);
		}
	}

	/**
	 * Replaces the field without cancelling; callers cancel the previous task first.
	 */
	private void executePermitUpdateTask(Permit permit, PermitActionType actionType, BorderlessProgressButton progressButton) {
		permitUpdateTask = new PermitUpdateTask(permit, actionType, progressButton);
		permitUpdateTask.execute();
	}

	/**
	 * Fetches payment options off the main thread. Any exception is stored, and then onPostExecute
	 * does nothing and leaves the current cards as they are. A non-empty list removes the info
	 * card and schedules card notifications; an empty or null list shows the info card when
	 * shouldShowPaymentInfoCard allows it.
	 */
	private class PaymentOptionsTask extends AsyncTask<Void, Void, List<PaymentOption>> {

		private Exception caught;
		/**
		 * The initialiser runs when the task is constructed in executePaymentOptionTask, on the
		 * main thread while the fragment is attached.
		 */
		private final PaymentOptionsFacade paymentFacade = new PaymentOptionsFacade(getActivity());

		@Override
		protected List<PaymentOption> doInBackground(Void... params) {
			List<PaymentOption> list = null;

			try {
				list = paymentFacade.fetchPaymentOptions();
			} catch (Exception e) {
				caught = e;
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<PaymentOption> paymentOptions) {
			// On failure neither the info card nor the notifications change.
			if (caught == null) {
				if (paymentOptions != null && !paymentOptions.isEmpty()) {
					serviceListAdapter.removeInfoCard(paymentInfoCardConfig);
					createOrUpdateCreditCardNotifications(paymentOptions);
				} else if (shouldShowPaymentInfoCard()) {
					addPaymentInfoCard();
				}
			}
		}
	}

	/**
	 * O and later start a reminder and an expired notification for each option; older versions
	 * start one expiry notification for each option.
	 */
	private void createOrUpdateCreditCardNotifications(List<PaymentOption> paymentOptions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ParkoNotificationManagerPostO parkoNotificationManager = new ParkoNotificationManagerPostO(context);
			for (PaymentOption option : paymentOptions) {
				parkoNotificationManager.startCreditCardReminderNotification(option);
				parkoNotificationManager.startCreditCardExpiredNotification(option);
			}
		} else {
			ParkoNotificationManager parkoNotificationManager = new ParkoNotificationManager(context);
			for (PaymentOption option : paymentOptions) {
				parkoNotificationManager.startCreditCardExpiryNotification(option);
			}
		}
	}

	/**
	 * Restarts the active-charge subscription. Each emitted list is flattened into single charges,
	 * and each charge is stored through addOrUpdate after it has been passed downstream. Its card
	 * is then added or updated on the main thread. An error ends the stream with the cards left as
	 * they are.
	 */
	private void getAllActiveCharge() {
		disposeGetAllActiveCharge();
		getAllActiveChargeDisposable = chargeFacade.rxGetAllActiveCharge().flatMapIterable(new Function<Object, Iterable<?>>() {
			@Override
			public Iterable<?> apply(@io.reactivex.annotations.NonNull Object o) throws Exception {
				// The unchecked cast requires each emission to be a List of ActiveCharge.
				return (List<ActiveCharge>) o;
			}
		}).doAfterNext(new Consumer() {
			@Override
			public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
				chargeFacade.addOrUpdate((ActiveCharge) o);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer() {
							   @Override
							   public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
								   serviceListAdapter.addOrUpdateCharging((ActiveCharge) o);
							   }
						   }, new Consumer() {
							   @Override
							   public void accept(@io.reactivex.annotations.NonNull Object error) throws Exception {
								   // Errors are ignored
							   }
						   }
				);
	}

	private void disposeGetAllActiveCharge() {
		if (null != getAllActiveChargeDisposable && !getAllActiveChargeDisposable.isDisposed()) {
			getAllActiveChargeDisposable.dispose();
		}
	}

	/**
	 * Subscribes with no scheduler set, so the cache result and the card sync run on whatever
	 * thread the facade's Observable emits on.
	 */
	private void addServiceMessageCards() {
		disposeGetServiceMessageFromCacheDisposable();
		getServiceMessageFromCacheDisposable = serviceMessageFacade.rxGetFilteredServiceMessagesFromCache().subscribe(
				new Consumer() {
					@Override
					public void accept(@io.reactivex.annotations.NonNull Object o) {
						updateServiceMessages((List<ServiceMessage>) o);
					}
				}, new Consumer() {
					@Override
					public void accept(@io.reactivex.annotations.NonNull Object error) throws Exception {
						// Errors are ignored
					}
				}
		);
	}

	/**
	 * Polls service messages: the first tick comes after getTimeToNextUpdate milliseconds, then
	 * one every getMillisBetweenUpdates milliseconds. E.g. 0 and 60000 give an immediate tick and
	 * then one each minute. Storage runs off the main thread, and cards are synced on the main
	 * thread.
	 */
	private void updateServiceMessages() {
		disposeGetServiceMessageDisposable();
		getServiceMessageDisposable =
				Observable.interval(serviceMessageFacade.getTimeToNextUpdate(), serviceMessageFacade.getMillisBetweenUpdates(), TimeUnit.MILLISECONDS).
						flatMap(new Function<Object, ObservableSource<? extends List<ServiceMessage>>>() {
									@Override
									public ObservableSource<? extends List<ServiceMessage>> apply(@io.reactivex.annotations.NonNull Object count) throws Exception {
										// The account is verified before each fetch; a failure
										// logs and returns an empty Observable, so that tick
										// yields nothing but the interval keeps running.
										try {
											final VerifyAccountRequest request = new VerifyAccountRequest(context);
											request.execute();
										} catch (Exception e) {
											Log.w("HomeFragment", "VerifyAccountRequest failed : " + e.toString());
											return Observable.empty();
										}
										return serviceMessageFacade.rxGetFilteredServiceMessages();
									}
								}
						).doOnNext(
								new Consumer() {
									@Override
									public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
										// The update time is stored with each received list, and
										// every message in it is saved before the cards are
										// synced.
										serviceMessageFacade.setUpdatedAt(System.currentTimeMillis());
										for (final ServiceMessage serviceMessage : (List<ServiceMessage>) o) {
											serviceMessageFacade.saveServiceMessage(serviceMessage);
										}
									}
								}
						).subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(
						new Consumer() {
							@Override
							public void accept(@io.reactivex.annotations.NonNull Object o) {
								updateServiceMessages((List<ServiceMessage>) o);
							}
						}
						, new Consumer() {
							@Override
							public void accept(@io.reactivex.annotations.NonNull Object error) throws Exception {
								// An error that reaches here ends the polling until the next
								// onStart subscribes again.
								Log.w("HomeFragment", "Update of service messages failed : " + error.toString());
							}
						}
				);
	}

	/**
	 * Syncs the cards with the given list: cards whose message is not in the list, by contains,
	 * are removed, then each listed message is added or updated. E.g. current [A, B] and new [B,
	 * C] removes A, updates B and adds C. A null current list skips removal.
	 */
	final void updateServiceMessages(List<ServiceMessage> newServiceMessageList) {
		final List<ServiceMessage> currentServiceMessages = serviceListAdapter.getAllServiceMessages();
		if (null != currentServiceMessages) {
			for (ServiceMessage serviceMessage : currentServiceMessages) {
				if (!newServiceMessageList.contains(serviceMessage)) {
					serviceListAdapter.removeServiceMessage(serviceMessage);
				}
			}
		}
		for (ServiceMessage serviceMessage : newServiceMessageList) {
			serviceListAdapter.addOrUpdateServiceMessage(serviceMessage);
		}
	}

	private void disposeGetServiceMessageFromCacheDisposable() {
		if (null != getServiceMessageFromCacheDisposable && !getServiceMessageFromCacheDisposable.isDisposed()) {
			getServiceMessageFromCacheDisposable.dispose();
		}
	}

	private void disposeGetServiceMessageDisposable() {
		if (null != getServiceMessageDisposable && !getServiceMessageDisposable.isDisposed()) {
			getServiceMessageDisposable.dispose();
		}
	}


	/**
	 * Sends an extension for the card's parking, with the minutes as the first execute argument.
	 * On a request failure the original parking is returned and the error reported; a
	 * ParkingExtendException also sets the end date to now and pushes that to the card. The card's
	 * onParkingExtended runs after success and after failure.
	 */
	private class ExtendParkingTask extends AsyncTask<Long, Void, Parking> {

		private final ActiveParkingCardView cardView;
		private final BorderlessProgressButton progressButton;
		private final Parking parking;
		private Exception caught;

		ExtendParkingTask(ActiveParkingCardView cardView, BorderlessProgressButton progressButton) {
			this.cardView = cardView;
			this.progressButton = progressButton;
			// The parking is read from the card when the task is built, on the main thread, before
			// any background work begins.
			this.parking = cardView.getParking();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressButton.showProgress(true);
		}

		@Override
		protected Parking doInBackground(Long... extendMinutes) {
			Parking parking;
			try {
				// Only the first execute argument is used.
				parking = parkingFacade.extendParking(this.parking, extendMinutes[0]);
			} catch (RequestExecutorException e) {
				caught = e;
				parking = this.parking;
			}
			return parking;
		}

		@Override
		protected void onPostExecute(Parking parking) {
			progressButton.showProgress(false);
			if (caught != null) {
				errorHandler.handleError(caught);
				// Other request failures leave the card unchanged apart from the onParkingExtended
				// call below.
				if (caught instanceof ParkingExtendException) {
					parking.absoluteEndDate = new Date(System.currentTimeMillis());
					cardView.updateParking(parking);
				}
			} else {
				cardView.updateParking(parking);
			}
			cardView.onParkingExtended();
		}

		@Override
		protected void onCancelled(Parking parking) {
			super.onCancelled(parking);
			progressButton.showProgress(false);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			progressButton.showProgress(false);
		}
	}

	/**
	 * Stops the parking given as the first execute argument. On a request failure the error is
	 * reported and the card is left as it is; on success the card is updated and the started and
	 * reminder notifications for the returned parking are stopped.
	 */
	private class StopParkingTask extends AsyncTask<Parking, Void, Parking> {

		private final ActiveParkingCardView cardView;
		private final BorderlessProgressButton progressButton;
		private Exception caught;

		StopParkingTask(ActiveParkingCardView cardView, BorderlessProgressButton progressButton) {
			this.cardView = cardView;
			this.progressButton = progressButton;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressButton.showProgress(true);
		}

		@Override
		protected Parking doInBackground(Parking... parkings) {
			Parking parking;
			try {
				parking = parkingFacade.stopParking(parkings[0]);
			} catch (RequestExecutorException e) {
				parking = null;
				caught = e;
			}
			return parking;
		}

		@Override
		protected void onPostExecute(Parking parking) {
			progressButton.showProgress(false);
			if (caught != null) {
				errorHandler.handleError(caught);
			} else {
				// The notification manager matches the platform version, as in
				// removeParkingEndedNotification.
				cardView.updateParking(parking);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					ParkoNotificationManagerPostO parkoNotificationManager = new ParkoNotificationManagerPostO(context);
					parkoNotificationManager.stopParkingStartedNotification(parking);
					parkoNotificationManager.stopParkingReminderNotification(parking);
				} else {
					ParkoNotificationManager parkoNotificationManager = new ParkoNotificationManager(context);
					parkoNotificationManager.stopParkingStartedNotification(parking);
					parkoNotificationManager.stopParkingReminderNotification(parking);
				}
			}
		}

		@Override
		protected void onCancelled(Parking parking) {
			super.onCancelled(parking);
			progressButton.showProgress(false);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			progressButton.showProgress(false);
		}
	}

	/**
	 * Checks one parking's status by id. The button is optional and is shown busy only when
	 * present. A failed check returns null, and a null result adds nothing.
	 */
	private class StatusParkingTask extends AsyncTask<String, Void, Parking> {

		private final BorderlessProgressButton progressButton;

		StatusParkingTask(@Nullable BorderlessProgressButton progressButton) {
			this.progressButton = progressButton;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressButton != null) {
				progressButton.showProgress(true);
			}
		}

		@Override
		protected Parking doInBackground(String... parkingIds) {
			final String parkingId = parkingIds[0];
			Parking parking = null;
			try {
				parking = parkingFacade.checkParkingStatus(parkingId);
			} catch (RequestExecutorException e) {
				// A failed status check leaves the parking unchanged
			}
			return parking;
		}

		@Override
		protected void onPostExecute(Parking parking) {
			if (progressButton != null) {
				progressButton.showProgress(false);
			}
			// A returned parking is added as a new card or updates its existing one, which lets a
			// push for an unknown parking create its card.
			if (parking != null) {
				serviceListAdapter.addOrUpdateParking(parking);
			}
		}

		@Override
		protected void onCancelled(Parking parking) {
			super.onCancelled(parking);
			if (progressButton != null) {
				progressButton.showProgress(false);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (progressButton != null) {
				progressButton.showProgress(false);
			}
		}
	}
}
