/*
 * Shows a feedback form whose description and fields come from the stored feedback service
 * configuration, prefilled with a remembered email address, and posts the submitted form on a
 * background task. onCreate binds the toolbar, titles it from the service or a default string, and
 * puts the form fragment in the container. When the fragment reports a valid submission, any
 * running send is cancelled and a new SendFeedbackTask starts; pausing the screen also cancels it.
 * The task shows progress, saves a field value that looks like an email address, and sends the
 * form. It then shows the server's message in a dialog, or shows a toast and closes, or passes the
 * failure to the error handler.
 */
package no.evralia.cardboard.feedback;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tortevio.aquarius_http.exception.RequestExecutorException;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import no.evralia.cardboard.R;
import no.evralia.cardboard.feedback.comm.FeedbackFacade;
import no.evralia.cardboard.firebaseanalytics.FbAnalytics;
import no.evralia.cardboard.input.InputForm;
import no.evralia.cardboard.input.InputFormDefinition;
import no.evralia.cardboard.input.InputFormFragment;
import no.evralia.cardboard.input.InputFormHandler;
import no.evralia.cardboard.login.services.client.FeedbackService;
import no.evralia.cardboard.login.services.client.store.FeedbackServiceStore;
import no.evralia.cardboard.main.history.details.EmailAddressStore;
import no.evralia.cardboard.utils.ActionBarManager;
import no.evralia.cardboard.utils.ToolbarManager;
import no.evralia.cardboard.utils.error.ErrorHandler;
import no.evralia.cardboard.utils.messages.DialogFactory;

public class SendFeedbackActivity extends AppCompatActivity implements InputFormHandler {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Kept so the background task can show and hide progress on the form.
     */
    private InputFormFragment inputFormFragment;
    /**
     * Holds the most recent task, even after it finishes; cancelling a finished task has no
     * effect.
     */
    private SendFeedbackTask feedbackTask;
    /**
     * Set during onCreate through getStoredEmailAddress, before any submission can happen, and
     * written to later from the task's background thread.
     */
    private EmailAddressStore emailAddressStore;

    public static Intent createLaunchIntent(Context context) {
        return new Intent(context, SendFeedbackActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.send_feedback_layout);
        ButterKnife.bind(this);
        configureToolbar();
        addInputFormFragment();
        FbAnalytics.logShowFeedback(this);
    }

    private void addInputFormFragment() {
        FeedbackServiceStore store = new FeedbackServiceStore(this);
        FeedbackService feedbackService = store.get();
        InputFormDefinition inputFormDefinition = createInputFormDefinition(feedbackService);
        // getStoredEmailAddress also creates emailAddressStore, which storeValidEmailAddress
        // depends on, so this call must run before any task starts.
        inputFormFragment = InputFormFragment.getInstanceForFeedbackActivity(inputFormDefinition, getStoredEmailAddress());
        addFragment(inputFormFragment);
    }

    private String getStoredEmailAddress() {
        emailAddressStore = new EmailAddressStore(this);
        return emailAddressStore.getEmailAddress();
    }

    private void addFragment(InputFormFragment inputFormFragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // replace swaps out any fragment already in the container, so the container ends up
        // holding only this form.
        fragmentTransaction.replace(R.id.fragment_container_layout, inputFormFragment);
        fragmentTransaction.commit();
    }

    private InputFormDefinition createInputFormDefinition(FeedbackService feedbackService) {
        InputFormDefinition inputFormDefinition = new InputFormDefinition();
        inputFormDefinition.description = feedbackService.description;
        inputFormDefinition.fieldDefinitions = feedbackService.inputFieldDefinitions;
        inputFormDefinition.submitText = getString(R.string.send_feedback_submit_text);
        return inputFormDefinition;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed;
        switch (item.getItemId()) {
            // The toolbar's home button closes the screen; other items return false and are left
            // to default handling.
            case android.R.id.home:
                finish();
                processed = true;
                break;
            default:
                processed = false;
                break;
        }
        return processed;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A send still in flight is cancelled when the screen leaves the foreground, so
        // onCancelled hides the progress and onPostExecute never runs for it.
        cancelSendFeedbackTask();
    }

    @Override
    public void onValidFormSubmitted(InputForm inputForm) {
        executeSendFeedbackTask(inputForm);
    }

    private void configureToolbar() {
        ToolbarManager.setDefaultElevation(this.toolbar);
        setSupportActionBar(toolbar);
        ActionBarManager.configure(getSupportActionBar(), determineToolbarTitle(), true);
    }

    private String determineToolbarTitle() {
        FeedbackServiceStore store = new FeedbackServiceStore(this);
        FeedbackService service = store.get();
        // Falls back to the default menu title when the service has no title.
        return service.title != null ? service.title : getString(R.string.menu_feeback);
    }

    private void executeSendFeedbackTask(InputForm inputForm) {
        // Cancelling first means an earlier submission's result never reaches the UI, because a
        // cancelled task gets onCancelled instead of onPostExecute.
        cancelSendFeedbackTask();
        feedbackTask = new SendFeedbackTask();
        feedbackTask.execute(inputForm);
    }

    private void cancelSendFeedbackTask() {
        if (feedbackTask != null) {
            feedbackTask.cancel(true);
        }
    }

    class SendFeedbackTask extends AsyncTask<InputForm, Void, String> {

        /**
         * Written on the background thread and read in onPostExecute; null there means the send
         * succeeded.
         */
        private Exception exception;
        private final ErrorHandler errorHandler = new ErrorHandler(SendFeedbackActivity.this);

        private FeedbackFacade feedbackFacade;

        SendFeedbackTask() {
            this.feedbackFacade = new FeedbackFacade(SendFeedbackActivity.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            inputFormFragment.showProgress();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            inputFormFragment.hideProgress();
        }

        @Override
        protected String doInBackground(InputForm... params) {
            // Stays null both when the call throws and when the server returns no message; the
            // exception field tells these cases apart.
            String feedback = null;
            try {
                InputForm inputForm = params[0];
                // The address is saved before the request is made, so it is remembered even if
                // sending fails.
                storeValidEmailAddress(inputForm);
                feedback = feedbackFacade.sendFeedback(inputForm);
            }
            catch (RequestExecutorException e) {
                this.exception = e;
            }
            return feedback;
        }

        private void storeValidEmailAddress(InputForm inputForm) {
            Map<String, String> formFields = inputForm.getFormFields();
            for (Map.Entry<String, String> entryField : formFields.entrySet()) {
                String value = entryField.getValue();
                if (!TextUtils.isEmpty(value) && isValidEmailAddress(value)) {
                    emailAddressStore.setEmailAddress(value);
                    break;
                }
            }
        }

        private boolean isValidEmailAddress(String email) {
            String EMAIL_PATTERN = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
            Pattern p = Pattern.compile(EMAIL_PATTERN);
            Matcher m = p.matcher(email);
            return m.matches();
        }

        @Override
        protected void onPostExecute(String responseMessage) {
            super.onPostExecute(responseMessage);
            inputFormFragment.hideProgress();
            // Only a caught RequestExecutorException leads to the error handler; the send is
            // logged to analytics only on success.
            if (exception == null) {
                handleResponse(responseMessage);
                FbAnalytics.logDoSendFeedback(SendFeedbackActivity.this);
            }
            else {
                this.errorHandler.handleError(this.exception);
            }
        }

        private void handleResponse(String responseMessage) {
            // With a server message, the screen closes when the dialog's button is pressed;
            // without one, it closes right after the toast.
            if (responseMessage != null) {
                showFeedbackSentDialog(responseMessage);
            }
            else {
                Toast.makeText(SendFeedbackActivity.this, getString(R.string.send_feedback_sent), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        private void showFeedbackSentDialog(String message) {
            DialogFactory.showSimpleDialog(SendFeedbackActivity.this,
                    getString(R.string.send_feedback_sent),
                    message,
                    (d, w) -> finish())
                    .show();
        }

    }
}
