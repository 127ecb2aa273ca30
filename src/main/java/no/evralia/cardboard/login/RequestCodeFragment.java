/*
 * Collects a phone number, may require the user to accept terms first, and asks the login backend
 * to send a verification code to that number. onViewCreated wires the input, the terms UI and two
 * submit paths, the button and the keyboard action, which both go through onSubmitClicked. A valid
 * submission cancels any earlier request and runs a RequestCodeTask off the main thread while the
 * button shows progress. On success the hosting LoginActivity swaps in the verify-code screen for
 * the same number; on failure the exception goes to the error handler.
 */
package no.evralia.cardboard.login;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import no.evralia.cardboard.BuildConfig;
import no.evralia.cardboard.R;
import no.evralia.cardboard.input.field.InputFieldLayout;
import no.evralia.cardboard.login.comm.LoginFacade;
import no.evralia.cardboard.login.services.client.store.AcceptTermsStore;
import no.evralia.cardboard.terms.UnregisteredTermsActivity;
import no.evralia.cardboard.utils.error.ErrorHandler;
import no.evralia.cardboard.utils.error.InputLayoutErrorWatcher;
import no.evralia.cardboard.view.BorderlessProgressButton;

/**
 * The fragment is its own checkbox listener, so each tick of the terms box is written straight to
 * the accept-terms store.
 */
public class RequestCodeFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.login_phone_number_input_layout)
    InputFieldLayout phoneNumberLayout;

    @BindView(R.id.login_submit_phone_number)
    BorderlessProgressButton submitButton;

    @BindView(R.id.login_terms_and_conditions_container)
    LinearLayout termsContainer;

    @BindView(R.id.login_terms_and_conditions)
    TextView agreementTextView;

    @BindView(R.id.login_terms_and_conditions_checkbox)
    CheckBox termsCheckBox;

    private InputLayoutErrorWatcher errorWatcher;

    /**
     * The latest request, kept so a new submit or onPause can cancel it; it is not cleared when it
     * finishes.
     */
    private RequestCodeTask requestTask;

    /**
     * Arguments are set only for a non-empty number, so a null or empty number leaves the fragment
     * without arguments and the field blank.
     */
    public static RequestCodeFragment newInstance(final String phoneNumber) {
        RequestCodeFragment fragment = new RequestCodeFragment();
        if (!TextUtils.isEmpty(phoneNumber)) {
            fragment.setArguments(PhoneNumberBundleManager.create(phoneNumber));
        }
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.request_code, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        configurePhoneNumberInput();
        setPhoneNumberFromArguments();
        configureAgreementLayouts();
        addTextWatcher();
        addActionDoneListener();
        addSubmitListener();
        phoneNumberLayout.getEditText().requestFocus();
    }
    
    private void setAgreementCheckboxValue() {
        termsCheckBox.setChecked(termsAreAccepted());
    }

    private void configurePhoneNumberInput() {
        phoneNumberLayout.setHint(getString(R.string.login_phone_number_hint));
        phoneNumberLayout.setInputType(EditorInfo.TYPE_CLASS_PHONE);
        phoneNumberLayout.setImeOptions( EditorInfo.IME_ACTION_SEND);
    }

    private void setPhoneNumberFromArguments() {
        String phoneNumber = getPhoneNumberFromArgs();
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneNumberLayout.setText(phoneNumber);
        }
    }

    private void configureAgreementLayouts() {
        if(needToAcceptTermsBeforeLogin()) {
            setAgreementText();
            // The stored value is applied before the listener is attached, so setting the checkbox
            // here does not write the same value back to the store.
            setAgreementCheckboxValue();
            addCheckBoxListener();
        }
        // The container shows only when a terms link exists; otherwise it is removed from layout
        // and termsAreAccepted counts terms as accepted.
        termsContainer.setVisibility(needToAcceptTermsBeforeLogin() ? View.VISIBLE : View.GONE);
    }

    private boolean needToAcceptTermsBeforeLogin() {
        // A null build-time link turns the whole terms requirement off.
        return BuildConfig.TERMS_AND_CONDITIONS_LINK != null;
    }

    /**
     * Turns the agreement text already in the layout into one link that opens the terms screen for
     * the configured link.
     */
    private void setAgreementText() {
        String linkString = agreementTextView.getText().toString();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(linkString);
        ClickableSpan click = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(UnregisteredTermsActivity.createLaunchIntent(getActivity(),
                        BuildConfig.TERMS_AND_CONDITIONS_LINK));
            }
        };
        int startIndex = 0;
        int endIndex = linkString.trim().length();
        spannableStringBuilder.setSpan(click, startIndex, endIndex,
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementTextView.setText(spannableStringBuilder);
    }

    private String getPhoneNumberFromArgs() {
        Bundle bundle = getArguments();
        return PhoneNumberBundleManager.extractPhoneNumber(bundle);
    }

    private void addTextWatcher() {
        errorWatcher = new InputLayoutErrorWatcher(getActivity());
        errorWatcher.watch(phoneNumberLayout);
    }

    private void addActionDoneListener() {
        // Returning true consumes the action so the editor does not also run its default handling.
        phoneNumberLayout.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (isSendAction(actionId, event)) {
                onSubmitClicked();
                handled = true;
            }
            return handled;
        });
    }

    private boolean isSendAction(int actionId, KeyEvent event) {
        // Matches SEND, DONE, or a hardware Enter key-down only; the Enter key-up is not matched,
        // so one key press submits once.
        return (actionId == EditorInfo.IME_ACTION_SEND) 
                || (actionId == EditorInfo.IME_ACTION_DONE) 
                || (event != null && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER));
    }

    private void addCheckBoxListener() {
        termsCheckBox.setOnCheckedChangeListener(this);
    }

    private void addSubmitListener() {
        submitButton.setOnClickListener(v -> onSubmitClicked());
    }

    /**
     * The number is checked before terms, so an empty number shows the field error even when terms
     * are not accepted.
     */
    private void onSubmitClicked() {
        String phoneNumber = phoneNumberLayout.getEditText().getText().toString();
        if (isValidPhoneNumber(phoneNumber)) {
            if (termsAreAccepted()) {
                executeSendPhoneNumber(phoneNumber);
            } else {
                Toast.makeText(getActivity(), "Du må akseptere betingelsene", Toast.LENGTH_SHORT).show();
            }
        } else {
            String errorMsg = getString(R.string.login_phone_number_invalid);
            // Uses the watcher created in onViewCreated, so a submit can only happen after
            // addTextWatcher has run.
            errorWatcher.setError(phoneNumberLayout, errorMsg);
        }
    }

    private boolean termsAreAccepted() {
        // True when no terms link exists; otherwise reads the flag that onCheckedChanged persists.
        return (!needToAcceptTermsBeforeLogin()) 
                || AcceptTermsStore.getInstance(getActivity()).hasAcceptedTerms();
    }

    private boolean isValidPhoneNumber(String phoneNumber) {
        // Only emptiness is checked, so any non-empty text, even spaces, is sent on.
        return !TextUtils.isEmpty(phoneNumber);
    }

    private void executeSendPhoneNumber(String phoneNumber) {
        // Cancelling first keeps at most one request running, so repeated taps do not start
        // parallel requests.
        cancelRequest();
        requestTask = new RequestCodeTask(phoneNumber);
        requestTask.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling on pause means no result arrives while the fragment is paused; a cancelled
        // AsyncTask does not run onPostExecute, so no screen swap follows.
        cancelRequest();
    }

    private void cancelRequest() {
        // Progress is hidden here, with or without a task, because a cancelled task's
        // onPostExecute never runs to hide it.
        hideProgress();
        if (requestTask != null) {
            requestTask.cancel(true);
        }
    }

    private void hideProgress() {
        // Guarded because the button field is null until the view has been bound.
        if (submitButton != null) {
            submitButton.showProgress(false);
        }
    }

    private void showProgress() {
        if (submitButton != null) {
            submitButton.showProgress(true);
        }
    }

    @Override 
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Persists every toggle at once, so acceptance outlives this screen.
        AcceptTermsStore.getInstance(getActivity()).setTermsAccepted(isChecked);
    }

    /**
     * Returns the exception instead of throwing it, so onPostExecute on the main thread chooses
     * between error handling and navigation; null means success.
     */
    private class RequestCodeTask extends AsyncTask<Void, Void, Exception> {

        private final String phoneNumber;
        private final LoginFacade loginFacade;
        private final ErrorHandler errorHandler;

        public RequestCodeTask(String phoneNumber) {
            // Facade and handler are built from the activity on the calling thread, before execute
            // starts the background work.
            this.loginFacade = new LoginFacade(getActivity());
            this.errorHandler = new ErrorHandler(getActivity());
            this.phoneNumber = phoneNumber;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Exception doInBackground(Void[] objects) {
            try {
                // Runs off the main thread; any Exception, runtime ones included, is caught and
                // returned.
                loginFacade.requestValidationCode(phoneNumber);
                return null;
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception ex) {
            hideProgress();
            if (ex != null) {
                errorHandler.handleError(ex);
            } else {
                // Navigates with the number this task was built for, not the field's current text.
                onVerificationCodeReceived(phoneNumber);
            }
        }
    }

    private void onVerificationCodeReceived(final String phoneNumber) {
        Fragment verifyFragment = VerifyCodeFragment.newInstance(phoneNumber);
        // The cast requires the fragment to be attached to a LoginActivity.
        LoginActivity loginActivity = (LoginActivity) getActivity();
        loginActivity.replaceFragment(verifyFragment);
    }
}
