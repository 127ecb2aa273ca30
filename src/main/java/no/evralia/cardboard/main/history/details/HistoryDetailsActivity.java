/*
 * Shows the details of one past order (category, description, price and VAT, payment, provider,
 * dates and note) and lets the user email its receipt. The launch intent carries the order as a
 * bundle plus the provider info, and onCreate binds the views, restores the order and fills each
 * row, hiding any row whose data is missing. The menu item opens a dialog with an email field
 * whose send button is re-checked against isValidEmailAddress on every edit. Sending runs a
 * background task through HistoryFacade while a toolbar progress bar replaces the menu item. On
 * success the address is stored and prefilled next time; on failure the exception goes to
 * ErrorHandler.
 */
package no.evralia.cardboard.main.history.details;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tortevio.aquarius_http.exception.RequestExecutorException;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import no.evralia.cardboard.R;
import no.evralia.cardboard.firebaseanalytics.FbAnalytics;
import no.evralia.cardboard.login.services.client.ProviderInfoService;
import no.evralia.cardboard.login.services.client.store.ClientServicesStore;
import no.evralia.cardboard.main.history.OrderHistoryItem;
import no.evralia.cardboard.main.history.Payment;
import no.evralia.cardboard.main.history.ProviderInfo;
import no.evralia.cardboard.main.history.comm.HistoryFacade;
import no.evralia.cardboard.main.parking.start.price.CurrencyDecimalMode;
import no.evralia.cardboard.main.parking.start.price.CurrencyFormatter;
import no.evralia.cardboard.utils.ActionBarManager;
import no.evralia.cardboard.utils.ToolbarManager;
import no.evralia.cardboard.utils.date.DateFormatter;
import no.evralia.cardboard.utils.error.ErrorHandler;
import no.evralia.cardboard.utils.messages.DialogFactory;

/**
 * Implements TextWatcher itself so that the email field created in createEditText can report edits
 * straight back to afterTextChanged, which enables or disables the dialog's send button.
 */
public class HistoryDetailsActivity extends AppCompatActivity implements TextWatcher {
    /**
     * Key for the provider info; createLaunchIntent writes it and setProvider reads it back from
     * the intent under the same key.
     */
    private static final String EXTRA_PROVIDER_INFO = "EXTRA_PROVIDER_INFO";

    /**
     * The order is written into the extras through HistoryItemBundleManager, and setHistoryItem
     * reads it back with the same class, so both sides must agree on the bundle layout.
     */
    public static Intent createLaunchIntent(Context context, OrderHistoryItem historyItem, ProviderInfo providerInfo) {
        Intent intent = new Intent(context, HistoryDetailsActivity.class);
        intent.putExtras(HistoryItemBundleManager.createBundle(historyItem));
        intent.putExtra(EXTRA_PROVIDER_INFO, providerInfo);
        return intent;
    }

    @BindView(R.id.history_details_vat_value)
    TextView vatValue;
    @BindView(R.id.history_details_vat_label)
    TextView vatLabel;
    @BindView(R.id.history_details_start_date_value)
    TextView startDateValue;
    @BindView(R.id.history_details_start_date_label)
    TextView startDateLabel;
    @BindView(R.id.history_details_end_date_value)
    TextView endDateValue;
    @BindView(R.id.history_details_end_date_label)
    TextView endDateLabel;
    @BindView(R.id.history_details_paid_at_value)
    TextView paidAtValue;
    @BindView(R.id.history_details_paid_at_label)
    TextView paidAtLabel;
    @BindView(R.id.history_details_paid_with_value)
    TextView paidWithValue;
    @BindView(R.id.history_details_paid_with_label)
    TextView paidWithLabel;
    @BindView(R.id.history_details_aquired_date_value)
    TextView aquiredDateValue;
    @BindView(R.id.history_details_aquired_date_label)
    TextView aquiredDateLabel;
    @BindView(R.id.history_details_price_value)
    TextView priceValue;
    @BindView(R.id.history_details_price_label)
    TextView priceLabel;
    @BindView(R.id.history_details_permit_category_name)
    TextView permitCategoryView;
    @BindView(R.id.history_details_item_description)
    TextView descriptionView;
    @BindView(R.id.history_details_provider_number_value)
    TextView providerNumberView;
    @BindView(R.id.history_details_provider_name_value)
    TextView providerNameView;
    @BindView(R.id.history_details_provider_container)
    ViewGroup providerInfoContainer;
    @BindView(R.id.history_details_note_container)
    LinearLayout noteContainer;
    @BindView(R.id.history_details_note_text_view)
    TextView noteTextView;
    @BindView(R.id.toolbar_progress_bar)
    ProgressBar progressBar;

    /**
     * Set by showDialog and read by afterTextChanged, so text-change callbacks assume the dialog
     * has already been created.
     */
    AlertDialog dialog;
    AlertDialog.Builder dialogBuilder;
    /**
     * Stays null when the intent has no extras; every populate step and the send task read it
     * without a null check.
     */
    OrderHistoryItem historyItem;
    /**
     * The email field of the most recent dialog; the send task reads its text both when starting
     * and when reporting success.
     */
    EditText input;

    private HistoryFacade historyFacade;
    private ErrorHandler errorHandler;
    private MenuItem receiptItem;
    /**
     * At most one send is tracked; starting a new one cancels the previous task first.
     */
    private SendReceiptTask sendReceiptTask;
    private LabelValuePair pricePair;
    private LabelValuePair vatPair;
    private LabelValuePair paidAtPair;
    private LabelValuePair paidWithPair;
    private LabelValuePair aquiredDatePair;
    private LabelValuePair startDatePair;
    private LabelValuePair endDatePair;
    private CurrencyFormatter currencyFormatter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // ButterKnife.bind must run after setContentView and before createValuePairsFromViews, or
        // the pairs would wrap null views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_details);
        ButterKnife.bind(this);
        setHistoryItem(getIntent().getExtras());
        configureToolbar();
        createValuePairsFromViews();
        currencyFormatter = new CurrencyFormatter();
        historyFacade = new HistoryFacade(this);
        errorHandler = new ErrorHandler(this);
        // Runs only after the order is restored and the formatter exists, because setPrice formats
        // through currencyFormatter.
        populateViews();
        FbAnalytics.logShowOrderDetails(this);
    }

    private void setHistoryItem(Bundle extras) {
        if (extras != null) {
            historyItem = HistoryItemBundleManager.extractHistoryItem(extras);
        }
    }

    private void configureToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ToolbarManager.setDefaultElevation(toolbar);
        setSupportActionBar(toolbar);
        ActionBarManager.configure(getSupportActionBar(), getString(R.string.order_history_details_title), true);
    }

    private void createValuePairsFromViews() {
        pricePair = new LabelValuePair(priceLabel, priceValue);
        vatPair = new LabelValuePair(vatLabel, vatValue);
        paidAtPair = new LabelValuePair(paidAtLabel, paidAtValue);
        paidWithPair = new LabelValuePair(paidWithLabel, paidWithValue);
        aquiredDatePair = new LabelValuePair(aquiredDateLabel, aquiredDateValue);
        startDatePair = new LabelValuePair(startDateLabel, startDateValue);
        endDatePair = new LabelValuePair(endDateLabel, endDateValue);
    }

    private void populateViews() {
        setName();
        setDescription();
        setPrice();
        setPayment();
        setProvider();
        setAquiredDate();
        setStartDate();
        setEndDate();
        setNote();
    }

    private void setName() {
        // The category row is hidden when the name is null or empty, so no blank line is shown.
        boolean nameAvailable = !TextUtils.isEmpty(historyItem.permitCategory.name);
        if (nameAvailable) {
            permitCategoryView.setText(historyItem.permitCategory.name);
        }
        permitCategoryView.setVisibility(nameAvailable ? View.VISIBLE : View.GONE);
    }

    private void setDescription() {

        // Both parts are joined only when both are present, for example description "Zone A" and
        // name "Monthly" give "Zone A - Monthly"; otherwise the name is shown alone, even if it is
        // empty.
        boolean hasDescriptionAndName = !TextUtils.isEmpty(historyItem.description) && !TextUtils.isEmpty(historyItem.name);
        if (hasDescriptionAndName) {
            descriptionView.setText(historyItem.description + " - " + historyItem.name);
        } else {
            descriptionView.setText(historyItem.name);
        }
    }


    private void setPayment() {
        setPaidAt(historyItem.payment);
        setPaidWith(historyItem.payment);
    }

    private void setPrice() {
        setPriceTotal(historyItem.price);
        setPriceVat(historyItem.vat);
    }

    /**
     * A null price hides both the label and the value; otherwise it is formatted in PRECISE
     * decimal mode.
     */
    private void setPriceTotal(Double price) {
        if (price != null) {
            pricePair.setValue(currencyFormatter.format(price, CurrencyDecimalMode.PRECISE));
        }
        pricePair.setVisibility(price != null ? View.VISIBLE : View.GONE);
    }

    private void setPriceVat(Double vat) {
        if (vat != null) {
            vatPair.setValue(currencyFormatter.format(vat, CurrencyDecimalMode.PRECISE));
        }
        vatPair.setVisibility(vat != null ? View.VISIBLE : View.GONE);
    }

    private void setPaidAt(Payment payment) {
        // Both a missing payment and a payment without a paid date hide the row, so the date is
        // never read from a null payment.
        boolean hasPaidDate = payment != null && payment.paidDate != null;
        if (hasPaidDate) {
            String displayDate = DateFormatter.getFormattedDateTime(payment.paidDate.getTime());
            paidAtPair.setValue(displayDate);
        }
        paidAtPair.setVisibility(hasPaidDate ? View.VISIBLE : View.GONE);
    }

    private void setPaidWith(Payment payment) {
        boolean hasDisplayType = payment != null && !TextUtils.isEmpty(payment.displayType);
        if (hasDisplayType) {
            paidWithPair.setValue(payment.displayType);
        }
        paidWithPair.setVisibility(hasDisplayType ? View.VISIBLE : View.GONE);
    }

    private void setProvider() {
        // Provider details are shown only when the intent carries a provider and the client
        // services store returns a provider service; otherwise the whole container is hidden.
        final ProviderInfo provider = (ProviderInfo) getIntent().getSerializableExtra(EXTRA_PROVIDER_INFO);
        ClientServicesStore servicesStore = new ClientServicesStore(this);
        ProviderInfoService providerInfoService = servicesStore.getProviderService();
        boolean hasProviderInfo = providerInfoService != null && provider != null;
        if (hasProviderInfo) {
            setProviderName(provider);
            setProviderOrgNumber(provider);
        }
        providerInfoContainer.setVisibility(hasProviderInfo ? View.VISIBLE : View.GONE);

    }

    private void setProviderName(final ProviderInfo provider) {
        // Name and org number are hidden one by one, so a provider with only an org number still
        // shows that row.
        final boolean hasProviderName = provider != null && !TextUtils.isEmpty(provider.name);
        if (hasProviderName) {
            providerNameView.setText(provider.name);
        }
        providerNameView.setVisibility(hasProviderName ? View.VISIBLE : View.GONE);
    }

    private void setProviderOrgNumber(final ProviderInfo provider) {
        final boolean hasOrgNumber = provider != null && !TextUtils.isEmpty(provider.orgNo);
        if (hasOrgNumber) {
            // The org number is put into a string resource format instead of being shown raw.
            String orgNumberText = getString(R.string.order_history_details_org_number, provider.orgNo);
            providerNumberView.setText(orgNumberText);
        }
        providerNumberView.setVisibility(hasOrgNumber ? View.VISIBLE : View.GONE);
    }

    private void setAquiredDate() {
        final boolean hasAquiredDate = historyItem.aquiredDate != null;
        if (hasAquiredDate) {
            String displayDate = DateFormatter.getFormattedDateTime(historyItem.aquiredDate.getTime());
            aquiredDatePair.setValue(displayDate);
        }
        // The acquired date is shown only when it differs from the start date down to the minute;
        // an order bought at the moment it starts shows the start date alone.
        boolean shouldShowAquiredDate = hasAquiredDate && !isSameDateTime();
        aquiredDatePair.setVisibility(shouldShowAquiredDate ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns false when either date is missing, so setAquiredDate then relies on hasAquiredDate
     * alone.
     */
    private boolean isSameDateTime() {
        boolean isSameDateTime = false;
        if (historyItem.aquiredDate != null && historyItem.startDate != null) {
            Calendar acquiredDateCalendar = Calendar.getInstance();
            acquiredDateCalendar.setTime(historyItem.aquiredDate);

            Calendar startDateCalendar = Calendar.getInstance();
            startDateCalendar.setTime(historyItem.startDate);

            // Compares year, day of year, hour and minute in the device's default time zone,
            // ignoring seconds; for example 10:15:05 and 10:15:59 on the same day count as the
            // same time.
            isSameDateTime = acquiredDateCalendar.get(Calendar.YEAR) == startDateCalendar.get(Calendar.YEAR) &&
                    acquiredDateCalendar.get(Calendar.DAY_OF_YEAR) == startDateCalendar.get(Calendar.DAY_OF_YEAR) &&
                    acquiredDateCalendar.get(Calendar.HOUR_OF_DAY) == startDateCalendar.get(Calendar.HOUR_OF_DAY) &&
                    acquiredDateCalendar.get(Calendar.MINUTE) == startDateCalendar.get(Calendar.MINUTE);
        }
        return isSameDateTime;
    }

    private void setStartDate() {
        final boolean hasStartDate = historyItem.startDate != null;
        if (hasStartDate) {
            String displayDate = DateFormatter.getFormattedDateTime(historyItem.startDate.getTime());
            startDatePair.setValue(displayDate);
        }
        startDatePair.setVisibility(hasStartDate ? View.VISIBLE : View.GONE);
    }

    private void setEndDate() {
        final boolean hasEndDate = historyItem.endDate != null;
        if (hasEndDate) {
            String displayDate = DateFormatter.getFormattedDateTime(historyItem.endDate.getTime());
            endDatePair.setValue(displayDate);
        }
        endDatePair.setVisibility(hasEndDate ? View.VISIBLE : View.GONE);
    }

    private void setNote() {
        final boolean hasNote = historyItem.note != null;
        if (hasNote) {
            noteTextView.setText(historyItem.note);
        }
        noteContainer.setVisibility(hasNote ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_send_receipt, menu);
        // Kept so that showProgress and hideProgress can toggle the menu item during a send; it is
        // set only once the menu has been created.
        receiptItem = menu.findItem(R.id.send_receipt_menu_item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.send_receipt_menu_item:
                // After the dialog opens, control falls out of the switch and the method returns
                // false.
                showDialog();
        }
        return false;
    }

    public void showDialog() {
        // The field is created before the dialog is built; the click listener checks connectivity
        // first and shows an error dialog instead of starting a send when there is no network.
        dialogBuilder = DialogFactory.showSendReceiptDialog(this, createEditText(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (hasInternetConnectivity()) {
                    executeSendReceiptTask();
                } else {
                    DialogFactory.showErrorDialog(HistoryDetailsActivity.this, getString(R.string.app_name), getString(R.string.error_communication), null);
                }
            }
        });
        dialog = dialogBuilder.create();
        dialog.show();
        // The positive button exists only after show(), so this must follow it; the button starts
        // enabled only when an address was stored earlier, and from then on afterTextChanged
        // decides.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(getLastUsedEmailAddress() != null);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAlpha(getLastUsedEmailAddress() != null ? 1f : 0.5f);
    }

    private void executeSendReceiptTask() {
        cancelSendReceiptTask();
        // The address is read from the field at the moment of the click and passed into the task,
        // so later edits do not change the recipient.
        sendReceiptTask = new SendReceiptTask(historyItem.id, input.getText().toString());
        sendReceiptTask.execute();
    }

    private void cancelSendReceiptTask() {
        if (sendReceiptTask != null) {
            // Passing true may interrupt a request that is still in flight, unlike the onDestroy
            // path.
            sendReceiptTask.cancel(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The receipt already asked for is still sent; only its result is no longer shown.
        if (sendReceiptTask != null) {
            // Passing false lets the running request finish without an interrupt.
            sendReceiptTask.cancel(false);
        }
        super.onDestroy();
    }

    private EditText createEditText() {
        input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // A stored address prefills the field; without one only a hint is shown, so the field is
        // empty and the send button starts disabled.
        if (getLastUsedEmailAddress() == null) {
            input.setHint(getString(R.string.order_history_details_email_address));
        } else {
            input.setText(getLastUsedEmailAddress());
        }
        input.setTextColor(ContextCompat.getColor(this, R.color.brandColor));
        // The listener is added after setText, so prefilling does not trigger afterTextChanged.
        input.addTextChangedListener(this);
        return input;
    }

    private String getLastUsedEmailAddress() {
        // A new store is created on each call, so the value always comes from EmailAddressStore
        // and is never cached in the activity.
        EmailAddressStore emailAddressStore = new EmailAddressStore(this);
        return emailAddressStore.getEmailAddress();
    }

    private void storeEmailAddressToPreference(String emailAddress) {
        EmailAddressStore emailAddressStore = new EmailAddressStore(this);
        emailAddressStore.setEmailAddress(emailAddress);
    }

    /**
     * Checks only that an active network reports itself connected; it does not prove the server
     * can be reached.
     */
    private boolean hasInternetConnectivity() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Uses the dialog from the last showDialog call; the button is both disabled and dimmed to
        // half opacity so its state is visible.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (!isValidEmailAddress(input.getText().toString())) {
            button.setEnabled(false);
            button.setAlpha(0.5f);
        } else {
            button.setEnabled(true);
            button.setAlpha(1f);
        }
    }

    /**
     * Static and without side effects, so it can be called without an activity.
     */
    public static boolean isValidEmailAddress(String email) {
        String emailPattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        Pattern pattern = Pattern.compile(emailPattern);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Hiding the menu item during the send means the dialog cannot be opened again until
     * hideProgress runs.
     */
    private void showProgress() {
        receiptItem.setVisible(false);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        receiptItem.setVisible(true);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * An inner class, so it reads the activity's historyFacade, errorHandler and input field
     * directly.
     */
    private class SendReceiptTask extends AsyncTask<Void, Void, String> {

        String itemId;
        String emailReceiver;
        /**
         * Holds a request failure from the background thread so that onPostExecute can report it
         * on the main thread.
         */
        Exception caught;

        SendReceiptTask(String itemId, String emailReceiver) {
            this.itemId = itemId;
            this.emailReceiver = emailReceiver;
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String receiptResult = null;
            try {
                // Only RequestExecutorException is caught here; receiptResult is returned, but
                // onPostExecute decides success by caught alone.
                receiptResult = historyFacade.sendReceipt(itemId, emailReceiver);
            } catch (RequestExecutorException e) {
                caught = e;
            }
            return receiptResult;
        }

        @Override
        protected void onPostExecute(String result) {
            hideProgress();
            // Progress is hidden first so the menu item comes back whatever the outcome.
            if (caught != null) {
                errorHandler.handleError(caught);
            } else {
                // The toast and the stored address use the field's current text, not the
                // emailReceiver the task was started with.
                Toast.makeText(HistoryDetailsActivity.this, String.format(getString(R.string.order_history_detail_receipt_sent_to), input.getText().toString()), Toast.LENGTH_LONG).show();
                // Saving only after a successful send means the next dialog is prefilled with an
                // address that worked.
                storeEmailAddressToPreference(input.getText().toString());
                FbAnalytics.logDoSendOrderReceipt(HistoryDetailsActivity.this);
            }
        }
    }

    /**
     * Ties a label to its value so that each detail row is shown or hidden as a unit.
     */
    private class LabelValuePair {
        private final TextView labelView;
        private final TextView valueView;

        private LabelValuePair(TextView labelView, TextView valueView) {
            this.labelView = labelView;
            this.valueView = valueView;
        }

        private void setValue(String value) {
            valueView.setText(value);
        }

        /**
         * Applies the same visibility to both views, so a label never shows without its value.
         */
        private void setVisibility(int visibility) {
            labelView.setVisibility(visibility);
            valueView.setVisibility(visibility);
        }
    }
}
