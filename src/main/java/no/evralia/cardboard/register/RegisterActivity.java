/*
 * Registers the user with the service kept in RegisterServiceStore. onCreate loads that service,
 * throws if it or its parking service ID is missing, and shows a form built from its field
 * definitions. If no fields are required, onResume submits an empty form at once; otherwise the
 * user submits it. Each submission cancels the running RegisterTask and starts a new one, whose
 * result opens the main screen or reports the error.
 */
package no.evralia.cardboard.register;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import no.evralia.cardboard.R;
import no.evralia.cardboard.firebaseanalytics.FbAnalytics;
import no.evralia.cardboard.input.InputForm;
import no.evralia.cardboard.input.InputFormDefinition;
import no.evralia.cardboard.input.InputFormFragment;
import no.evralia.cardboard.input.InputFormHandler;
import no.evralia.cardboard.login.LoginActivity;
import no.evralia.cardboard.login.account.AccountPersistor;
import no.evralia.cardboard.login.services.register.RegisterService;
import no.evralia.cardboard.login.services.register.RegisterServiceStore;
import no.evralia.cardboard.main.MainActivity;
import no.evralia.cardboard.utils.ActionBarManager;
import no.evralia.cardboard.utils.ToolbarManager;
import no.evralia.cardboard.utils.error.ErrorHandler;

public class RegisterActivity extends AppCompatActivity implements InputFormHandler {
    private RegisterService registerService;

    private InputFormFragment inputFormFragment;
    /**
     * Holds only the latest task. Cancelling makes AsyncTask call onCancelled instead of
     * onPostExecute, so an older task never updates the screen.
     */
    private RegisterTask registerTask;

    public static Intent createLaunchIntent(Context context) {
        return new Intent(context, RegisterActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.register);

        // Order matters: the form definition and its description both read registerService, so the
        // service must be set before addInputFragment runs.
        setRegisterService();
        addInputFragment();
        configureToolbar();
        FbAnalytics.logShowUserRegistrationForm(this);
    }

    private void setRegisterService() {
        registerService = new RegisterServiceStore(this).get();
        validateSetup();
    }

    private void validateSetup() {
        if (registerService == null) {
            throw new IllegalStateException("Can not register without a register service.");
        }

        if (TextUtils.isEmpty(registerService.parkingServiceId)) {
            throw new IllegalStateException("Can not register without a parking service id.");
        }
    }

    private void addInputFragment() {
        inputFormFragment = InputFormFragment.getInstance(createInputFormDefinition(), null);
        addFragment(inputFormFragment);
    }

    private InputFormDefinition createInputFormDefinition() {
        InputFormDefinition definition = new InputFormDefinition();
        definition.description = getDescription();
        definition.fieldDefinitions = registerService.inputFieldDefinitions;
        definition.priceCents = 0;
        definition.submitText = getString(R.string.register_submit);
        definition.progressText = getString(R.string.register_progress);

        return definition;
    }

    private String getDescription() {
        return hasRequiredInputFields() ?
                getString(R.string.register_description_with_fields) :
                getString(R.string.register_description_without_fields);
    }

    public void addFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // replace rather than add, so a recreated activity swaps the form in the container instead
        // of stacking a second one.
        fragmentTransaction.replace(R.id.fragment_container_layout, fragment);
        fragmentTransaction.commit();
    }

    private void configureToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ToolbarManager.setDefaultElevation(toolbar);
        setSupportActionBar(toolbar);

        ActionBarManager.configure(
                getSupportActionBar(),
                getString(R.string.register_title),
                false);
    }

    private boolean hasRequiredInputFields() {
        // Returns false when no service is loaded; otherwise it defers to the service's own check.
        return (registerService != null) && registerService.hasRequiredFields();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With nothing to ask, registration starts automatically on every resume, including a
        // return after onPause cancelled a task.
        if (!hasRequiredInputFields()) {
            registerWithEmptyForm();
        } else {
            // Also runs after a pause that cancelled a submission, restoring the submit button and
            // hiding the stale progress.
            hideProgress();
        }
    }

    private void registerWithEmptyForm() {
        cancelRegisterTask();

        InputForm emptyForm = new InputForm.InputFormBuilder().build();
        // true hides the submit button and description, leaving only the progress indicator.
        executeUpdateRequest(emptyForm, true);
    }

    @Override
    public void onValidFormSubmitted(InputForm inputForm) {
        cancelRegisterTask();
        executeUpdateRequest(inputForm, false);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // This stops a result from reaching a screen that is no longer in front; onResume then
        // restarts or resets the form.
        cancelRegisterTask();
    }

    private void cancelRegisterTask() {
        if (registerTask != null) {
            registerTask.cancel(true);
        }
    }

    private void executeUpdateRequest(InputForm inputForm, boolean hideAllExcept) {
        showProgress(hideAllExcept);

        // A new task is made each time, because an AsyncTask instance can execute only once.
        registerTask = new RegisterTask(this);
        registerTask.execute(inputForm);
    }

    private void showProgress(boolean hideAllExcept) {
        if (hideAllExcept) {
            inputFormFragment.hideSubmitButton();
            inputFormFragment.hideDescription();
        }

        inputFormFragment.showProgress();
    }

    private void hideProgress() {
        inputFormFragment.showSubmitButton();
        inputFormFragment.showDescription();
        inputFormFragment.hideProgress();
    }

    /**
     * finish runs after startActivity, so the back button from the main screen does not return
     * here.
     */
    private void onRegisterSuccess() {
        FbAnalytics.logDoRegisterUser(this);
        removeRegisterService();
        startActivity(MainActivity.createLaunchIntent(this));
        finish();
    }

    private void removeRegisterService() {
        RegisterServiceStore registerServiceStore = new RegisterServiceStore(this);
        registerServiceStore.clear();
    }

    class RegisterTask extends AsyncTask<InputForm, Void, Void> {
        private final Context context;
        private final ErrorHandler errorHandler;

        /**
         * Written on the worker thread and read in onPostExecute; AsyncTask orders these steps so
         * the UI thread sees the value.
         */
        private Exception caught;

        public RegisterTask(Context context) {
            this.context = context;
            errorHandler = new ErrorHandler(RegisterActivity.this);
        }

        @Override
        protected Void doInBackground(InputForm... registrationForms) {
            try {
                // Every failure, including building the request, is kept rather than thrown, so it
                // can be handled on the UI thread.
                RegisterRequest request = new RegisterRequest(context, registerService.parkingServiceId);
                request.execute(registrationForms[0]);
            } catch (Exception e) {
                caught = e;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (caught != null) {
                // The callback is handed to the error handler. For AlreadyRegisteredException it
                // drops the saved account token, opens login and closes this screen.
                errorHandler.handleError(caught, () -> {
                    if (caught instanceof AlreadyRegisteredException) {
                        new AccountPersistor(context).setToken(null);

                        startActivity(new Intent(context, LoginActivity.class));
                        finish();
                    }
                });

                // Runs right after the error is handed off, restoring the form so the user can
                // retry.
                hideProgress();
            } else {
                RegisterActivity.this.onRegisterSuccess();
            }
        }
    }
}
