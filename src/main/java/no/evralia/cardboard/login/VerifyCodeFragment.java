/*
 * Runs the screen where the user enters a received verification code, checks it with the login
 * backend off the main thread and then opens registration or the main screen. Setup in
 * onViewCreated wires the input, keyboard and buttons, and both the send key and the submit button
 * lead to onSubmitClicked. That method checks the code and starts a VerifyCodeTask for the phone
 * number kept in the fragment arguments. At most one task runs at a time, because each new submit
 * and each onPause cancels the previous one. The task's result either goes to ErrorHandler or
 * moves on to the next activity.
 */
package no.evralia.cardboard.login;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import no.evralia.cardboard.R;
import no.evralia.cardboard.input.field.InputFieldLayout;
import no.evralia.cardboard.login.account.AccountPersistor;
import no.evralia.cardboard.login.comm.LoginFacade;
import no.evralia.cardboard.login.services.ParkingService;
import no.evralia.cardboard.main.MainActivity;
import no.evralia.cardboard.register.RegisterActivity;
import no.evralia.cardboard.utils.CritterHelper;
import no.evralia.cardboard.utils.SoftKeyboardManager;
import no.evralia.cardboard.utils.error.ErrorHandler;
import no.evralia.cardboard.utils.error.InputLayoutErrorWatcher;
import no.evralia.cardboard.view.BorderlessProgressButton;

public class VerifyCodeFragment extends Fragment {

    @BindView(R.id.login_verify_code_input_layout)
    InputFieldLayout codeInputLayout;
    @BindView(R.id.login_verify_code_icon_branded)
    ImageView brandedIconView;
    @BindView(R.id.login_submit_code)
    BorderlessProgressButton submitButton;
    @BindView(R.id.login_request_code)
    BorderlessProgressButton newCodeButton;
    /**
     * Created in addTextWatcher during onViewCreated and needed by onSubmitClicked to show the
     * invalid-code error.
     */
    private InputLayoutErrorWatcher errorWatcher;
    /**
     * The running or last verification task, kept so cancelRequest can stop it.
     */
    private VerifyCodeTask verifyTask;

    public static VerifyCodeFragment newInstance(String phoneNumber) {
        VerifyCodeFragment fragment = new VerifyCodeFragment();
        // A null or empty number leaves the fragment without arguments, so getPhoneNumberFromArgs
        // then passes a null Bundle on.
        if (!TextUtils.isEmpty(phoneNumber)) {
            fragment.setArguments(PhoneNumberBundleManager.create(phoneNumber));
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.verify_code, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        configureCodeInput();
        addTextWatcher();
        addActionDoneListener();
        addSubmitListener();
        addRequestCodeListener();
        // This runs after configureCodeInput has set the focus listener, so taking focus here also
        // opens the soft keyboard.
        codeInputLayout.getEditText().requestFocus();
    }

    private void configureCodeInput() {
        codeInputLayout.setHint(getString(R.string.login_verify_code_hint));
        codeInputLayout.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInputLayout.setImeOptions(EditorInfo.IME_ACTION_SEND);
        codeInputLayout.getEditText().setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                showSoftKeyboard(view);
            }
        });
    }

    private void showSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    private void addActionDoneListener() {
        // Returning true consumes the event, so the editor takes no default action after a submit.
        codeInputLayout.setOnEditorActionListener((actionView, actionId, event) -> {
            boolean handled = false;
            if (isSendAction(actionId, event)) {
                onSubmitClicked();
                handled = true;
            }
            return handled;
        });
    }

    private boolean isSendAction(int actionId, KeyEvent event) {
        // Covers the soft keyboard's Send and Done actions and a hardware Enter press, counting
        // only ACTION_DOWN so one press does not submit twice.
        return (actionId == EditorInfo.IME_ACTION_SEND)
                || (actionId == EditorInfo.IME_ACTION_DONE)
                || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
    }

    private void addTextWatcher() {
        errorWatcher = new InputLayoutErrorWatcher(getActivity());
        errorWatcher.watch(codeInputLayout);
    }

    private void addSubmitListener() {
        submitButton.setOnClickListener(view -> onSubmitClicked());
    }

    private void onSubmitClicked() {
        String code = codeInputLayout.getEditText().getText().toString();
        if (isValidCode(code)) {
            hideSoftKeyboard();
            executeVerifyCode(code);
        } else {
            String errorMsg = getString(R.string.login_verify_code_invalid);
            errorWatcher.setError(codeInputLayout, errorMsg);
        }
    }

    private boolean isValidCode(String code) {
        // Any non-empty text passes, so "" gets the error while any length of digits, e.g. "1234",
        // goes to the server to be judged.
        return !TextUtils.isEmpty(code);
    }

    private void hideSoftKeyboard() {
        SoftKeyboardManager.hideSoftKeyboard(getActivity());
    }

    private void executeVerifyCode(String code) {
        // Cancels any task still running, so two submits never run two verifications side by side.
        cancelRequest();
        verifyTask = new VerifyCodeTask(getPhoneNumberFromArgs());
        verifyTask.execute(code);
    }

    private String getPhoneNumberFromArgs() {
        Bundle bundle = getArguments();
        return PhoneNumberBundleManager.extractPhoneNumber(bundle);
    }

    private void addRequestCodeListener() {
        newCodeButton.setOnClickListener(view -> requestNewCode());
    }

    private void requestNewCode() {
        String phoneNumber = getPhoneNumberFromArgs();
        Fragment requestFragment = RequestCodeFragment.newInstance(phoneNumber);
        // The cast requires this fragment to be hosted by LoginActivity, otherwise it throws
        // ClassCastException.
        LoginActivity loginActivity = (LoginActivity) getActivity();
        loginActivity.replaceFragment(requestFragment);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling with AsyncTask means onPostExecute is not called, so a paused screen does not
        // launch the next activity.
        cancelRequest();
    }

    private void cancelRequest() {
        hideProgress();
        if (verifyTask != null) {
            verifyTask.cancel(true);
        }
    }

    private void hideProgress() {
        // submitButton is null until the view binding sets it and after unbind clears it.
        if (submitButton != null) {
            submitButton.showProgress(false);
        }
    }

    private void showProgress() {
        if (submitButton != null) {
            submitButton.showProgress(true);
        }
    }

    private void onVerificationCodeValidated() {
        CritterHelper.setCrittercismMetadata(getActivity());
        // A user with no active service id is sent to RegisterActivity, all others to
        // MainActivity.
        if (shouldRegister()) {
            Intent intent = RegisterActivity.createLaunchIntent(getActivity());
            launchNextActivity(intent);
        } else {
            Intent intent = MainActivity.createLaunchIntent(getActivity());
            launchNextActivity(intent);
        }
    }

    private void launchNextActivity(Intent intent) {
        startActivity(intent);
        // Finishing the current activity keeps Back from returning to the login flow once
        // verification succeeds.
        finishActivity();
    }

    private void finishActivity() {
        getActivity().finish();
    }

    private boolean shouldRegister() {
        AccountPersistor accountPersistor = new AccountPersistor(getActivity());
        return !accountPersistor.hasActiveServiceId();
    }

    private class VerifyCodeTask extends AsyncTask<String, Void, ParkingService> {

        /**
         * These fields are set when the task is constructed on the UI thread, so getActivity() is
         * read while the fragment is still attached.
         */
        private final LoginFacade loginFacade = new LoginFacade(getActivity());
        private final ErrorHandler errorHandler = new ErrorHandler(getActivity());
        private final String phoneNumber;
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background work has finished.
         */
        private Exception caught;

        public VerifyCodeTask(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected ParkingService doInBackground(String... params) {
            ParkingService service = null;
            try {
                // params[0] is the code passed to execute in executeVerifyCode.
                service = loginFacade.verifyValidationCode(phoneNumber, params[0]);
            } catch (Exception e) {
                // Every exception is caught here rather than passed on, so onPostExecute can
                // report it on the UI thread.
                caught = e;
            }
            return service;
        }

        @Override
        protected void onPostExecute(ParkingService parkingService) {
            hideProgress();
            // Success is decided only by whether an exception was caught. The returned
            // ParkingService is not used, so a null result with no exception still counts as
            // validated.
            if (caught != null) {
                errorHandler.handleError(caught);
            } else {
                onVerificationCodeValidated();
            }
        }
    }
}
