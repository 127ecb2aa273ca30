/*
 * Screen for editing an existing permit through a generic input form. The permit arrives in the
 * launch intent extras written by PermitBundleManager. onCreate binds views, reads the permit,
 * builds a form definition from its fields, shows that form in an InputFormFragment, and sets up
 * the toolbar. A valid submission arrives through the InputFormHandler callback. The update then
 * runs through ProductFacade on an IO thread, and its result is delivered on the main thread.
 * Success finishes with RESULT_OK and the updated permit. Failure re-enables the form and passes
 * the error to ErrorHandler.
 */
package no.evralia.cardboard.main.product.permit.edit;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import no.evralia.cardboard.R;
import no.evralia.cardboard.firebaseanalytics.FbAnalytics;
import no.evralia.cardboard.input.InputForm;
import no.evralia.cardboard.input.InputFormDefinition;
import no.evralia.cardboard.input.InputFormFragment;
import no.evralia.cardboard.input.InputFormHandler;
import no.evralia.cardboard.input.field.InputFieldDefinition;
import no.evralia.cardboard.main.product.comm.ProductFacade;
import no.evralia.cardboard.main.product.permit.Permit;
import no.evralia.cardboard.main.product.permit.PermitActionType;
import no.evralia.cardboard.main.product.permit.PermitBundleManager;
import no.evralia.cardboard.utils.ActionBarManager;
import no.evralia.cardboard.utils.ToolbarManager;
import no.evralia.cardboard.utils.error.ErrorHandler;

public class PermitEditActivity extends AppCompatActivity implements InputFormHandler {

    /**
     * Assigned by ButterKnife.bind in onCreate, so it is null before that call.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Read from the intent in onCreate, and later used for the form definition, the toolbar title
     * and the update request.
     */
    private Permit permit;
    private InputFormFragment inputFormFragment;
    private Disposable permitUpdateDisposable;

    /**
     * Packs the permit with PermitBundleManager, so the extras match exactly what
     * extractPermitExtras reads back.
     */
    public static Intent createLaunchIntent(Context context, Permit permit) {
        Bundle permitExtras = PermitBundleManager.createBundle(permit);
        Intent intent = new Intent(context, PermitEditActivity.class);
        intent.putExtras(permitExtras);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permit_edit);
        ButterKnife.bind(this);
        // Must run before addEditFragment and configureToolbar, because both read fields of
        // permit.
        extractPermitExtras();
        addEditFragment(savedInstanceState);
        configureToolbar();
    }

    private void extractPermitExtras() {
        permit = PermitBundleManager.extractPermit(getIntent().getExtras());
    }

    private void addEditFragment(Bundle savedInstanceState) {
        InputFormDefinition inputFormDefinition = createInputFormDefinition();
        InputFieldDefinition inputFieldDefinition = null;
        // The key must match the one written in onSaveInstanceState. On a first launch no state
        // exists, so null is passed to the fragment.
        if (savedInstanceState != null) {
            inputFieldDefinition = (InputFieldDefinition) savedInstanceState.getSerializable("EXTRA_CLICKED_VEHICLE_DEFINITION");
        }
        // A new fragment is built on every onCreate. The replace in addFragment swaps out whatever
        // the container already holds.
        inputFormFragment = InputFormFragment.getInstance(inputFormDefinition, inputFieldDefinition);
        addFragment(inputFormFragment);
    }

    private InputFormDefinition createInputFormDefinition() {
        InputFormDefinition inputFormDefinition = new InputFormDefinition();
        inputFormDefinition.descriptionTitle = permit.name;
        inputFormDefinition.description = permit.scope;
        inputFormDefinition.fieldDefinitions = permit.inputFieldDefinitions;
        inputFormDefinition.priceCents = 0;
        inputFormDefinition.submitText = getString(R.string.confirm);
        return inputFormDefinition;
    }

    public void addFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container_layout, fragment);
        transaction.commit();
    }

    private void configureToolbar() {
        ToolbarManager.setDefaultElevation(toolbar);
        setSupportActionBar(toolbar);
        // The permit's category name is used as the action bar title, and the true argument is
        // passed on to ActionBarManager.
        ActionBarManager.configure(getSupportActionBar(), permit.permitCategoryName, true);
    }

    @Override
    public void onValidFormSubmitted(InputForm form) {
        inputFormFragment.hideProgress();
        executeUpdateRequest(form);
    }

    private void executeUpdateRequest(InputForm form) {
        inputFormFragment.disableSubmitButton();
        inputFormFragment.showProgress();
        updatePermit(form);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button just finishes without setting a result, so the caller gets the
                // default cancelled result.
                finish();
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    private void updatePermit(InputForm inputForm) {
        // Any update still in flight is disposed first, so only the latest submission can reach
        // onSuccess or onError.
        disposePermitUpdateDisposable();
        ProductFacade productFacade = new ProductFacade(this);
        // Runs the blocking facade call on Schedulers.io() and delivers its result or error on the
        // Android main thread, where the fragment and activity can be touched.
        permitUpdateDisposable = Observable.fromCallable(() -> {
            return productFacade.updatePermit(inputForm, permit, PermitActionType.EDIT);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(updatedPermit -> onSuccess(updatedPermit), throwable -> onError((Exception) throwable));
    }

    /**
     * Logs the edit, then returns the updated permit to the caller through a result intent built
     * by PermitBundleManager.
     */
    final void onSuccess(Permit updatedPermit) {
        FbAnalytics.logDoEditProduct(this);

        Intent resultIntent = PermitBundleManager.createResultIntent(updatedPermit);

        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Undoes the submit state set in executeUpdateRequest, so the user can correct the form and
     * submit again.
     */
    private void onError(Exception e1) {
        inputFormFragment.enableSubmitButton();
        inputFormFragment.hideProgress();
        new ErrorHandler(this).handleError(e1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The fragment may still be null if state is saved before onCreate has finished adding it.
        if (outState != null && inputFormFragment != null) {
            InputFieldDefinition inputFieldDefinition = inputFormFragment.getClickedVehicleDefinition();
            outState.putSerializable("EXTRA_CLICKED_VEHICLE_DEFINITION", inputFieldDefinition);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops a late result from calling finish or touching the fragment after
        // the activity is destroyed.
        disposePermitUpdateDisposable();
    }

    private void disposePermitUpdateDisposable() {
        if (permitUpdateDisposable != null && !permitUpdateDisposable.isDisposed()) {
            permitUpdateDisposable.dispose();
        }
    }
}
