/*
 * A compound view that lets the user either pick a stored vehicle or type a registration number,
 * showing only one of two containers at a time. Typed text runs through an Rx chain: it is
 * stripped to letters and digits, repeats are dropped, progress shows for queries longer than five
 * characters, and after a 300 ms pause the lookup runs on an IO thread and its result comes back
 * to the info row on the main thread. Setup comes either from an InputFieldDefinition (third
 * constructor) or, for the XML constructors, from the store's selected vehicle. The text
 * subscription is replaced on each init and disposed when the view detaches.
 */
package no.evralia.cardboard.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import no.evralia.cardboard.R;
import no.evralia.cardboard.input.field.InputFieldDefinition;
import no.evralia.cardboard.main.parking.start.StartParkingContract;
import no.evralia.cardboard.main.vehicle.AddVehicleActivity;
import no.evralia.cardboard.main.vehicle.Vehicle;
import no.evralia.cardboard.main.vehicle.search.VehicleSearchFacade;
import no.evralia.cardboard.main.vehicle.store.VehicleAlreadyExistException;
import no.evralia.cardboard.main.vehicle.store.VehicleStore;
import no.evralia.cardboard.terms.WebViewActivity;
import no.evralia.cardboard.utils.color.ColorModifier;
import no.evralia.cardboard.utils.error.TextViewErrorWatcher;
import no.evralia.cardboard.utils.visibility.MutuallyExclusiveVisibility;

public class VehiclePicker extends LinearLayout implements View.OnLongClickListener {
    /**
     * Debounce window in milliseconds: the lookup only runs once typing has paused this long.
     */
    private static final int EDIT_TEXT_DEBOUNCE = 300;
    /**
     * Used in doBeforeSearch: a cleaned query of this length or shorter collapses the info row
     * instead of showing progress; it does not remove values from the stream.
     */
    private static final int EDIT_TEXT_MIN_INPUT_LENGTH = 5;
    @BindView(R.id.vehicle_picker_selected)
    TextView selectedVehicleView;
    @BindView(R.id.vehicle_picker_input)
    EditText vehicleInputView;
    @BindView(R.id.vehicle_picker_arrow_icon)
    ImageView vehiclePickerArrowIcon;
    @BindView(R.id.vehicle_picker_info)
    TextView vehicleInfoText;
    @BindView(R.id.more_info_btn)
    ImageView moreInfoBtn;
    @BindView(R.id.vehicle_picker_info_progress)
    ProgressBar progressBar;
    @BindView(R.id.vehicle_picker_input_container)
    RelativeLayout vehiclePickerInputContainer;
    @BindView(R.id.vehicle_picker_selected_container)
    RelativeLayout vehiclePickerSelectedContainer;
    @BindView(R.id.vehicle_picker_info_container)
    LinearLayout vehiclePickerInfoContainer;
    @BindView(R.id.vehicle_picker_selected_vehicle_icon)
    ImageView vehiclePickerSelectedVehicleIcon;
    @BindView(R.id.vehicle_picker_input_vehicle_icon)
    ImageView vehiclePickerInputVehicleIcon;
    @BindView(R.id.vehicle_picker_selected_label)
    TextView vehiclePickerSelectedLabel;
    @BindView(R.id.vehicle_picker_input_label)
    TextView vehiclePickerInputLabel;
    /**
     * When true, the manual input container is shown whatever the selection or store contents are.
     */
    private boolean isInEditMode = false;

    /**
     * Null means nothing is chosen; this drives allowManualVehicleInput, the icon tint and the
     * getRegNumber fallback to typed text.
     */
    private Vehicle selectedVehicle;
    private MutuallyExclusiveVisibility exclusiveVisibility;
    private TextViewErrorWatcher errorWatcher;
    private InputFieldDefinition fieldDefinition;

    private VehicleStore vehicleStore;
    private VehicleSearchFacade vehicleSearchFacade;
    /**
     * Holds the text-change subscription; disposing it also unregisters the TextWatcher through
     * the emitter's cancellable.
     */
    private Disposable mDisposable;
    /**
     * Receives the raw text on every change, before cleaning, de-duplication or debounce.
     */
    private StartParkingContract.View viewListener;

    public VehiclePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VehiclePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * fieldDefinition must be assigned before init, since init reads it to pick the info button
     * visibility, the setup path and the chevron.
     */
    public VehiclePicker(Context context, InputFieldDefinition fieldDefinition) {
        super(context);
        this.fieldDefinition = fieldDefinition;
        init(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        disposeTextChangeObservable();
    }

    /**
     * The title is the input hint, when there is one, followed by the localized "info" string. The button is only
     * visible when infoUrl is set.
     */
    @OnClick(R.id.more_info_btn)
    void onMoreInfoClick(View view) {
        if (fieldDefinition != null && fieldDefinition.infoUrl != null) {
            view.getContext().startActivity(
                    WebViewActivity.createLaunchIntent(view.getContext(), (fieldDefinition.inputHint != null ? fieldDefinition.inputHint.concat(" ") : "").concat(view.getContext().getString(R.string.info)), fieldDefinition.infoUrl)
            );
        }
    }

    private void init(Context context) {
        // Inflation must come before ButterKnife.bind so the @BindView ids exist in this view's
        // children.
        inflateLayout(context);
        ButterKnife.bind(this);
        setProgressBarBrandColor();
        configureManualInput();
        setInfoBtnVisibility(fieldDefinition);
        vehicleInfoText.setOnClickListener(null);
        // The store must exist before configureExclusiveVisibility, because
        // updateExclusiveVisibility calls vehicleStore.isEmpty().
        vehicleSearchFacade = new VehicleSearchFacade(getContext());
        vehicleStore = new VehicleStore(getContext());
        configureExclusiveVisibility();
        addErrorWatcher();

        if (fieldDefinition != null) {
            configureFromDefinition();
        } else {
            setSelectedVehicle(vehicleStore.getSelectedVehicle());
        }
        // setSelectedVehicle already tints the icon, but a definition with an empty, optional
        // value never calls it, so this call makes sure the icon gets tinted.
        updateVehicleColor();
        setDrawableRight();

        initTextChangeObserver();
    }

    @Override
    public boolean onLongClick(View view) {
        setSelectedVehicle(null);
        return true;
    }

    private void initTextChangeObserver() {
        disposeTextChangeObservable();
        // The first observeOn keeps cleaning and UI clearing on the main thread; debounce then
        // emits on its own scheduler, so the fetch is moved to IO and the result back to the main
        // thread. distinctUntilChanged works on cleaned text, so typing "AB-12" after "AB12"
        // yields "AB12" again and is dropped.
        mDisposable =
                this.createTextChangeObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(this::removeInvalidCharsFromRegNumber)
                        .distinctUntilChanged()
                        .doOnNext(this::doBeforeSearch)
                        .debounce(EDIT_TEXT_DEBOUNCE, TimeUnit.MILLISECONDS)
                        .observeOn(Schedulers.io())
                        .map(query -> vehicleSearchFacade.fetchVehicleInfo(query))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(this::showSearchResult)
                        .subscribe();
    }

    @NonNull
    final String removeInvalidCharsFromRegNumber(String regNumber) {
        // Letters and numbers only
        final String pattern = "[^a-zA-Z0-9]";
        // Case is kept; for example "ab 12-345" becomes "ab12345".
        return regNumber.replaceAll(pattern, "");
    }

    final void doBeforeSearch(String query) {
        // Remove all search results from last search
        vehicleInfoText.setText("");

        // Runs for every distinct value before the debounce, so the UI reacts at once. Example:
        // "AB123" (5 chars) collapses the row; "AB1234" (6 chars) shows progress.
        if (query.length() <= EDIT_TEXT_MIN_INPUT_LENGTH) {
            shouldHideVehicleInfoAndProgress(true);
            return;
        }

        showProgress();
    }

    void showSearchResult(String result) {
        String textToDisplay;

        // Both "" and "-1" are treated as no result and collapse the row; any other string is
        // shown as-is.
        switch (result) {
            case "":
            case "-1":
                shouldHideVehicleInfoAndProgress(true);
                break;
            default:
                textToDisplay = result;
                // The container is expanded before the text is set, using its current measured
                // width.
                ViewCollapser.expand(vehiclePickerInfoContainer, null, true, vehiclePickerInfoContainer.getMeasuredWidth());
                hideProgress();
                vehicleInfoText.setText(textToDisplay);
        }
    }

    Observable<String> createTextChangeObservable() {
        // Each subscription adds its own watcher, and setCancellable removes it on dispose so old
        // subscriptions stop receiving edits.
        return Observable.create(emitter -> {
            final TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // TextWatcher callbacks arrive on the UI thread, so emissions start there.
                    emitter.onNext(s.toString());
                    if (viewListener != null) {
                        viewListener.onUpdateTimePickerForVehicle(s.toString());
                    }
                }
            };

            vehicleInputView.addTextChangedListener(watcher);
            emitter.setCancellable(() -> vehicleInputView.removeTextChangedListener(watcher));
        });
    }

    void shouldHideVehicleInfoAndProgress(boolean shouldHide) {
        if (shouldHide) {
            hideProgress();
            ViewCollapser.collapse(vehiclePickerInfoContainer, null, true);
        } else {
            showProgress();
            ViewCollapser.expand(vehiclePickerInfoContainer, null, true, vehiclePickerInfoContainer.getMeasuredWidth());
        }
    }

    void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    void hideProgress() {
        if (progressBar != null) {
            // INVISIBLE rather than GONE keeps the progress bar's layout space, so the row does
            // not shift.
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void setEditMode(boolean editMode) {
        isInEditMode = editMode;
        updateExclusiveVisibility();
    }

    public InputFieldDefinition getFieldDefinition() {
        return fieldDefinition;
    }

    public void setVehicleError() {
        // Both views are marked so the error shows whichever container is currently visible.
        errorWatcher.setError(selectedVehicleView, null);
        errorWatcher.setError(vehicleInputView, null);
    }

    public void setSelectedVehicle(Vehicle vehicle) {
        selectedVehicle = vehicle;
        if (vehicle != null) {
            // Example: name "Work car" and reg "ab12345" display as "Work car - AB12345"; with no
            // name only "AB12345".
            String vehicleText = vehicle.regNumber.toUpperCase();
            if (!TextUtils.isEmpty(vehicle.name)) {
                vehicleText = vehicle.name + " - " + vehicleText;
            }
            selectedVehicleView.setText(vehicleText);
            vehiclePickerSelectedLabel.setText(getResources().getString(R.string.start_parking_select_vehicle_hint));
        } else {
            selectedVehicleView.setText("");
        }
        updateVehicleColor();
        // Visibility must be recomputed because the selection feeds allowManualVehicleInput.
        updateExclusiveVisibility();
    }

    public Vehicle getSelectedVehicle() {
        return selectedVehicle;
    }

    public boolean isSelectedVehicleSet() {
        return selectedVehicle != null;
    }

    public void saveVehicleSelection() {

        // A vehicle input in UI is created, but is not saved in the vehicle store
        // - save the provided info to the vehicle store
        if (selectedVehicle == null && !TextUtils.isEmpty(vehicleInputView.getText())) {
            try {
                String regNumber = vehicleInputView.getText().toString();
                String vehicleInfo = vehicleInfoText.getText().toString();
                Vehicle created = Vehicle.createDefault(getContext(), regNumber, vehicleInfo);
                vehicleStore.add(created);
                setSelectedVehicle(created);
            } catch (VehicleAlreadyExistException ignored) {
                // This is ok
            }
        }
    }

    public void setRegNumber(String regNumber) {
        vehicleInputView.setText(regNumber);
    }

    public String getTypedRegNumber() {
        return getVehicleInputView().getText().toString();
    }

    public String getRegNumber() {
        // Example: with a selected vehicle whose regNumber is "ab12345" this returns "ab12345"
        // even if the input holds other text.
        return isSelectedVehicleSet() ? getSelectedVehicle().regNumber : getVehicleInputView().getText().toString();
    }


    public String getVehicleInfo() {
        return vehicleInfoText.getText().toString();
    }

    public void setVehicleColor(int color) {
        vehiclePickerSelectedVehicleIcon.setImageDrawable(ColorModifier.colorDrawable(getContext(), R.drawable.ic_menu_vehicles, color));
        vehiclePickerInputVehicleIcon.setImageDrawable(ColorModifier.colorDrawable(getContext(), R.drawable.ic_menu_vehicles, color));
    }

    public TextView getVehicleInputView() {
        return vehicleInputView;
    }

    @Nullable
    public Vehicle createVehicleFromInput() {
        // Unlike saveVehicleSelection, this returns the new vehicle even when the store already
        // has it, and does not select it; it returns null for empty input.
        Vehicle created = null;
        // A vehicle input in UI is created, but is not saved in the vehicle store
        // - save the provided info to the vehicle store
        if (!TextUtils.isEmpty(vehicleInputView.getText())) {
            String regNumber = vehicleInputView.getText().toString();
            String vehicleInfo = vehicleInfoText.getText().toString();
            created = Vehicle.createDefault(getContext(), regNumber, vehicleInfo);
            try {
                vehicleStore.add(created);
            } catch (VehicleAlreadyExistException ignored) {
                // This is ok
            }
        }
        return created;
    }

    private void setProgressBarBrandColor() {
        if (progressBar != null && progressBar.getIndeterminateDrawable() != null) {
            // SRC_IN keeps the spinner's shape and replaces its colour with the brand colour.
            progressBar.getIndeterminateDrawable()
                    .setColorFilter(ContextCompat.getColor(getContext(), R.color.brandColor), PorterDuff.Mode.SRC_IN);
        }
    }

    private void disposeTextChangeObservable() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.vehicle_picker, this, true);
    }

    private void configureManualInput() {
        vehicleInputView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        vehicleInputView.setOnEditorActionListener(createActionDoneListener());
    }

    @NonNull
    private TextView.OnEditorActionListener createActionDoneListener() {
        // Returning false lets the default IME handling continue after focus is cleared and the
        // keyboard hidden.
        return (v, actionId, event) -> {
            if (isDoneAction(actionId, event)) {
                clearFocus();
                hideSoftKeyboard();
            }
            return false;
        };
    }

    /**
     * Accepts the IME done action or a hardware Enter key-down; matching only ACTION_DOWN keeps
     * the key-up from firing it a second time.
     */
    private boolean isDoneAction(int actionId, KeyEvent event) {
        return actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
    }

    private void setInfoBtnVisibility(InputFieldDefinition fieldDefinition) {
        int visibility = fieldDefinition != null && fieldDefinition.infoUrl != null
                ? View.VISIBLE
                : View.GONE;
        moreInfoBtn.setVisibility(visibility);
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses this view's window token, so it works whichever child had focus.
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    private void configureExclusiveVisibility() {
        exclusiveVisibility = new MutuallyExclusiveVisibility();
        exclusiveVisibility.addView(vehiclePickerInputContainer);
        exclusiveVisibility.addView(vehiclePickerSelectedContainer);
        updateExclusiveVisibility();
    }

    private void addErrorWatcher() {
        errorWatcher = new TextViewErrorWatcher(getContext());
        errorWatcher.watch(selectedVehicleView);
        errorWatcher.watch(vehicleInputView);
    }

    private void configureFromDefinition() {
        if (!TextUtils.isEmpty(fieldDefinition.fieldValue)) {
            Vehicle vehicle = vehicleStore.findVehicleByRegNumber(fieldDefinition.fieldValue);
            if (vehicle == null) {
                // During init no vehicle is selected, so getRegNumber returns the input field's
                // current text, which becomes the vehicle info; this vehicle is not added to the
                // store.
                vehicle = Vehicle.createDefault(getContext(), fieldDefinition.fieldValue, getRegNumber());
            }
            setSelectedVehicle(vehicle);
        } else if (fieldDefinition.required) {
            setSelectedVehicle(vehicleStore.getSelectedVehicle());
        }

        // Runs after setSelectedVehicle so the labels end up showing the hint rather than the
        // select-vehicle string; inputHint must be non-null here because it is lower-cased.
        setInputHint(fieldDefinition.inputHint);

        setEditable(fieldDefinition.editable);

        boolean canRemoveVehicle = (fieldDefinition.editable && !fieldDefinition.required);
        vehiclePickerSelectedContainer.setOnLongClickListener(!canRemoveVehicle ? null : this);
    }

    private void setInputHint(String inputHint) {
        // The format resource is filled with the lower-cased hint for both hint views.
        selectedVehicleView.setHint(String.format(getContext().getString(R.string.add_vehicle_type_regnumber_format_hint), inputHint.toLowerCase()));
        vehiclePickerSelectedLabel.setText(inputHint);
        vehicleInputView.setHint(String.format(getContext().getString(R.string.add_vehicle_type_regnumber_format_hint), inputHint.toLowerCase()));
        vehiclePickerInputLabel.setText(inputHint);
    }

    private void setEditable(boolean editable) {
        setTextViewEditable(selectedVehicleView, editable);
        setTextViewEditable(vehicleInputView, editable);
    }

    private void setTextViewEditable(TextView textView, boolean editable) {
        // The picker itself is enabled or disabled too; both calls pass the same value, so it ends
        // up equal to editable.
        setEnabled(editable);
        textView.setEnabled(editable);
    }

    private void updateVehicleColor() {
        Drawable vehicleDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_menu_vehicles);
        PorterDuffColorFilter colorFilter;
        int color;

        if (selectedVehicle != null) {
            // parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException on
            // any other format.
            color = Color.parseColor(selectedVehicle.rgbHexColor);
            colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            vehicleDrawable.setColorFilter(colorFilter);
            // Only the selected-container icon is tinted here; setVehicleColor tints both icons.
            vehiclePickerSelectedVehicleIcon.setImageDrawable(vehicleDrawable);
        } else {
            color = ContextCompat.getColor(getContext(), R.color.black);
            colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            vehicleDrawable.setColorFilter(colorFilter);
            vehiclePickerSelectedVehicleIcon.setImageDrawable(vehicleDrawable);
        }
    }

    private void setDrawableRight() {
        Drawable drawableRight = getCompoundRightDrawable();
        vehiclePickerArrowIcon.setImageDrawable(drawableRight);
    }

    private Drawable getCompoundRightDrawable() {
        // Example: an editable definition with a vehicle selected gets the chevron; a non-editable
        // definition, or manual input mode, gets none.
        return (fieldDefinition == null || fieldDefinition.editable) && !allowManualVehicleInput() ? getChevronRightDrawable() : null;
    }

    private Drawable getChevronRightDrawable() {
        return ContextCompat.getDrawable(getContext(), R.drawable.ic_chevron_right_light_gray_24dp);
    }

    private void updateExclusiveVisibility() {
        exclusiveVisibility.setVisibleView(allowManualVehicleInput() ? vehiclePickerInputContainer : vehiclePickerSelectedContainer);
    }

    private boolean allowManualVehicleInput() {
        // Manual input is shown when nothing is selected and the store is empty, or whenever edit
        // mode is on.
        return (selectedVehicle == null && vehicleStore.isEmpty()) || isInEditMode;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener goes only to the selected container and only if manual input is off at call
        // time; otherwise the call is ignored and is not re-applied when the state changes later.
        if (!allowManualVehicleInput()) {
            vehiclePickerSelectedContainer.setOnClickListener(l);
        }
    }

    public void setVehicleFromStore(Context context) {
        // Reads through a separate store built from the given context; a null selection leaves the
        // current one unchanged.
        VehicleStore vehicleStore = new VehicleStore(context);
        Vehicle vehicle = vehicleStore.getSelectedVehicle();
        if (vehicle != null) {
            setSelectedVehicle(vehicle);
        }
    }

    public boolean hasValidVehicleInput() {
        // Normalizing rewrites the input text, which fires the watcher and the search chain, then
        // moves the cursor to the end.
        updateVehicleInput();

        // Use regnumber in input if no vehicle was chosen from the vehicle picker
        return !isRequiredField()
                || (getSelectedVehicle() != null)
                || (!TextUtils.isEmpty(getVehicleInputView().getText()));
    }

    private boolean isRequiredField() {
        // A picker with no definition counts as required.
        return fieldDefinition == null || fieldDefinition.required;
    }

    private void updateVehicleInput() {
        String normalizedRegNumber = AddVehicleActivity.normalize(vehicleInputView.getText().toString());
        vehicleInputView.setText(normalizedRegNumber);
        vehicleInputView.setSelection(normalizedRegNumber.length());
    }

    public void setViewListener(StartParkingContract.View viewListener) {
        this.viewListener = viewListener;
    }
}
