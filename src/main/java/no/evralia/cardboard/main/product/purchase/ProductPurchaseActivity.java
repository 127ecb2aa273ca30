/*
 * Runs the flow for buying a permit: the user picks a variant of a product, fills in a form for
 * it, and if it has a price, picks or adds a payment option; the permit is then acquired in the
 * background and handed back as the activity result. onCreate reads the category and product from
 * the launch extras and loads three things: the stored payment options kept for the product's
 * provider, the payment methods and the provider list. It then fills two containers, a variant
 * list and a details form, and shows one of them through a visibility helper. A valid submit
 * stores the form and chooses a payment path, and the add-payment and select-payment results
 * resume the purchase with that stored form. At most one acquisition runs at a time, held in a
 * disposable that is dropped before each new attempt and on destroy.
 */
package no.evralia.cardboard.main.product.purchase;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tortevio.aquarius.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.R;
import no.evralia.cardboard.firebaseanalytics.FbAnalytics;
import no.evralia.cardboard.input.InputForm;
import no.evralia.cardboard.input.InputFormDefinition;
import no.evralia.cardboard.input.InputFormFragment;
import no.evralia.cardboard.input.InputFormHandler;
import no.evralia.cardboard.input.field.InputFieldDefinition;
import no.evralia.cardboard.login.services.client.ProviderInfoService;
import no.evralia.cardboard.login.services.client.store.ProviderInfoServiceStore;
import no.evralia.cardboard.main.history.ProviderInfo;
import no.evralia.cardboard.main.parking.start.price.CurrencyDecimalMode;
import no.evralia.cardboard.main.parking.start.price.CurrencyFormatter;
import no.evralia.cardboard.main.payment.PaymentMethod;
import no.evralia.cardboard.main.payment.PaymentOption;
import no.evralia.cardboard.main.payment.PaymentOptionBundleManager;
import no.evralia.cardboard.main.payment.add.AddPaymentOptionActivity;
import no.evralia.cardboard.main.payment.overview.PaymentOverviewActivity;
import no.evralia.cardboard.main.payment.select.SelectPaymentActivity;
import no.evralia.cardboard.main.payment.store.PaymentMethodStore;
import no.evralia.cardboard.main.payment.store.PaymentOptionStore;
import no.evralia.cardboard.main.product.comm.ProductFacade;
import no.evralia.cardboard.main.product.group.PermitCategory;
import no.evralia.cardboard.main.product.permit.AquiredPermit;
import no.evralia.cardboard.main.product.permit.PermitBundleManager;
import no.evralia.cardboard.main.product.permit.PermitProduct;
import no.evralia.cardboard.main.product.permit.ProductVariant;
import no.evralia.cardboard.main.product.variant.ProductVariantSelectFragment;
import no.evralia.cardboard.utils.ActionBarManager;
import no.evralia.cardboard.utils.ToolbarManager;
import no.evralia.cardboard.utils.error.ErrorHandler;
import no.evralia.cardboard.utils.messages.DialogFactory;
import no.evralia.cardboard.utils.visibility.MutuallyExclusiveVisibility;

public class ProductPurchaseActivity extends AppCompatActivity implements InputFormHandler, DialogInterface.OnClickListener {

    /**
     * Saved-state key telling whether the details container was showing, so a recreated activity
     * reopens on the same container.
     */
    private static final String EXTRA_VARIANT_DETAILS_VISIBLE = "EXTRA_VARIANT_DETAILS_VISIBLE";
    /**
     * Saved-state key for the position of the selected variant in the product's variant list.
     */
    private static final String EXTRA_SELECTED_VARIANT_INDEX = "EXTRA_SELECTED_VARIANT_INDEX";
    /**
     * Request codes for the two payment activities; onActivityResult treats their results the same
     * way.
     */
    private static final int REQUEST_CODE_SELECT_PAYMENT = 103;
    private static final int REQUEST_CODE_ADD_PAYMENT = 104;

    /**
     * The form from the latest valid submit, kept so a payment result that arrives later can
     * finish the purchase with it.
     */
    private InputForm inputForm;
    /**
     * Set only from a payment activity result, then passed to the purchase that follows.
     */
    private PaymentOption selectedPaymentOption;
    private ArrayList<ProviderInfo> parkingProviders;
    /**
     * Holds only the options whose provider list contains the product's provider id; it stays an
     * empty list if the store returns null.
     */
    private List<PaymentOption> paymentOptions = new ArrayList<>();
    private List<PaymentMethod> paymentMethods = new ArrayList<>();
    @BindView(R.id.product_purchase_variant_details_fragment_container)
    ViewGroup variantDetailsFragmentContainer;
    @BindView(R.id.product_purchase_variant_select_fragment_container)
    ViewGroup variantSelectFragmentContainer;
    private InputFormFragment variantDetailsFragment;
    private MutuallyExclusiveVisibility fragmentVisibility;
    /**
     * The pending permit acquisition, if any.
     */
    private Disposable acquirePermitDisposable;

    private PermitCategory permitCategory;
    private PermitProduct permitProduct;
    private ProductVariant selectedProductVariant;

    public static Intent createLaunchIntent(Context context, PermitCategory category, PermitProduct product) {
        Intent launchIntent = new Intent(context, ProductPurchaseActivity.class);
        launchIntent.putExtras(ProductPurchaseBundleManager.createBundle(category, product));
        return launchIntent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_purchase);
        ButterKnife.bind(this);

        // The product must be read before fetchPaymentOptions, because the filtering there
        // compares each option's providers with permitProduct.providerId.
        setPermitCategory(getIntent().getExtras());
        setPermitProduct(getIntent().getExtras());
        fetchPaymentOptions();
        fetchPaymentMethods();
        getParkingProvidersFromStore();

        // Needs permitCategory for the action bar title, so it runs after the extras are read.
        configureToolbar();
        // Relies on the containers bound by ButterKnife.bind above, and it must run before any
        // fragment logic checks container visibility.
        configureFragmentVisibility(savedInstanceState);

        addInitialFragments(savedInstanceState);
        FbAnalytics.logShowSelectProduct(this);
    }

    private void setPermitCategory(Bundle extras) {
        if (extras != null) {
            permitCategory = ProductPurchaseBundleManager.extractPermitCategory(extras);
        }
    }

    private void setPermitProduct(Bundle extras) {
        if (extras != null) {
            permitProduct = ProductPurchaseBundleManager.extractPermitProduct(extras);
        }
    }

    private void fetchPaymentOptions() {
        PaymentOptionStore paymentOptionStore = new PaymentOptionStore(this);
        filterPaymentOptionsForProvider(paymentOptionStore.getPaymentOptions());
    }

    private void fetchPaymentMethods() {
        PaymentMethodStore paymentMethodStore = new PaymentMethodStore(this);
        paymentMethods = paymentMethodStore.getPaymentMethods();
    }

    private void getParkingProvidersFromStore() {
        ProviderInfoServiceStore store = new ProviderInfoServiceStore(this);
        ProviderInfoService service = (ProviderInfoService) store.get();
        parkingProviders = service.providers;
    }

    private void configureToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ToolbarManager.setDefaultElevation(toolbar);
        setSupportActionBar(toolbar);

        ActionBarManager.configure(getSupportActionBar(), permitCategory.startActionText, true);
    }

    private void configureFragmentVisibility(Bundle savedInstanceState) {
        fragmentVisibility = new MutuallyExclusiveVisibility();
        fragmentVisibility.addView(variantSelectFragmentContainer);
        fragmentVisibility.addView(variantDetailsFragmentContainer);
        fragmentVisibility.setVisibleView(getInitialVisibleView(savedInstanceState));
    }

    /**
     * Returns the details container only when saved state marks it as visible. On a first launch,
     * or when the flag is false, it returns the variant list.
     */
    private View getInitialVisibleView(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            boolean variantDetailsVisible = savedInstanceState.getBoolean(EXTRA_VARIANT_DETAILS_VISIBLE);
            if (variantDetailsVisible) {
                return variantDetailsFragmentContainer;
            }
        }

        return variantSelectFragmentContainer;
    }

    /**
     * With no variants no fragments are added, and the details fragment stays null. Otherwise the
     * variant saved before recreation is preselected, or the first variant.
     */
    private void addInitialFragments(Bundle savedInstanceState) {
        if (permitProduct.variants == null || permitProduct.variants.isEmpty()) {
            return;
        }
        // Clamps a bad saved index to the first variant. For example, a saved -1 (indexOf found no
        // selected variant) or a saved 5 with three variants both become 0.
        int variantIndex = savedInstanceState != null ? savedInstanceState.getInt(EXTRA_SELECTED_VARIANT_INDEX, 0) : 0;
        if (variantIndex < 0 || variantIndex >= permitProduct.variants.size()) {
            variantIndex = 0;
        }
        selectedProductVariant = permitProduct.variants.get(variantIndex);
        replaceVariantSelectFragment();
        // This runs on every creation, so after a restore a fresh details fragment replaces the
        // restored one. The carried-over state is the selected variant and the clicked vehicle
        // definition from the saved bundle.
        replaceVariantDetailsFragment(createVariantDetailsFragment(savedInstanceState));
    }

    private void replaceVariantDetailsFragment(InputFormFragment fragment) {
        replaceFragment(R.id.product_purchase_variant_details_fragment_container, fragment);
    }

    private void replaceVariantSelectFragment() {
        replaceFragment(R.id.product_purchase_variant_select_fragment_container, createVariantSelectFragment());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through onBackPressed, so from the details form it first
        // returns to the variant list instead of leaving.
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @NonNull
    private ProductVariantSelectFragment createVariantSelectFragment() {
        // The preselection is set after the fragment is created, using the variant chosen in
        // addInitialFragments or left from earlier.
        ProductVariantSelectFragment fragment = ProductVariantSelectFragment.getInstance(permitCategory, permitProduct);
        fragment.setSelectedVariant(selectedProductVariant);
        return fragment;
    }

    @NonNull
    private InputFormFragment createVariantDetailsFragment(Bundle savedInstanceState) {
        InputFormDefinition inputFormDefinition = createInputFormDefinition();
        InputFieldDefinition clickedVehicleDefinition = null;
        if(savedInstanceState != null) {
            clickedVehicleDefinition = (InputFieldDefinition) savedInstanceState.getSerializable("EXTRA_CLICKED_VEHICLE_DEFINITION");
        }
        variantDetailsFragment = InputFormFragment.getInstance(inputFormDefinition, clickedVehicleDefinition);
        return variantDetailsFragment;
    }

    private InputFormDefinition createInputFormDefinition() {
        // Every field comes from the product, the selected variant or the category, so
        // selectedProductVariant must already be set.
        InputFormDefinition inputFormDefinition = new InputFormDefinition();
        inputFormDefinition.descriptionTitle = permitProduct.name;
        inputFormDefinition.description = buildDescription(selectedProductVariant);
        inputFormDefinition.fieldDefinitions = selectedProductVariant.inputFieldDefinitions;
        inputFormDefinition.priceCents = selectedProductVariant.priceCents;
        inputFormDefinition.submitText = permitCategory.aquireActionText;
        inputFormDefinition.termsUrl = selectedProductVariant.termsUrl;
        return inputFormDefinition;
    }

    /**
     * Puts the scope on the first line and the formatted price on the next, leaving out whichever
     * part is missing. With scope "Zone A" and priceCents 2550 the result is "Zone A", a newline,
     * then the formatted 25.5. With priceCents 0 only the scope is used, and with neither part the
     * result is an empty string.
     */
    private String buildDescription(ProductVariant productVariant) {
        String description = "";

        if (!TextUtils.isEmpty(productVariant.scope)) {
            description += productVariant.scope;
        }

        if (productVariant.priceCents > 0) {
            if (!TextUtils.isEmpty(description)) {
                description += "\n";
            }

            // Divides by 100.0 rather than 100 so that fractions are kept: 2550 becomes 25.5, not
            // 25.
            Double priceAsDouble = Double.valueOf(productVariant.priceCents / 100.0);
            description += new CurrencyFormatter().format(priceAsDouble, CurrencyDecimalMode.IF_NEEDED);
        }
        return description;
    }

    /**
     * Swaps in the new fragment within one transaction on the platform fragment manager, removing
     * whatever the container holds first.
     */
    private void replaceFragment(int container, Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        Fragment currentFragment = getFragmentManager().findFragmentById(container);
        // This is a reference comparison. If the same instance is already in the container,
        // nothing is committed.
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                fragmentTransaction.remove(currentFragment);
            }
            fragmentTransaction.add(container, fragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Rebuilds the details form for the chosen variant, then switches the visible container from
     * the list to the form.
     */
    public void onProductVariantSelected(ProductVariant productVariant) {
        selectedProductVariant = productVariant;
        replaceVariantDetailsFragment(createVariantDetailsFragment(null));
        fragmentVisibility.setVisibleView(variantDetailsFragmentContainer);

        FbAnalytics.logShowProductForm(this);
    }

    @Override
    public void onBackPressed() {
        // Goes back from the form to the variant list only when the details fragment reports
        // itself visible and its container is shown. In every other case the default back
        // behaviour runs, which closes the activity.
        if (isDetailsFragmentVisible() && isDetailsContainerVisible()) {
            fragmentVisibility.setVisibleView(variantSelectFragmentContainer);
        } else {
            super.onBackPressed();
        }
    }

    private boolean isDetailsFragmentVisible() {
        return variantDetailsFragment != null && variantDetailsFragment.isVisible();
    }

    private boolean isDetailsContainerVisible() {
        return variantDetailsFragmentContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onValidFormSubmitted(InputForm inputForm) {
        setInputForm(inputForm);
        // A variant with priceCents of zero or less skips every payment step and is purchased with
        // a null payment option.
        if (selectedProductVariant.priceCents > 0) {
            if (hasNoPaymentOptions(paymentOptions)) {
                // The dialog's click listener is this activity, so a click on it continues in
                // onClick below.
                DialogFactory.showAddPaymentCardDialog(
                        this,
                        getString(R.string.add_payment_option_title),
                        createAddPaymentDialogText(permitProduct.providerId),
                        this
                ).show();
                FbAnalytics.logShowMustAddPayment(this);
            } else if (hasMultiplePaymentOptions(paymentOptions)) {
                launchSelectPaymentOptionActivity();
            } else {
                // With exactly one matching option, the purchase goes ahead without asking.
                executeProductPurchase(selectedProductVariant, inputForm, paymentOptions.get(0));
            }
        } else {
            executeProductPurchase(selectedProductVariant, inputForm, null);
        }
    }

    public void setInputForm(InputForm inputForm) {
        this.inputForm = inputForm;
    }

    private boolean hasNoPaymentOptions(List<PaymentOption> paymentOptions) {
        return paymentOptions.size() < 1;
    }

    /**
     * Puts the provider's name into the permit-specific message when the provider is known, and
     * otherwise uses the fallback text.
     */
    @NonNull
    private String createAddPaymentDialogText(String providerId) {
        String text;
        if (getProviderNameForZone(providerId) != null) {
            String providerName = getProviderNameForZone(providerId);
            text = String.format(getString(R.string.add_payment_option_for_permit_text), providerName);
        } else {
            text = getString(R.string.add_payment_option_for_permit_fallback_text);
        }
        return text;
    }

    /**
     * Looks up the provider's name with a linear search by id. It returns null if the provider
     * list is null or empty, or if no id matches.
     */
    private String getProviderNameForZone(String providerId) {
        if (parkingProviders == null || parkingProviders.isEmpty()) {
            return null;
        } else {
            for (ProviderInfo providerInfo : parkingProviders) {
                if (providerInfo.id.equals(providerId)) {
                    return providerInfo.name;
                }
            }
        }
        return null;
    }

    private boolean hasMultiplePaymentOptions(List<PaymentOption> paymentOptions) {
        return paymentOptions.size() > 1;
    }

    private void launchSelectPaymentOptionActivity() {
        Intent launchIntent = SelectPaymentActivity.createLaunchIntent(this, paymentOptions);
        startActivityForResult(launchIntent, REQUEST_CODE_SELECT_PAYMENT);
        FbAnalytics.logShowSelectPayment(this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final PaymentMethod paymentMethod = getPaymentMethodForProvider(paymentMethods);

        if (PaymentOverviewActivity.shouldShowAgreement(this, paymentMethod)) {
            PaymentOverviewActivity.showAgreementDialog(this, paymentMethod, (dialog1, which1) -> {
                PaymentOverviewActivity.setAgreementAcceptedForProvider(paymentMethod, ProductPurchaseActivity.this);
                launchAddPaymentOption(paymentMethod);
            });
        } else {
            launchAddPaymentOption(getPaymentMethodForProvider(paymentMethods));
        }
    }

    private void launchAddPaymentOption(PaymentMethod paymentMethod) {
        Intent addPaymentIntent = AddPaymentOptionActivity.createLaunchIntent(this);
        addPaymentIntent.putExtra("EXTRA_PAYMENT_METHOD", paymentMethod);
        startActivityForResult(addPaymentIntent, REQUEST_CODE_ADD_PAYMENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result, or one without data, is ignored. The stored form stays, and because
        // no purchase started, the user can submit again.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_PAYMENT:
                // Both screens return the chosen option in their extras. The purchase then resumes
                // with the form stored at submit.
                case REQUEST_CODE_SELECT_PAYMENT: {
                    setPaymentFromResult(data.getExtras());
                    executeProductPurchase(selectedProductVariant, inputForm, selectedPaymentOption);
                    break;
                }
            }
        }
    }

    private void setPaymentFromResult(Bundle bundle) {
        PaymentOption paymentOption = PaymentOptionBundleManager.extractPaymentOption(bundle);
        setSelectedPaymentOption(paymentOption);
    }

    private void setSelectedPaymentOption(PaymentOption paymentOption) {
        this.selectedPaymentOption = paymentOption;
    }

    private void setPaymentOptionsForProvider(List<PaymentOption> paymentOptions) {
        this.paymentOptions = paymentOptions;
    }

    /**
     * Any earlier request is disposed of first, and that call also hides progress, so the progress
     * shown next belongs only to this attempt. The submit button is disabled here, and only
     * onError enables it again. variantDetailsFragment must be non-null, which holds once a form
     * has been submitted.
     */
    private void executeProductPurchase(ProductVariant productVariant, InputForm inputForm, PaymentOption paymentOption) {
        disposePermitDisposable();

        if (isDetailsFragmentVisible()) {
            variantDetailsFragment.showProgress();
        }
        variantDetailsFragment.disableSubmitButton();
        acquirePermit(productVariant, inputForm, paymentOption);
    }

    /**
     * Returns the first payment method whose provider list contains the product's provider id, or
     * null if there is none.
     */
    private PaymentMethod getPaymentMethodForProvider(List<PaymentMethod> paymentMethods) {
        for (PaymentMethod paymentMethod : paymentMethods) {
            for (String providerId : paymentMethod.parkingProviders) {
                if (providerId.equals(permitProduct.providerId)) {
                    return paymentMethod;
                }
            }
        }
        return null;
    }

    /**
     * An option that lists the same provider id more than once is added once for each match. When
     * the store returns null, the field keeps its earlier value.
     */
    private void filterPaymentOptionsForProvider(List<PaymentOption> paymentOptions) {
        List<PaymentOption> options = new ArrayList<>();
        if (paymentOptions != null) {
            for (PaymentOption paymentOption : paymentOptions) {
                for (String providerId : paymentOption.parkingProviders) {
                    if (providerId.equals(permitProduct.providerId)) {
                        options.add(paymentOption);
                    }
                }
            }
            setPaymentOptionsForProvider(options);
        }
    }

    /**
     * Runs the blocking facade call on the IO scheduler and delivers the permit or the error on
     * the main thread, so the UI callbacks can touch views.
     */
    private void acquirePermit(final ProductVariant productVariant, final InputForm inputForm, final PaymentOption paymentOption) {
        final ProductFacade productFacade = new ProductFacade(this);

        acquirePermitDisposable = Observable.fromCallable(
                () -> productFacade.acquirePermit(productVariant, inputForm, paymentOption)
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(acquiredPermit -> onSuccess(acquiredPermit,productVariant), throwable -> onError((Exception) throwable));
    }

    /**
     * Hides any showing progress, then disposes the pending acquisition so that its success and
     * error callbacks no longer run.
     */
    private void disposePermitDisposable() {
        if (isDetailsFragmentVisible()) {
            variantDetailsFragment.hideProgress();
        }

        if (acquirePermitDisposable != null && !acquirePermitDisposable.isDisposed()) {
            acquirePermitDisposable.dispose();
        }
    }

    /**
     * Enables the submit button again so the user can retry, hides progress, and passes the error
     * to ErrorHandler.
     */
    private void onError(Exception caught) {
        ErrorHandler errorHandler = new ErrorHandler(this);
        variantDetailsFragment.enableSubmitButton();
        if (isDetailsFragmentVisible()) {
            variantDetailsFragment.hideProgress();
        }
        errorHandler.handleError(caught);
    }

    private void onSuccess(AquiredPermit aquiredPermit, ProductVariant productVariant) {
        // Integer division logs whole currency units only: 2550 cents is logged as 25.
        FbAnalytics.logDoPurchaseProduct(this,productVariant.priceCents / 100);
        // A confirmation dialog is shown only when the receipt exists and both its title and
        // message are non-empty. Otherwise the activity finishes right away.
        if (aquiredPermit.permitReceipt != null
                && StringUtils.notEmpty(aquiredPermit.permitReceipt.permitReceiptMessage)
                && StringUtils.notEmpty(aquiredPermit.permitReceipt.permitReceiptTitle)) {
            showPermitPurchaseConfirmationDialog(aquiredPermit);
        } else {
            finishWithResultOk(aquiredPermit);
        }
    }

    private void showPermitPurchaseConfirmationDialog(AquiredPermit aquiredPermit) {
        // The dialog cannot be cancelled, so the activity finishes, with its result, only from the
        // dialog's button.
        DialogFactory.showSimpleDialog(
                this,
                aquiredPermit.permitReceipt.permitReceiptTitle,
                aquiredPermit.permitReceipt.permitReceiptMessage,
                (dialog, which) -> finishWithResultOk(aquiredPermit)
        ).setCancelable(false).show();
    }

    /**
     * Returns the acquired permit to the caller with RESULT_OK and closes the activity.
     */
    private void finishWithResultOk(AquiredPermit aquiredPermit) {
        Intent resultIntent = PermitBundleManager.createResultIntent(aquiredPermit.permit);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if(outState != null) {
            outState.putBoolean(EXTRA_VARIANT_DETAILS_VISIBLE,variantDetailsFragmentContainer.getVisibility() == View.VISIBLE);
            // If the selected variant is null or not in the list, indexOf saves -1, which
            // addInitialFragments later resets to 0.
            if (permitProduct != null && permitProduct.variants != null) {
                outState.putInt(EXTRA_SELECTED_VARIANT_INDEX, permitProduct.variants.indexOf(selectedProductVariant));
            }

            if(variantDetailsFragment != null) {
                InputFieldDefinition clickedVehicleDefinition = variantDetailsFragment.getClickedVehicleDefinition();
                // This key must match the literal read in createVariantDetailsFragment, or the
                // restored form loses the clicked vehicle.
                outState.putSerializable("EXTRA_CLICKED_VEHICLE_DEFINITION",clickedVehicleDefinition);
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops a late result from reaching the fragments of an activity that has
        // been destroyed.
        disposePermitDisposable();
    }

}
