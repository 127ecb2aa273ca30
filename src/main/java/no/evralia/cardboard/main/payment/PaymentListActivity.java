/*
 * Shows the user's saved payment options in a list and lets them select one, add one through a
 * separate screen, or delete one. onCreate fills the adapter from the local option store so rows
 * appear at once, and each onResume refreshes options from the server on a background task unless
 * one is already running, then reloads stored payment methods. Adding may pass through an
 * agreement dialog before AddPaymentOptionActivity opens, and a successful result is put at the
 * top of the list. Deleting asks for confirmation and runs its own task. onPause cancels both
 * tasks.
 */
package no.evralia.cardboard.main.payment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tortevio.aquarius_http.exception.RequestExecutorException;

import java.util.List;

import no.evralia.cardboard.R;
import no.evralia.cardboard.firebaseanalytics.FbAnalytics;
import no.evralia.cardboard.login.services.client.store.AgreementAcceptStore;
import no.evralia.cardboard.login.services.client.store.ClientServicesStore;
import no.evralia.cardboard.main.payment.add.AddPaymentOptionActivity;
import no.evralia.cardboard.main.payment.comm.PaymentOptionsFacade;
import no.evralia.cardboard.main.payment.list.PaymentAddListener;
import no.evralia.cardboard.main.payment.list.PaymentListAdapter;
import no.evralia.cardboard.main.payment.list.PaymentListListener;
import no.evralia.cardboard.main.payment.store.PaymentMethodStore;
import no.evralia.cardboard.main.payment.store.PaymentOptionStore;
import no.evralia.cardboard.notify.ParkoNotificationManager;
import no.evralia.cardboard.notify.ParkoNotificationManagerPostO;
import no.evralia.cardboard.utils.ActionBarManager;
import no.evralia.cardboard.utils.ToolbarManager;
import no.evralia.cardboard.utils.error.ErrorHandler;
import no.evralia.cardboard.utils.messages.DialogFactory;
import no.evralia.cardboard.utils.visibility.MutuallyExclusiveVisibility;
import no.evralia.cardboard.view.BorderlessProgressButton;

/**
 * Subclasses supply isSelectMode, which is read once when the adapter is built, and
 * onPaymentOptionAdded, which is called after a returned option is already in the adapter.
 */
public abstract class PaymentListActivity extends AppCompatActivity implements PaymentListListener,
		PaymentAddListener {

	/**
	 * Ties the add screen's result back to onActivityResult; results with any other request code
	 * are ignored there.
	 */
	public static final int REQUEST_CODE_ADD_PAYMENT = 201;
	@BindView(R.id.payment_list_recyclerview)
	RecyclerView paymentRecyclerView;

	@BindView(R.id.payment_option_progress)
	ViewGroup progressContainer;

	@BindView(R.id.toolbar)
	Toolbar toolbar;

	/**
	 * These four are created in onCreate and are protected so subclasses can use them; they are
	 * null until onCreate has run.
	 */
	protected PaymentOptionStore paymentOptionStore;
	protected PaymentMethodStore paymentMethodStore;
	protected PaymentListAdapter paymentListAdapter;
	protected LinearLayoutManager layoutManager;

	private PaymentOptionsFacade paymentFacade;

	/**
	 * At most one task of each kind is kept: starting a new one cancels the previous one, and
	 * onPause cancels both.
	 */
	private PaymentOptionsTask paymentOptionsTask;
	private DeletePaymentOptionTask deletePaymentTask;
	/**
	 * Given both the list and the progress container in configureVisibility; updateVisibility and
	 * showProgress choose which of the two to show.
	 */
	private MutuallyExclusiveVisibility exclusiveVisibility;
	private ErrorHandler errorHandler;

	/**
	 * Card payment counts as supported only when the stored client services hold a non-null pay
	 * service.
	 */
	public static boolean paymentCardSupported(Context context) {
		ClientServicesStore servicesStore = new ClientServicesStore(context);
		return servicesStore.getPayService() != null;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_list);
		// Binding must follow setContentView so the views exist, and must come before
		// configureToolbar and configurePaymentList, which use the bound views.
		ButterKnife.bind(this);

		configureToolbar();

		// The stores and the facade are built before configurePaymentList, which reads saved
		// options from paymentOptionStore.
		paymentOptionStore = new PaymentOptionStore(this);
		paymentMethodStore = new PaymentMethodStore(this);

		paymentFacade = new PaymentOptionsFacade(this);
		errorHandler = new ErrorHandler(this);

		configurePaymentList();
		configureVisibility();
		// The list shows first; the progress view replaces it only if the refresh in onResume
		// starts while the list is empty.
		updateVisibility();

	}

	private void configureToolbar() {
		ToolbarManager.setDefaultElevation(toolbar);
		setSupportActionBar(toolbar);

		String title = getString(R.string.payment_list_payment);
		ActionBarManager.configure(getSupportActionBar(), title, true);
	}

	public void configurePaymentList() {
		layoutManager = new LinearLayoutManager(this);
		// The activity is passed as both the list listener and the add listener, and isSelectMode
		// is read only here.
		paymentListAdapter = new PaymentListAdapter(this, isSelectMode(), this,this);
		// Cached options fill the list right away, before the server fetch started in onResume
		// replaces them.
		paymentListAdapter.setPaymentOptions(paymentOptionStore.getPaymentOptions());

		paymentRecyclerView.setAdapter(paymentListAdapter);
		paymentRecyclerView.setLayoutManager(layoutManager);

	}

	@Override
	public void onAddPaymentClicked(View v, final PaymentMethod paymentMethod) {

		// The dialog appears only when the method has an agreement URL that has not been accepted
		// yet. Accepting records the acceptance before the add screen opens, so the dialog is
		// skipped on later adds.
		if (shouldShowAgreement(this, paymentMethod)) {
			showAgreementDialog(this, paymentMethod, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setAgreementAcceptedForProvider(paymentMethod, getBaseContext());
					launchAddPaymentOption(paymentMethod);
				}
			});
		} else {
			launchAddPaymentOption(paymentMethod);
		}
	}

	public static void setAgreementAcceptedForProvider(final PaymentMethod paymentMethod,
			Context context) {
		AgreementAcceptStore acceptStore = new AgreementAcceptStore(context);
		// Acceptance is stored per methodId, so methods that share an id share one flag.
		acceptStore.setAgreementAccepted(paymentMethod.methodId, true);
	}

	public static void showAgreementDialog(Context context, final PaymentMethod paymentMethod,
			DialogInterface.OnClickListener clickListener) {
		DialogFactory.showPaymentAgreementDialog(context, paymentMethod.agreementUrl, clickListener);
	}

	private void launchAddPaymentOption(PaymentMethod paymentMethod) {
		Intent intent = AddPaymentOptionActivity.createLaunchIntent(this);
		// The method travels as a Serializable extra, which PaymentMethod supports.
		intent.putExtra("EXTRA_PAYMENT_METHOD", paymentMethod);

		startActivityForResult(intent, REQUEST_CODE_ADD_PAYMENT);
	}

	public static boolean shouldShowAgreement(Context context, PaymentMethod paymentMethod) {
		AgreementAcceptStore acceptStore = new AgreementAcceptStore(context);
		return (paymentMethod.agreementUrl != null) && !acceptStore.isAgreementAccepted(paymentMethod.methodId);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful add is handled; a cancelled add leaves the list untouched.
		if( resultCode == RESULT_OK &&  requestCode == REQUEST_CODE_ADD_PAYMENT) {
			Bundle resultData = data.getExtras();
			PaymentOption paymentOption = PaymentOptionBundleManager.extractPaymentOption(resultData);
			if (paymentOption != null) {
				// The new option goes to index 0 so it shows at the top. Subclasses are then told
				// with the same index, before the list redraws.
				paymentListAdapter.addPaymentOption(0, paymentOption);
				onPaymentOptionAdded(0, paymentOption);
				paymentListAdapter.notifyDataSetChanged();
				FbAnalytics.logDoAddPayment(this);
			}
		}
	}

	private void configureVisibility() {
		exclusiveVisibility = new MutuallyExclusiveVisibility();
		exclusiveVisibility.addView(paymentRecyclerView);
		exclusiveVisibility.addView(progressContainer);
	}

	private void updateVisibility() {
		exclusiveVisibility.setVisibleView(paymentRecyclerView);
	}

	private void executePaymentOptionsTask() {
		// Progress replaces the list only when the list is empty; with cached rows the list stays
		// visible and is updated in place.
		if (paymentListAdapter.getItemCount() <= 0) {
			showProgress();
		}
		// Any older fetch is cancelled, so its result goes to onCancelled instead of overwriting
		// this one in onPostExecute.
		cancelPaymentOptionsTask();
		paymentOptionsTask = new PaymentOptionsTask();
		paymentOptionsTask.execute();
	}

	private void showProgress() {
		exclusiveVisibility.setVisibleView(progressContainer);
	}

	private void cancelPaymentOptionsTask() {
		if (paymentOptionsTask != null) {
			paymentOptionsTask.cancel(true);
		}
	}

	@Override
	public void onPaymentContentClicked(View v, PaymentOption paymentOption) {
		// The selection is saved in the store, then the whole list redraws so the rows reflect the
		// new choice.
		paymentOptionStore.setSelectedPaymentOption(paymentOption);
		paymentListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPaymentDeleteClicked(final BorderlessProgressButton deleteButton, final PaymentOption paymentOption) {

		// The delete task runs only after the user confirms in this dialog.
		DialogFactory.showVerifyDeleteDialog(this, getString(R.string.payment_list_delete_card_dialog_title),
				getMessage(paymentOption), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						executeDeletePaymentTask(deleteButton, paymentOption);
					}
				})
				.show();
	}

	@NonNull
	private String getMessage(PaymentOption paymentOption) {
		// The message names the card source when it is known; otherwise a generic text is used.
		return (paymentOption.sourceName != null) ?
			getString(R.string.payment_list_delete_card_dialog_message, paymentOption.sourceName) :
			getString(R.string.payment_list_delete_card_dialog_message_no_souce_name);
	}

	private void executeDeletePaymentTask(BorderlessProgressButton deleteButton, PaymentOption paymentOption) {
		cancelDeletePaymentTask();
		deletePaymentTask = new DeletePaymentOptionTask(deleteButton);
		deletePaymentTask.execute(paymentOption);
	}

	private void cancelDeletePaymentTask() {
		if (deletePaymentTask != null) {
			deletePaymentTask.cancel(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancelling here keeps the tasks from updating views after the screen leaves the
		// foreground; onResume starts a fresh fetch.
		cancelPaymentOptionsTask();
		cancelDeletePaymentTask();
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(getString(R.string.payment_list_title));
		// A fetch that is still running is left alone rather than restarted.
		if (!paymentOptionsTaskIsRunning()) {
			executePaymentOptionsTask();
		}
		// Methods come from local storage rather than the network, and they are reloaded on every
		// resume.
		setAvailablePaymentMethods();
	}

	private void setAvailablePaymentMethods() {
		paymentListAdapter.setPaymentMethods(paymentMethodStore.getPaymentMethods());
		paymentListAdapter.notifyDataSetChanged();
	}

	private boolean paymentOptionsTaskIsRunning() {
		// Only RUNNING counts, so a PENDING or FINISHED task leads to a new fetch.
		return paymentOptionsTask != null && paymentOptionsTask.getStatus() == AsyncTask.Status.RUNNING;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The toolbar's home button closes the screen; returning false for other items leaves them
		// to default handling.
		case android.R.id.home:
			finish();
			return true;
		default:
			return false;
		}
	}



	/**
	 * Fetches options off the main thread and keeps any exception in caught. onPostExecute runs on
	 * the main thread, where the views may be touched, and handles either the error or the list
	 * there.
	 */
	private class PaymentOptionsTask extends AsyncTask<Void, Void, List<PaymentOption>> {

		private Exception caught;

		@Override
		protected List<PaymentOption> doInBackground(Void... params) {
			List<PaymentOption> paymentOptions = null;
			try {
				// On failure the result stays null and caught is set, so onPostExecute takes the
				// error branch and the adapter is not touched.
				paymentOptions = paymentFacade.fetchPaymentOptions();
			} catch (Exception e) {
				caught = e;
			}
			return paymentOptions;
		}

		@Override
		protected void onPostExecute(List<PaymentOption> paymentOptions) {
			if (caught != null) {
				// Errors that need no action are dropped, and the list stays as it was while the
				// list view is shown again.
				if (errorHandler.actionRequired(caught)) {
					errorHandler.handleError(caught);
				}
				updateVisibility();
			} else {
				// The server result replaces the whole list, including cached rows and any just
				// added.
				paymentListAdapter.setPaymentOptions(paymentOptions);
				paymentListAdapter.notifyDataSetChanged();
				updateVisibility();
			}

		}
	}

	/**
	 * Deletes one option while the row's delete button shows progress. On success it returns the
	 * same option so onPostExecute can remove it from the list.
	 */
	private class DeletePaymentOptionTask extends AsyncTask<PaymentOption,Void,PaymentOption> {
		private final BorderlessProgressButton progressButton;
		private  Exception caught;

		public DeletePaymentOptionTask(BorderlessProgressButton deleteButton) {
			this.progressButton = deleteButton;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressButton.showProgress(true);
		}

		@Override
		protected PaymentOption doInBackground(PaymentOption... paymentOptions) {
			PaymentOption paymentOption = null;
			caught = null;
			try {
				// Only the first argument is used; executeDeletePaymentTask always passes exactly
				// one.
				paymentOption = paymentOptions[0];
				paymentFacade.deletePaymentOption(paymentOption);
			} catch (RequestExecutorException e) {
				caught = e;
				paymentOption = null;
			}
			return paymentOption;
		}

		@Override
		protected void onPostExecute(PaymentOption deletedOption) {

			// The button's progress stops whether the delete succeeded or failed.
			hideProgress();

			if (caught != null){
				errorHandler.handleError(caught);
			}
			else {
				paymentListAdapter.removePaymentOption(deletedOption);
				// Visibility is rechecked after the empty_list_transition_time_ms delay from
				// resources rather than at once, which gives the removal time to play out first.
				paymentRecyclerView.postDelayed(new Runnable() {
					@Override
					public void run() {
						updateVisibility();
					}
				}, getVisibilityCheckDelay());
				paymentListAdapter.updatePaymentMethods();
				paymentListAdapter.notifyDataSetChanged();
				// Notifications for the deleted card are stopped, and only then is the delete
				// logged.
				cancelCreditCardNotification(deletedOption);
				FbAnalytics.logDoDeletePayment(PaymentListActivity.this);
			}
		}

		private int getVisibilityCheckDelay() {
			return getResources().getInteger(R.integer.empty_list_transition_time_ms);
		}

		/**
		 * Both onCancelled forms hide progress, so the button stops spinning after cancel(true)
		 * from onPause or from a newer delete.
		 */
		@Override
		protected void onCancelled(PaymentOption paymentOption) {
			super.onCancelled(paymentOption);
			hideProgress();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			hideProgress();
		}

		private void hideProgress() {
			progressButton.showProgress(false);
		}
	}

	private void cancelCreditCardNotification(PaymentOption paymentOption) {
		// From Android O onward one manager and call is used; earlier versions use another, which
		// stops the card's expiry notification.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ParkoNotificationManagerPostO parkoNotificationManager = new ParkoNotificationManagerPostO(this);
			parkoNotificationManager.stopCreditCardNotifications(paymentOption);
		} else {
			ParkoNotificationManager parkoNotificationManager = new ParkoNotificationManager(this);
			parkoNotificationManager.stopCreditCardExpiryNotification(paymentOption);
		}
	}

	/**
	 * isSelectMode is read once in configurePaymentList. onPaymentOptionAdded gets index 0 after a
	 * returned option is inserted and before the list redraws.
	 */
	protected abstract boolean isSelectMode();
	protected abstract void onPaymentOptionAdded(int index, PaymentOption paymentOption);

}
