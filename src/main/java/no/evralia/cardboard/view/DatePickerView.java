/*
 * A compound view that edits one date value held in an InputFieldDefinition and writes the choice
 * back into that definition's fieldValue. When the definition has options, it shows a spinner of
 * option texts, or a plain read-only label if the field is not editable. Otherwise it shows a
 * field that opens a DatePickerDialog bounded by the definition's minimum and maximum. The two
 * containers are kept mutually exclusive, and an info button opens a web page when an infoUrl is
 * set. Callers read the result through getFieldDefinition, check hasValidInput and may call
 * setInputError.
 */
package no.evralia.cardboard.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import hugo.weaving.DebugLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import no.evralia.cardboard.R;
import no.evralia.cardboard.input.field.InputFieldDefinition;
import no.evralia.cardboard.input.field.InputFieldOption;
import no.evralia.cardboard.terms.WebViewActivity;
import no.evralia.cardboard.utils.visibility.MutuallyExclusiveVisibility;

public class DatePickerView extends LinearLayout {

    @BindView(R.id.date_picker_container) RelativeLayout datePickerContainer;
    @BindView(R.id.date_selector_container) RelativeLayout dateSelectorContainer;
    @BindView(R.id.date_picker_input_container) RelativeLayout datePickerInputContainer;

    @BindView(R.id.dateSelectorField) Spinner dateSelectorField;
    @BindView(R.id.date_picker_picker_label) TextView datePickerPickerLabel;
    @BindView(R.id.date_picker_field) TextView datePickerField;

    @BindView(R.id.date_picker_none_editable_field) TextView pickerNoneEditable;
    @BindView(R.id.date_picker_input_label) TextView datePickerInputLabel;
    @BindView(R.id.more_info_btn) ImageView moreInfoBtn;

    /**
     * The UI format shows day.month.year. The export format year-month-day is what fieldValue
     * stores and what showDatePickerDialog parses back.
     */
    private final String DATE_FORMAT_UI = "dd.MM.yyyy";
    private final String DATE_FORMAT_EXPORT = "yyyy-MM-dd";
    private MutuallyExclusiveVisibility exclusiveVisibility;

    private InputFieldDefinition fieldDefinition;
    private SpinnerHintAdapter adapter;

    /**
     * The definition is stored before init, which reads it, and binding follows inflation. With a
     * null definition, only the info button is set (hidden) and neither mode is configured.
     */
    public DatePickerView(Context context, InputFieldDefinition fieldDefinition) {
        super(context);
        this.fieldDefinition = fieldDefinition;
        inflateLayout(context);
        ButterKnife.bind(this);
        init(context);
    }

    /**
     * The dialog opens only for a non-null, editable definition; initPicker also disables this
     * field when the definition is not editable.
     */
    @OnClick(R.id.date_picker_field) void onPickDateClick(View view) {
        if (fieldDefinition != null) {
            if (fieldDefinition.editable) {
                showDatePickerDialog(view.getContext());
            }
        }
    }

    @OnClick(R.id.more_info_btn) void onMoreInfoClick(View view) {
        if (fieldDefinition != null) {
            // The title is the input hint and a space, when there is a hint, then the localized
            // info string.
            if (fieldDefinition.infoUrl != null) {
                view.getContext().startActivity(
                        WebViewActivity.createLaunchIntent(
                                view.getContext(),
                                (fieldDefinition.inputHint != null ? fieldDefinition.inputHint.concat(" ") : "")
                                        .concat(view.getContext().getString(R.string.info)),
                                fieldDefinition.infoUrl
                        )
                );
            }
        }
    }

    private void init(Context context) {
        // The visibility group must exist before configureFromDefinition picks the visible
        // container.
        configureExclusiveVisibility();
        configureFromDefinition(context);
        setInfoBtnVisibility(fieldDefinition);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.date_picker, this, true);
    }

    private void configureExclusiveVisibility() {
        exclusiveVisibility = new MutuallyExclusiveVisibility();
        exclusiveVisibility.addView(dateSelectorContainer);
        exclusiveVisibility.addView(datePickerInputContainer);
    }

    private void setInfoBtnVisibility(InputFieldDefinition fieldDefinition) {
        int visibility = fieldDefinition != null && fieldDefinition.infoUrl != null ? View.VISIBLE : View.GONE;
        moreInfoBtn.setVisibility(visibility);
    }

    private void configureFromDefinition(Context context) {
        if (fieldDefinition != null) {
            // A non-empty option list selects spinner mode; a null or empty list falls back to the
            // free date picker.
            if (fieldDefinition.inputFieldOptions != null && fieldDefinition.inputFieldOptions.size() > 0) {
                exclusiveVisibility.setVisibleView(dateSelectorContainer);
                initSelector(context, fieldDefinition.inputFieldOptions);
            } else {
                exclusiveVisibility.setVisibleView(datePickerInputContainer);
                initPicker();
            }
        }
    }

    private void initPicker() {
        // An empty hint keeps the label text from the layout.
        if (!TextUtils.isEmpty(fieldDefinition.inputHint)) {
            datePickerInputLabel.setText(fieldDefinition.inputHint);
        }

        if (!TextUtils.isEmpty(fieldDefinition.fieldValue)) {
            datePickerField.setText(fieldDefinition.fieldValue);
        }

        datePickerField.setEnabled(fieldDefinition.editable);
    }

    private void initSelector(Context context, List<InputFieldOption> dates) {
        boolean isEditable = fieldDefinition.editable;
        // A non-editable selector hides the spinner and shows the stored value or hint as plain
        // black text.
        if (!isEditable) {
            dateSelectorField.setVisibility(View.GONE);
            pickerNoneEditable.setVisibility(View.VISIBLE);
            pickerNoneEditable.setTextColor(Color.BLACK);
        } else {
            dateSelectorField.setVisibility(View.VISIBLE);
            pickerNoneEditable.setVisibility(View.GONE);
        }
        List<String> datesToDisplay = new ArrayList<>();

        // Option texts are added in list order, so spinner position i corresponds to
        // inputFieldOptions index i.
        for (InputFieldOption inputFieldOptions : dates) {
            datesToDisplay.add(inputFieldOptions.getText());
        }
        dateSelectorField.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            @DebugLog
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long rowId) {
                // Only positions below getCount are mapped to an option by index. Other positions,
                // such as the getCount selection set after attaching, leave fieldValue unchanged.
                if (position < adapter.getCount()) {
                    fieldDefinition.fieldValue = fieldDefinition.inputFieldOptions.get(position).getValue();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });

        adapter = new SpinnerHintAdapter(context);
        // With a stored value, the hint colour is black and the label shows the hint. When
        // editable, the hint is lowercased into the format string; when not editable, it is shown
        // raw; with no hint, the default string is used. Each option whose value equals fieldValue
        // has its text appended after all the options. So no match appends nothing, and duplicate
        // values append more than one entry.
        if (!TextUtils.isEmpty(fieldDefinition.fieldValue)) {
            adapter.setTextColorHint(R.color.black);
            datePickerPickerLabel.setText(TextUtils.isEmpty(fieldDefinition.inputHint) ? getContext().getString(R.string.date_picker_hint) : isEditable ? String.format(getContext().getString(R.string.date_pick_format_hint),fieldDefinition.inputHint.toLowerCase()) : fieldDefinition.inputHint);
            pickerNoneEditable.setText(fieldDefinition.fieldValue);
            for(InputFieldOption fieldOption: fieldDefinition.inputFieldOptions){
                if (fieldOption.getValue().equals(fieldDefinition.fieldValue)){
                    datesToDisplay.add(fieldOption.getText());
                }
            }
        } else {
            // With no stored value, an empty trailing entry is appended. The adapter shows the
            // hint-coloured text, and the labels show the hint, or the default hint string when
            // there is none.
            adapter.setTextColorHint(R.color.colorHintText);
            if (!TextUtils.isEmpty(fieldDefinition.inputHint)) {
                datePickerPickerLabel.setText(isEditable ? String.format(getContext().getString(R.string.date_pick_format_hint),fieldDefinition.inputHint.toLowerCase()) : fieldDefinition.inputHint);
                pickerNoneEditable.setText(fieldDefinition.inputHint);
                datesToDisplay.add("");
            } else {
                datePickerPickerLabel.setText(getContext().getString(R.string.date_picker_hint));
                pickerNoneEditable.setText(getContext().getString(R.string.date_picker_hint));
                datesToDisplay.add("");
            }
        }

        // Dates are set before the adapter is attached: a change after it would make the spinner
        // move the selection back onto the last option at its next layout. The selection then
        // moves to index getCount, which the listener guard ignores.
        adapter.setDates(datesToDisplay);
        dateSelectorField.setAdapter(adapter);
        dateSelectorField.setSelection(adapter.getCount());
    }

    private void showDatePickerDialog(Context context) {
        if (fieldDefinition != null) {
            // The formatters are built per dialog and captured by the listener below.
            SimpleDateFormat formatUi = new SimpleDateFormat(DATE_FORMAT_UI, Locale.getDefault());
            SimpleDateFormat formatExport = new SimpleDateFormat(DATE_FORMAT_EXPORT, Locale.getDefault());
            Date date = null;
            // A stored value not in year-month-day form fails to parse: the stack trace is
            // printed, and today's date is used instead.
            if (!TextUtils.isEmpty(fieldDefinition.fieldValue)) {
                try {
                    date = formatExport.parse(fieldDefinition.fieldValue);
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
            }

            if (date == null) {
                date = new Date();
            }

            Calendar c = Calendar.getInstance();
            c.setTime(date);
            int year = c.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is passed on
            // unchanged.
            int month = c.get(Calendar.MONTH);
            int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                    (picker, selectedYear, selectedMonth, selectedDay) -> {
                        Calendar calendar = Calendar.getInstance();
                        // Only year, month and day are replaced; the current time of day stays,
                        // but neither format prints it.
                        calendar.set(selectedYear, selectedMonth, selectedDay);

                        datePickerField.setText(fieldDefinition.inputHint + ": " + formatUi.format(calendar.getTime()));
                        // The stored value uses the export format, so the next dialog opening
                        // parses it back to the same day.
                        fieldDefinition.fieldValue = formatExport.format(calendar.getTime());
                    }, year, month, dayOfMonth);

            DatePicker datePicker = datePickerDialog.getDatePicker();

            // Bounds are passed as epoch milliseconds; a null minimum or maximum leaves that side
            // open.
            if (fieldDefinition.minimum != null) {
                datePicker.setMinDate(fieldDefinition.minimum.getTime());
            }

            if (fieldDefinition.maximum != null) {
                datePicker.setMaxDate(fieldDefinition.maximum.getTime());
            }

            datePickerDialog.show();
        }
    }

    public boolean hasValidInput() {
        // Valid when the field is not required or fieldValue is non-empty. Unlike the click
        // handlers, this expects a non-null definition.
        return !fieldDefinition.required || !TextUtils.isEmpty(fieldDefinition.fieldValue);
    }

    public void setInputError() {
        // The hint colour is seen only while the field has no text.
        datePickerField.setHintTextColor(ContextCompat.getColor(getContext(), R.color.colorErrorText));
        // adapter exists only in selector mode. Setting the adapter again makes the spinner redraw
        // its items with the error hint colour, and the selection goes back to the getCount
        // position.
        if (adapter != null) {
            adapter.setTextColorHint(R.color.colorErrorText);
            dateSelectorField.setAdapter(adapter);
            dateSelectorField.setSelection(adapter.getCount());
        }
    }

    //gets the field definition holding the stored field value
    public InputFieldDefinition getFieldDefinition() {
        return fieldDefinition;
    }
}
