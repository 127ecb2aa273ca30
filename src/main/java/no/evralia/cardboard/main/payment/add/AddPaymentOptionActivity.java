/*
 * Lets the user add a payment option through a web page: a background task asks the payment facade
 * for a redirect URL for the method passed in the launch intent, and that URL is loaded into a
 * WebView. When the page navigates to a URL with the parko scheme, the web client calls back here.
 * A second background task then finalizes the operation with that URI and the method id, and the
 * activity finishes with the resulting option packed into its result. Two progress dialogs cover
 * service calls and page loads. The web client's callback is attached in onResume and detached
 * when the activity is finishing, and saved state records whether the redirect request was still
 * outstanding.
 */
package no.evralia.cardboard.main.payment.add;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tortevio.aquarius_http.exception.RequestExecutorException;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.payment.PaymentMethod;
import no.evralia.cardboard.main.payment.PaymentOption;
import no.evralia.cardboard.main.payment.PaymentOptionBundleManager;
import no.evralia.cardboard.main.payment.comm.PaymentOptionsFacade;
import no.evralia.cardboard.notify.ParkoNotificationManager;
import no.evralia.cardboard.notify.ParkoNotificationManagerPostO;
import no.evralia.cardboard.view.Action;
import no.evralia.cardboard.utils.ActionBarManager;
import no.evralia.cardboard.utils.ConsoleWebChromeClient;
import no.evralia.cardboard.utils.ToolbarManager;
import no.evralia.cardboard.utils.error.ErrorHandler;

public class AddPaymentOptionActivity extends AppCompatActivity implements WebClientCallback {

    /**
     * Key for the serializable PaymentMethod extra read in onCreate; if it is absent,
     * paymentMethod stays null and reading its methodId in either background task throws a
     * NullPointerException.
     */
    public static final String EXTRA_PAYMENT_METHOD = "EXTRA_PAYMENT_METHOD";
    /**
     * Saved-state flag: true when the redirect-URL task had been created and had not finished at
     * save time.
     */
    private static final String STATE_REDIRECT_PENDING = "STATE_REDIRECT_PENDING";

    private WebView webView;
    private PaymentMethod paymentMethod;
    private PaymentOptionsFacade paymentFacade;
    private PaymentWebClient webClient;
    private ErrorHandler errorHandler;

    private AddPaymentOptionTask addPaymentOptionTask;
    private FinalizePaymentOptionTask finalizePaymentOptionTask;
    /**
     * Shown while the WebView loads a page; it is cancelable and only hidden between pages, so the
     * same instance is shown again on the next page start.
     */
    private ProgressDialog webProgressDialog;
    /**
     * Shown during service calls; not cancelable, so the user cannot dismiss it while a task runs.
     */
    private ProgressDialog serviceProgressDialog;

    /**
     * The returned intent carries no payment method; callers must add EXTRA_PAYMENT_METHOD before
     * starting it.
     */
    public static Intent createLaunchIntent(Context context) {
        return new Intent(context, AddPaymentOptionActivity.class);
    }

    private void extractPaymentMethodFromIntent() {
        paymentMethod = (PaymentMethod) getIntent().getSerializableExtra(EXTRA_PAYMENT_METHOD);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.simple_webview);

        this.paymentFacade = new PaymentOptionsFacade(this);
        this.errorHandler = new ErrorHandler(this);

        configureToolbar();
        extractPaymentMethodFromIntent();
        // The WebView must exist before the redirect task can start, because its onPostExecute
        // loads the URL into webView; the dialogs must exist before showServiceProgress.
        configureWebView();
        createWebProgressDialog();
        createServiceProgressDialog();

        // On a fresh start, or when recreated before the redirect URL arrived. Otherwise the page
        // comes back through onRestoreInstanceState instead of fetching a new redirect URL.
        if (savedInstanceState == null || savedInstanceState.getBoolean(STATE_REDIRECT_PENDING)) {
            showServiceProgress();
            executeAddPaymentTask();
        }
    }

    private void configureToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ToolbarManager.setDefaultElevation(toolbar);
        setSupportActionBar(toolbar);

        ActionBarManager.configure(getSupportActionBar(), getString(R.string.add_payment_option_title), true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        webView = (WebView) findViewById(R.id.simple_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        setAllowUniversalAccessFromFileURLs();

        // The activity is the initial callback, so page events reach it before the first onResume
        // sets it again.
        webClient = new PaymentWebClient(this);
        webView.setWebChromeClient(new ConsoleWebChromeClient());
        webView.setWebViewClient(webClient);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
    }

    private void createWebProgressDialog() {
        webProgressDialog = new ProgressDialog(this);
        webProgressDialog.setMessage(getString(R.string.please_wait));
    }

    private void createServiceProgressDialog() {
        serviceProgressDialog = new ProgressDialog(this);
        serviceProgressDialog.setMessage(getString(R.string.please_wait));
        serviceProgressDialog.setCancelable(false);
    }

    private void showServiceProgress() {
        serviceProgressDialog.show();
    }

    private void executeAddPaymentTask() {
        addPaymentOptionTask = new AddPaymentOptionTask();
        addPaymentOptionTask.execute();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setAllowUniversalAccessFromFileURLs() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-attaches the callback that cancelAllOperations removes; on the first resume this just
        // sets the same reference again.
        webClient.setCallback(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only when leaving for good; a pause for rotation or backgrounding keeps the tasks
        // running and the callback attached.
        if (isFinishing()) {
            cancelAllOperations();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the redirect task so its result is not delivered to this destroyed instance; a
        // cancelled AsyncTask runs onCancelled instead of onPostExecute.
        cancelAddPaymentTask();
        super.onDestroy();
    }

    /**
     * cancelFinalizeTask runs twice here, once inside cancelTasks; cancelling an already cancelled
     * AsyncTask has no further effect.
     */
    private void cancelAllOperations() {
        cancelTasks();
        cancelFinalizeTask();
        dismissServiceProgressDialog();
        dismissWebProgressDialog();
        webClient.removeCallback();
    }

    protected void cancelTasks() {
        cancelAddPaymentTask();
        cancelFinalizeTask();
    }

    private void cancelAddPaymentTask() {
        if (addPaymentOptionTask != null) {
            // cancel(true) also interrupts the worker thread, which can stop a blocking request in
            // progress.
            addPaymentOptionTask.cancel(true);
        }
    }

    private void cancelFinalizeTask() {
        if (finalizePaymentOptionTask != null) {
            finalizePaymentOptionTask.cancel(true);
        }
    }

    private void dismissServiceProgressDialog() {
        if (serviceProgressDialog != null) {
            serviceProgressDialog.dismiss();
        }
    }

    private void dismissWebProgressDialog() {
        if (webProgressDialog != null) {
            webProgressDialog.dismiss();
        }
    }

    @Override
    public void onPaymentOperationInitialized(Uri uri) {
        showServiceProgress();
        executeFinalizeTask(uri);
    }

    private void executeFinalizeTask(Uri uri) {
        // Cancels any finalize task still running, so if the page triggers the scheme URL twice,
        // only the latest task finishes the activity.
        cancelFinalizeTask();
        finalizePaymentOptionTask = new FinalizePaymentOptionTask();
        finalizePaymentOptionTask.execute(uri);
    }

    @Override
    public void onPageStarted() {
        webProgressDialog.show();
    }

    @Override
    public void onPageFinished() {
        webProgressDialog.hide();
    }

    /**
     * The finish action is handed to the error handler rather than called here, so the activity
     * ends only when the handler runs it.
     */
    protected void onPaymentOperationFailed(Exception exception) {
        errorHandler.handleError(exception, new Action() {
            @Override
            public void execute() {
                finish();
            }
        });
    }

    public void onRedirectUrlReceived(String redirectUrl) {
        // Hides the service dialog before loading, so during page loads progress comes only from
        // the web dialog driven by page start and finish.
        hideServiceProgress();
        webView.loadUrl(redirectUrl);
    }

    private void hideServiceProgress() {
        serviceProgressDialog.hide();
    }

    /**
     * A null option, returned by the facade without an exception, finishes without setting a
     * result, so the caller receives the default RESULT_CANCELED.
     */
    private void finishWithPaymentOption(PaymentOption option) {
        if (option != null) {
            Intent data = new Intent();
            data.putExtras(PaymentOptionBundleManager.createBundle(option));
            setResult(Activity.RESULT_OK, data);
            startCreditCardExpiryNotification(option);
        }

        finish();
    }

    private void startCreditCardExpiryNotification(PaymentOption option) {
        // API 26 and later make two calls on the post-O manager, one reminder and one expired
        // notification; older versions make a single expiry call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ParkoNotificationManagerPostO notificationManager = new ParkoNotificationManagerPostO(this);
            notificationManager.startCreditCardReminderNotification(option);
            notificationManager.startCreditCardExpiredNotification(option);
        } else {
            ParkoNotificationManager notificationManager = new ParkoNotificationManager(this);
            notificationManager.startCreditCardExpiryNotification(option);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView's page history in the same bundle that onRestoreInstanceState later
        // passes to restoreState.
        webView.saveState(outState);
        // Example: rotating while the redirect request runs stores true, so onCreate starts a new
        // request; rotating after the page loaded stores false and the page returns from saved
        // state. A restored instance that never created the task stores false.
        outState.putBoolean(STATE_REDIRECT_PENDING, addPaymentOptionTask != null
                && addPaymentOptionTask.getStatus() != AsyncTask.Status.FINISHED);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // If onCreate started a new redirect request, the fresh URL is loaded over this restored
        // page once that task completes.
        webView.restoreState(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            // The home (up) item finishes without setting a result, the same as leaving by back.
            case android.R.id.home:
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Fetches the redirect URL on a worker thread; a RequestExecutorException is kept in caught
     * and reported on the main thread in onPostExecute, where UI calls are allowed. Other
     * exceptions are not caught here.
     */
    private class AddPaymentOptionTask extends AsyncTask<Void, Void, String> {

        private Exception caught;

        @Override
        protected String doInBackground(Void... params) {
            caught = null;
            String url = null;

            try {
                url = paymentFacade.fetchAddPaymentRedirectUrl(paymentMethod.methodId);
            } catch (RequestExecutorException exception) {
                caught = exception;
            }

            return url;
        }

        @Override
        protected void onPostExecute(String redirectUrl) {
            if (caught != null) {
                onPaymentOperationFailed(caught);
            } else {
                onRedirectUrlReceived(redirectUrl);
            }
        }
    }

    /**
     * Unlike the add task, this task hides the service dialog before branching, so the dialog
     * closes on both failure and success.
     */
    private class FinalizePaymentOptionTask extends AsyncTask<Uri, Void, PaymentOption> {

        private Exception caught;

        {
            // Each new finalize task replaces the activity's errorHandler with a fresh
            // ErrorHandler bound to this activity.
            errorHandler = new ErrorHandler(AddPaymentOptionActivity.this);
        }

        @Override
        protected PaymentOption doInBackground(Uri... params) {
            PaymentOption result = null;
            caught = null;

            try {
                // Only the first URI is used; executeFinalizeTask always passes exactly one.
                result = paymentFacade.finalizeAddPaymentOperation(params[0], paymentMethod.methodId);
            } catch (RequestExecutorException e) {
                caught = e;
            }

            return result;
        }

        @Override
        protected void onPostExecute(PaymentOption paymentOption) {
            hideServiceProgress();

            if (caught != null) {
                onPaymentOperationFailed(caught);
            } else {
                finishWithPaymentOption(paymentOption);
            }
        }
    }
}
