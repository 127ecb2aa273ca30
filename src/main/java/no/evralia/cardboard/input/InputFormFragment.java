/*
 * Builds an input form from a form definition stored in the fragment arguments. A payment picker
 * (when the price is above zero), vehicle pickers and date pickers go into a special container,
 * and every other field becomes a text layout in a simple container. On submit both containers are
 * validated, errors are shown and the first invalid view gets focus, then the collected InputForm
 * goes to the host activity, after a terms dialog when a terms URL is set. The visibility flags
 * record show/hide calls made before the views are bound, and onActivityCreated applies them.
 */
package no.evralia.cardboard.input;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import hugo.weaving.DebugLog;

import no.evralia.cardboard.R;
import no.evralia.cardboard.firebaseanalytics.FbAnalytics;
import no.evralia.cardboard.input.field.InputFieldDefinition;
import no.evralia.cardboard.input.field.InputFieldLayout;
import no.evralia.cardboard.input.field.ValidationResultType;
import no.evralia.cardboard.main.payment.PaymentOption;
import no.evralia.cardboard.main.payment.PaymentOptionBundleManager;
import no.evralia.cardboard.main.vehicle.Vehicle;
import no.evralia.cardboard.main.vehicle.select.SelectVehicleActivity;
import no.evralia.cardboard.main.vehicle.select.VehicleBundleManager;
import no.evralia.cardboard.utils.error.InputLayoutErrorWatcher;
import no.evralia.cardboard.utils.messages.DialogFactory;
import no.evralia.cardboard.utils.visibility.MutuallyExclusiveVisibility;
import no.evralia.cardboard.view.DatePickerView;
import no.evralia.cardboard.view.PaymentPicker;
import no.evralia.cardboard.view.VehiclePicker;

public class InputFormFragment extends Fragment {

    /**
     * Request code for the vehicle selection activity; onActivityResult sends results with this
     * code to setVehicleFromResult.
     */
    private static final int REQUEST_CODE_SELECT_VEHICLE = 101;
    private static final int REQUEST_CODE_SELECT_PAYMENT = 102;
    /**
     * Argument key for the vehicle definition whose picker was clicked; restoreBundle reads it
     * from both saved state and arguments.
     */
    public static final String EXTRA_CLICKED_VEHICLE_DEFINITION = "EXTRA_CLICKED_VEHICLE_DEFINITION";
    public static final String EXTRA_EMAIL_ADDRESS = "EXTRA_EMAIL_ADDRESS";

    @BindView(R.id.input_form_simple_input_container)
    LinearLayout simpleFieldsContainer;
    @BindView(R.id.input_form_special_input_container)
    LinearLayout specialFieldsContainer;
    @BindView(R.id.input_form_outer_input_container)
    LinearLayout outerInputContainer;
    @BindView(R.id.input_form_progress)
    LinearLayout progressLayout;
    @BindView(R.id.input_form_progress_text)
    TextView progressTextView;
    @BindView(R.id.input_form_description)
    TextView descriptionView;
    @BindView(R.id.input_form_description_title)
    TextView descriptionTitleView;
    @BindView(R.id.input_form_description_container)
    ViewGroup descriptionContainerView;
    @BindView(R.id.input_form_submit_button)
    Button submitButton;
    /**
     * Read from the arguments in onActivityCreated; every builder and validation step below
     * assumes it is non-null.
     */
    private InputFormDefinition formDefinition;
    /**
     * Set when a vehicle picker is clicked and cleared after any activity result, so it only
     * identifies the picker waiting for a selection.
     */
    private InputFieldDefinition clickedVehicleDefinition;
    private InputLayoutErrorWatcher simpleFieldsErrorWatcher;
    private MutuallyExclusiveVisibility exclusiveVisibility;
    /**
     * Defaults to true, so the submit button shows unless hideSubmitButton runs first.
     */
    private boolean submitVisible = true;
    private boolean descriptionVisible = true;
    /**
     * Defaults to false, so initExclusiveVisibility starts with the input container visible.
     */
    private boolean progressVisible;
    private String feedbackEmailAddress;
    /**
     * Reset on each onActivityCreated and set only when the agreement dialog's button is clicked,
     * so the dialog is shown at most once per form setup.
     */
    private boolean agreementAccepted;

    /**
     * The clicked vehicle definition goes into the arguments next to the form definition, so it is
     * restored on creation like a saved-state value.
     */
    public static InputFormFragment getInstance(@NonNull InputFormDefinition inputFormDefinition, @Nullable InputFieldDefinition clickedVehicleDefinition) {
        InputFormFragment fragment = new InputFormFragment();
        Bundle args = InputFormDefinitionBundleManager.createBundle(inputFormDefinition);
        if (clickedVehicleDefinition != null) {
            args.putSerializable(EXTRA_CLICKED_VEHICLE_DEFINITION, clickedVehicleDefinition);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The address is stored under EXTRA_EMAIL_ADDRESS and later prefills any EMAIL-type simple
     * field that has no fieldValue of its own.
     */
    public static InputFormFragment getInstanceForFeedbackActivity(@NonNull InputFormDefinition inputFormDefinition, @Nullable String emailAddress) {
        InputFormFragment fragment = new InputFormFragment();
        Bundle args = InputFormDefinitionBundleManager.createBundle(inputFormDefinition);
        if (emailAddress != null) {
            args.putSerializable(EXTRA_EMAIL_ADDRESS, emailAddress);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.input_form, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Saved state is read first and the arguments second, so a key present in both ends up
        // with the argument value.
        restoreBundle(savedInstanceState);
        restoreBundle(getArguments());
        // Must run after ButterKnife has bound the views in onCreateView, because the visibility
        // helpers only touch views that are non-null.
        initVisibility();
        simpleFieldsErrorWatcher = new InputLayoutErrorWatcher(getActivity());
        formDefinition = getFormDefinitionFromArguments();
        agreementAccepted = false;
        // Runs after initVisibility, so its container visibility replaces the one set by
        // initDescriptionVisibility.
        setDescription();
        addInputFields();
        setProgressText();
        setSubmitButton();
    }

    /**
     * Each key is read only when present, so a missing key leaves the current field value
     * unchanged instead of setting it to null.
     */
    private void restoreBundle(Bundle extras) {
        if (extras != null) {
            if (extras.containsKey(EXTRA_CLICKED_VEHICLE_DEFINITION)) {
                restoreVehicleDefinition(extras);
            }
            if (extras.containsKey(EXTRA_EMAIL_ADDRESS)) {
                restoreEmailAddress(extras);
            }
        }
    }

    private void restoreVehicleDefinition(Bundle extras) {
        clickedVehicleDefinition = (InputFieldDefinition) extras.getSerializable(EXTRA_CLICKED_VEHICLE_DEFINITION);
    }

    private void restoreEmailAddress(Bundle extras) {
        feedbackEmailAddress = extras.getString(EXTRA_EMAIL_ADDRESS, null);
    }

    /**
     * Applies the visibility flags to the freshly bound views; calls to show/hide made before
     * binding only changed the flags.
     */
    private void initVisibility() {
        initExclusiveVisibility();
        initSubmitButtonVisibility();
        initDescriptionVisibility();
    }

    private void initExclusiveVisibility() {
        exclusiveVisibility = new MutuallyExclusiveVisibility();
        exclusiveVisibility.addView(outerInputContainer);
        exclusiveVisibility.addView(progressLayout);
        // The two views are registered as mutually exclusive, so exactly one of input and progress
        // is selected here, based on progressVisible.
        exclusiveVisibility.setVisibleView(progressVisible ? progressLayout : outerInputContainer);
    }

    private void initSubmitButtonVisibility() {
        if (submitVisible) {
            showSubmitButton();
        } else {
            hideSubmitButton();
        }
    }

    private void initDescriptionVisibility() {
        if (descriptionVisible) {
            showDescription();
        } else {
            hideDescription();
        }
    }

    private InputFormDefinition getFormDefinitionFromArguments() {
        return InputFormDefinitionBundleManager.extractInputFormDefinition(getArguments());
    }

    private void setDescription() {
        // Title and text are hidden one by one. The container is hidden when both are empty or
        // when the description has been hidden.
        final boolean descriptionTitleAvailable = !TextUtils.isEmpty(formDefinition.descriptionTitle);
        if (descriptionTitleAvailable) {
            descriptionTitleView.setText(formDefinition.descriptionTitle);
        }
        descriptionTitleView.setVisibility(descriptionTitleAvailable ? View.VISIBLE : View.GONE);

        final boolean descriptionValueAvailable = !TextUtils.isEmpty(formDefinition.description);
        if (descriptionValueAvailable) {
            descriptionView.setText(formDefinition.description);
        }
        descriptionView.setVisibility(descriptionValueAvailable ? View.VISIBLE : View.GONE);

        // For example, an empty title with a non-empty description still shows the container, but
        // only while descriptionVisible is true.
        final boolean descriptionAvailable = descriptionTitleAvailable || descriptionValueAvailable;
        descriptionContainerView.setVisibility(descriptionAvailable && descriptionVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Both containers are cleared first, so calling this again rebuilds the fields instead of
     * adding them twice.
     */
    private void addInputFields() {
        specialFieldsContainer.removeAllViews();
        simpleFieldsContainer.removeAllViews();
        // The payment picker is added before any field definition, so when present it is child 0
        // of the special container.
        if (formDefinition.priceCents > 0) {
            addPaymentItem();
        }
        if (formDefinition.fieldDefinitions != null) {
            int count = formDefinition.fieldDefinitions.size();
            for (int i = 0; i < count; i++) {
                InputFieldDefinition fieldDefinition = formDefinition.fieldDefinitions.get(i);
                // Field types decide the container: REGNUMBER and DATE go to the special
                // container, and all other types become text layouts in the simple container.
                if (fieldDefinition.inputFieldType == InputFieldType.REGNUMBER) {
                    addVehiclePicker(fieldDefinition);
                } else if (fieldDefinition.inputFieldType == InputFieldType.DATE) {
                    addDatePicker(fieldDefinition);
                } else {
                    // The last-item flag refers to the whole definition list, so when the final
                    // definition is a DATE or REGNUMBER field, no text layout gets the done
                    // action.
                    addInputLayout(fieldDefinition, i == count - 1);
                }
            }
        }
        if (specialFieldsContainer.getChildCount() > 0) {
            specialFieldsContainer.setVisibility(View.VISIBLE);
            specialFieldsContainer.setVisibility(View.VISIBLE);
        }
        if (simpleFieldsContainer.getChildCount() > 0) {
            simpleFieldsContainer.setVisibility(View.VISIBLE);
        }
    }

    private void addPaymentItem() {
        PaymentPicker paymentPicker = createPaymentPicker();
        specialFieldsContainer.addView(paymentPicker);
    }

    private PaymentPicker createPaymentPicker() {
        return new PaymentPicker(getActivity());
    }

    private void addVehiclePicker(InputFieldDefinition definition) {
        VehiclePicker vehiclePicker = createVehiclePicker(definition);
        specialFieldsContainer.addView(vehiclePicker);
    }

    private VehiclePicker createVehiclePicker(InputFieldDefinition definition) {
        final VehiclePicker vehiclePicker = new VehiclePicker(getActivity(), definition);
        vehiclePicker.setOnClickListener(view -> {
            clickedVehicleDefinition = vehiclePicker.getFieldDefinition();
            Intent intent = SelectVehicleActivity.createLaunchIntent(view.getContext());
            startActivityForResult(intent, REQUEST_CODE_SELECT_VEHICLE);
        });
        return vehiclePicker;
    }

    private void addDatePicker(InputFieldDefinition definition) {
        DatePickerView datePicker = createDatePicker(definition);
        specialFieldsContainer.addView(datePicker);
    }

    private DatePickerView createDatePicker(InputFieldDefinition definition) {
        return new DatePickerView(getActivity(), definition);
    }

    private void addInputLayout(InputFieldDefinition definition, boolean isLastItem) {
        InputFieldLayout inputLayout = createFieldForDefinition(definition);
        // A MULTILINE field is excluded so its Enter key keeps inserting new lines instead of
        // closing the keyboard.
        if (isLastItem && definition.inputFieldType != InputFieldType.MULTILINE) {
            inputLayout.setActionDone(createActionDoneListener());
        }
        // Registering with the watcher lets showErrorForResult set errors through the same watcher
        // later.
        simpleFieldsErrorWatcher.watch(inputLayout);
        simpleFieldsContainer.addView(inputLayout);
    }

    /**
     * The field value is set after the feedback email, so a definition with a non-empty fieldValue
     * overrides the prefilled address.
     */
    private InputFieldLayout createFieldForDefinition(InputFieldDefinition definition) {
        final InputFieldLayout inputLayout = new InputFieldLayout(getActivity());
        inputLayout.setHint(definition.inputHint);
        inputLayout.setFieldDefinition(definition);
        configureMultilineInputIfNecessary(definition, inputLayout);
        if (!TextUtils.isEmpty(feedbackEmailAddress) && definition.inputFieldType == InputFieldType.EMAIL) {
            inputLayout.setText(feedbackEmailAddress);
        }
        if (!TextUtils.isEmpty(definition.fieldValue)) {
            inputLayout.setText(definition.fieldValue);
        }
        return inputLayout;
    }

    private void configureMultilineInputIfNecessary(InputFieldDefinition definition, InputFieldLayout inputLayout) {
        if (definition.inputFieldType == InputFieldType.MULTILINE) {
            inputLayout.getEditText().setSingleLine(false);
        }
    }

    /**
     * On send, done or an Enter key-down, focus moves to the outer container and the keyboard
     * hides; returning false leaves the event unconsumed so default editor handling still runs.
     */
    private TextView.OnEditorActionListener createActionDoneListener() {
        return (v, actionId, event) -> {
            if (isSendAction(actionId, event)) {
                outerInputContainer.requestFocus();
                hideSoftKeyboard();
            }
            return false;
        };
    }

    /**
     * Soft keyboards report an action id, while hardware Enter arrives with a KeyEvent, so both
     * forms are checked; the event is null for pure IME actions.
     */
    private boolean isSendAction(int actionId, KeyEvent event) {
        return actionId == EditorInfo.IME_ACTION_SEND ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
    }

    /**
     * Falls back to the generic please-wait string when the form defines no progress text.
     */
    private void setProgressText() {
        if (!TextUtils.isEmpty(formDefinition.progressText)) {
            progressTextView.setText(formDefinition.progressText);
        } else {
            progressTextView.setText(getString(R.string.please_wait));
        }
    }

    private void setSubmitButton() {
        submitButton.setText(formDefinition.submitText);
        submitButton.setOnClickListener(view -> onSubmitClicked());
    }

    /**
     * Nothing happens on an invalid form beyond the errors and focus set during validation; the
     * host activity must implement InputFormHandler or the cast fails.
     */
    private void onSubmitClicked() {
        if (allFieldsValid()) {
            hideSoftKeyboard();
            InputFormHandler handler = (InputFormHandler) getActivity();
            if (shouldShowAgreementDialog()) {
                // The form is collected inside the dialog callback, so it reflects the field
                // values at the moment the agreement is accepted, not at the moment submit was
                // tapped.
                DialogFactory.showProductPurchaseAgreementDialog(getActivity(), formDefinition.termsUrl, (dialogInterface, which) -> {
                    agreementAccepted = true;
                    handler.onValidFormSubmitted(collectForm());
                });
                FbAnalytics.logShowProductTerms(getActivity());
            } else {
                handler.onValidFormSubmitted(collectForm());
            }
        }
    }

    /**
     * The dialog is needed only while the agreement is not yet accepted and a terms URL exists;
     * with an empty termsUrl the form is submitted directly.
     */
    private boolean shouldShowAgreementDialog() {
        return !agreementAccepted && !TextUtils.isEmpty(formDefinition.termsUrl);
    }

    /**
     * Both validations always run, with no short-circuit, so errors appear in both containers at
     * once; each container focuses its own first invalid view, and the simple one runs last.
     */
    private boolean allFieldsValid() {
        boolean valid = true;
        if (!validateSpecialInputFields()) {
            valid = false;
        }
        if (!validateSimpleInputFields()) {
            valid = false;
        }
        return valid;
    }

    /**
     * Only vehicle and date pickers are checked, and each invalid one gets its own error;
     * firstInvalidIndex keeps the index of the first failure, e.g. children payment, vehicle(ok),
     * date(bad), date(bad) gives index 2 and count 2.
     */
    private boolean validateSpecialInputFields() {
        int firstInvalidIndex = -1;
        int invalidCount = 0;
        for (int i = 0; i < specialFieldsContainer.getChildCount(); i++) {
            View view = specialFieldsContainer.getChildAt(i);
            if (view instanceof VehiclePicker) {
                VehiclePicker vehiclePicker = (VehiclePicker) view;
                if (!vehiclePicker.hasValidVehicleInput()) {
                    vehiclePicker.setVehicleError();
                    if (invalidCount == 0) {
                        firstInvalidIndex = i;
                    }
                    invalidCount++;
                }
            } else if (view instanceof DatePickerView) {
                DatePickerView datePickerView = (DatePickerView) view;
                if (!datePickerView.hasValidInput()) {
                    datePickerView.setInputError();
                    if (invalidCount == 0) {
                        firstInvalidIndex = i;
                    }
                    invalidCount++;
                }
            }
        }
        // Focus goes to the vehicle picker's input view; other child types at that index get no
        // focus call.
        if (firstInvalidIndex >= 0) {
            View child = specialFieldsContainer.getChildAt(firstInvalidIndex);
            if (child instanceof PaymentPicker) {
                child.requestFocus();
            } else if (child instanceof VehiclePicker) {
                ((VehiclePicker) child).getVehicleInputView().requestFocus();
            }
        }
        return invalidCount == 0;
    }

    /**
     * Every child is validated and shows its own error, and only the first invalid one takes
     * focus, so the user lands on the top problem.
     */
    private boolean validateSimpleInputFields() {
        int firstInvalidIndex = -1;
        int invalidCount = 0;
        for (int i = 0; i < simpleFieldsContainer.getChildCount(); i++) {
            View view = simpleFieldsContainer.getChildAt(i);
            // The cast assumes the simple container holds only InputFieldLayout children, which
            // addInputFields guarantees because it adds nothing else there.
            InputFieldLayout inputLayout = (InputFieldLayout) view;
            ValidationResultType resultType = inputLayout.validate();
            if (resultType != ValidationResultType.VALID) {
                if (invalidCount == 0) {
                    firstInvalidIndex = i;
                }
                invalidCount++;
                showErrorForResult(inputLayout, resultType);
            }
        }
        if (firstInvalidIndex >= 0) {
            InputFieldLayout inputLayout = (InputFieldLayout) simpleFieldsContainer.getChildAt(firstInvalidIndex);
            inputLayout.getEditText().requestFocus();
        }
        return invalidCount == 0;
    }

    /**
     * Result types outside the three handled cases leave the message null and set no error, though
     * the field still counts as invalid.
     */
    private void showErrorForResult(InputFieldLayout inputLayout, ValidationResultType resultType) {
        String errorMessage = null;
        switch (resultType) {
            case INVALID_EMPTY:
                errorMessage = getString(R.string.register_error_empty_field);
                break;
            case INVALID_EMAIL:
                errorMessage = getString(R.string.register_error_invalid_email);
                break;
            case INVALID_DIGITS:
                errorMessage = getString(R.string.register_error_invalid_digits);
                break;
        }
        if (errorMessage != null) {
            simpleFieldsErrorWatcher.setError(inputLayout, errorMessage);
        }
    }

    /**
     * Without a focused view there is no window token to pass, so the keyboard is left as it is.
     */
    private void hideSoftKeyboard() {
        final View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Fields are added grouped by kind (vehicles, then text fields, then dates), not in the order
     * of the definition list.
     */
    private InputForm collectForm() {
        InputForm.InputFormBuilder builder = new InputForm.InputFormBuilder();
        addVehicleFieldsToFormBuilder(builder);
        addSimpleFieldsToFormBuilder(builder);
        addDatePickerFieldsToFormBuilder(builder);
        return builder.build();
    }

    private void addVehicleFieldsToFormBuilder(InputForm.InputFormBuilder builder) {
        for (int i = 0; i < specialFieldsContainer.getChildCount(); i++) {
            View view = specialFieldsContainer.getChildAt(i);
            if (view instanceof VehiclePicker) {
                VehiclePicker vehiclePicker = (VehiclePicker) view;
                addVehicleFieldToFormBuilder(vehiclePicker, builder);
            }
        }
    }

    /**
     * A picked vehicle takes priority; otherwise a vehicle is built from the typed input, and if
     * neither exists the field is still added with a null value.
     */
    private void addVehicleFieldToFormBuilder(VehiclePicker vehiclePicker, InputForm.InputFormBuilder builder) {
        if (vehiclePicker != null) {
            InputFieldDefinition def = vehiclePicker.getFieldDefinition();
            Vehicle inputVehicle = vehiclePicker.getSelectedVehicle();
            if (inputVehicle == null) {
                inputVehicle = vehiclePicker.createVehicleFromInput();
            }
            builder.addField(def.fieldName, inputVehicle != null ? inputVehicle.regNumber : null);
        }
    }

    private void addDatePickerFieldsToFormBuilder(InputForm.InputFormBuilder builder) {
        for (int i = 0; i < specialFieldsContainer.getChildCount(); i++) {
            View view = specialFieldsContainer.getChildAt(i);
            if (view instanceof DatePickerView) {
                DatePickerView datePickerView = (DatePickerView) view;
                addDatePickerFieldsToFormBuilder(datePickerView, builder);
            }
        }
    }

    /**
     * The value comes from the definition's fieldValue, not from the view, and fields without a
     * name are skipped.
     */
    private void addDatePickerFieldsToFormBuilder(DatePickerView datePickerView, InputForm.InputFormBuilder builder) {
        if (datePickerView != null) {
            InputFieldDefinition def = datePickerView.getFieldDefinition();
            if (def != null && !TextUtils.isEmpty(def.fieldName) && !TextUtils.isEmpty(def.fieldName)) {
                builder.addField(def.fieldName, def.fieldValue);
            }
        }
    }

    /**
     * Each text field's value is keyed by its definition's fieldName.
     */
    private void addSimpleFieldsToFormBuilder(InputForm.InputFormBuilder builder) {
        for (int i = 0; i < simpleFieldsContainer.getChildCount(); i++) {
            View view = simpleFieldsContainer.getChildAt(i);
            if (view instanceof InputFieldLayout) {
                InputFieldLayout inputLayout = (InputFieldLayout) view;
                InputFieldDefinition definition = inputLayout.getFieldDefinition();
                builder.addField(definition.fieldName, inputLayout.getValue());
            }
        }
    }

    @Override
    @DebugLog
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK with data is applied; a cancelled or empty result changes no picker.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_VEHICLE:
                    setVehicleFromResult(data.getExtras());
                    break;
                case REQUEST_CODE_SELECT_PAYMENT:
                    setPaymentFromResult(data.getExtras());
                    break;
            }
        }
        // Cleared on every result, including a cancelled one, so a later result cannot reach a
        // picker that was clicked earlier.
        clickedVehicleDefinition = null;
    }

    /**
     * Throws when no picker was recorded or when no picker in the layout matches the recorded
     * definition.
     */
    private void setVehicleFromResult(Bundle bundle) {
        if (clickedVehicleDefinition == null) {
            throw new IllegalStateException("clickedVehicleDefinition was not set before requesting activity result.");
        }
        Vehicle vehicle = VehicleBundleManager.extractVehicle(bundle);
        VehiclePicker vehiclePicker = findVehiclePickerByDefinition(clickedVehicleDefinition);
        if (vehiclePicker == null) {
            throw new IllegalStateException("Unable to handle activity result. No matching vehiclePicker found in layout.");
        }
        if (vehiclePicker != null) {
            vehiclePicker.setSelectedVehicle(vehicle);
        }
    }

    /**
     * Matching uses equals on InputFieldDefinition and returns the first vehicle picker whose
     * definition matches, or null when none does.
     */
    private VehiclePicker findVehiclePickerByDefinition(InputFieldDefinition fieldDefinition) {
        for (int i = 0; i < specialFieldsContainer.getChildCount(); i++) {
            View view = specialFieldsContainer.getChildAt(i);
            if (view instanceof VehiclePicker) {
                VehiclePicker picker = (VehiclePicker) view;
                InputFieldDefinition def = picker.getFieldDefinition();
                if (def != null && def.equals(fieldDefinition)) {
                    return picker;
                }
            }
        }
        return null;
    }

    /**
     * Throws when the layout has no payment picker, i.e. when the form price was not above zero.
     */
    private void setPaymentFromResult(Bundle bundle) {
        PaymentOption option = PaymentOptionBundleManager.extractPaymentOption(bundle);
        PaymentPicker paymentPicker = findFirstPaymentPicker();
        if (paymentPicker == null) {
            throw new IllegalStateException("Unable to handle activity result. No paymentPicker found in layout.");
        }
        paymentPicker.setSelectedPayment(option);
    }

    /**
     * Returns the first payment picker in child order; addInputFields adds at most one, as child
     * 0.
     */
    private PaymentPicker findFirstPaymentPicker() {
        PaymentPicker picker = null;
        for (int i = 0; i < specialFieldsContainer.getChildCount(); i++) {
            View view = specialFieldsContainer.getChildAt(i);
            if (view instanceof PaymentPicker) {
                picker = (PaymentPicker) view;
                break;
            }
        }
        return picker;
    }

    /**
     * The flag is stored even before the views exist, so initExclusiveVisibility applies it once
     * the fragment's activity is created.
     */
    public void showProgress() {
        progressVisible = true;
        if (exclusiveVisibility != null) {
            exclusiveVisibility.setVisibleView(progressLayout);
        }
    }

    public void hideProgress() {
        progressVisible = false;
        if (exclusiveVisibility != null) {
            exclusiveVisibility.setVisibleView(outerInputContainer);
        }
    }

    /**
     * Like the other show/hide methods, it records the state in a flag and touches the button only
     * once it is bound.
     */
    public void showSubmitButton() {
        submitVisible = true;
        if (submitButton != null) {
            submitButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideSubmitButton() {
        submitVisible = false;
        if (submitButton != null) {
            submitButton.setVisibility(View.GONE);
        }
    }

    /**
     * Enabled state is not recorded in a flag, so a call made before the views are bound has no
     * effect.
     */
    public void enableSubmitButton() {
        if (submitButton != null) {
            submitButton.setEnabled(true);
        }
    }

    public void disableSubmitButton() {
        if (submitButton != null) {
            submitButton.setEnabled(false);
        }
    }

    /**
     * This container visibility can be overridden by setDescription, which hides the container
     * when both title and text are empty.
     */
    public void showDescription() {
        descriptionVisible = true;
        if (descriptionContainerView != null) {
            descriptionContainerView.setVisibility(View.VISIBLE);
        }
    }

    public void hideDescription() {
        descriptionVisible = false;
        if (descriptionContainerView != null) {
            descriptionContainerView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the definition of the picker waiting for a vehicle result, or null when no selection
     * is pending.
     */
    public InputFieldDefinition getClickedVehicleDefinition() {
        return clickedVehicleDefinition;
    }
}
