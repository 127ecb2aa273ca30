/*
 * Renders one permit as a card: bindPermitConfig stores the permit and an action listener from a
 * config, fills the icon, name, scope, registration numbers and date rows, then builds the action
 * buttons. The permit and listener stay in fields that the click handlers read at click time, so a
 * click acts on whatever was bound last. Content binding runs in a fixed order: either the error
 * path or the reg-number and date path, then the status color bar, then a final pass that picks
 * between the error and details containers. Date rows are chosen first by whether the permit has a
 * subscription, then by permit status or subscription status.
 */
package no.evralia.cardboard.main.product.permit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Date;
import java.util.List;

import no.evralia.cardboard.R;
import no.evralia.cardboard.input.InputFieldType;
import no.evralia.cardboard.input.field.InputFieldDefinition;
import no.evralia.cardboard.main.home.config.PermitCardConfig;
import no.evralia.cardboard.main.product.group.PermitCategoryType;
import no.evralia.cardboard.utils.date.DateFormatter;
import no.evralia.cardboard.utils.date.DurationHelper;
import no.evralia.cardboard.view.BorderlessProgressButton;

public class PermitCardView extends LinearLayout {
    @BindView(R.id.permit_card_action_container)
    ViewGroup buttonContainer;
    @BindView(R.id.permit_card_edit_button)
    BorderlessProgressButton editButton;
    @BindView(R.id.permit_card_unlock_button)
    BorderlessProgressButton unlockButton;
    @BindView(R.id.permit_card_cancel_button)
    BorderlessProgressButton cancelButton;
    @BindView(R.id.permit_card_delete_button)
    BorderlessProgressButton deleteButton;
    @BindView(R.id.permit_card_permit_icon)
    ImageView permitIconView;
    @BindView(R.id.permit_card_permit_status_color)
    View permitStatusView;
    @BindView(R.id.permit_card_permit_status_text)
    TextView statusTextView;
    @BindView(R.id.permit_card_permit_name)
    TextView permitNameView;
    @BindView(R.id.permit_card_permit_scope)
    TextView permitScopeView;
    @BindView(R.id.permit_card_permit_regnumbers)
    TextView regNumberView;
    @BindView(R.id.permit_card_permit_regnumbers_prompt)
    TextView regNumberViewLabel;
    @BindView(R.id.permit_card_permit_regnumbers_container)
    LinearLayout regNumbersContainer;
    @BindView(R.id.permit_card_permit_valid_from_date)
    TextView validFromDateView;
    @BindView(R.id.permit_card_permit_valid_from_date_prompt)
    TextView fromDateViewLabel;
    @BindView(R.id.permit_card_permit_from_date_container)
    LinearLayout fromDateLayoutContainer;
    @BindView(R.id.permit_card_permit_valid_to_date)
    TextView validToDateView;
    @BindView(R.id.permit_card_permit_valid_to_date_prompt)
    TextView toDateViewLabel;
    @BindView(R.id.permit_card_permit_to_date_container)
    LinearLayout toDateLayoutContainer;
    @BindView(R.id.permit_card_permit_detail_container)
    LinearLayout detailsContainer;
    @BindView(R.id.permit_card_permit_error_message_container)
    LinearLayout errorMessageContainer;
    @BindView(R.id.permit_card_permit_error_message)
    TextView errorMessageTextView;
    @BindView(R.id.permit_card_separator)
    View separator;
    @BindView(R.id.permit_card_content_wrapper)
    RelativeLayout contentWrapper;
    @BindView(R.id.permit_card_cardview)
    CardView cardView;

    /**
     * Both fields are null until bindPermitConfig runs. Click handlers check actionListener for
     * null, but updateContent reads permit without a check, so binding must come first.
     */
    private PermitActionListener actionListener;
    private Permit permit;

    public PermitCardView(Context context) {
        super(context);
        init(context);
    }

    public PermitCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PermitCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflation must precede ButterKnife.bind, since bind finds the annotated views by id among
     * the children that inflate attached to this view.
     */
    private void init(Context context) {
        inflateLayout(context);
        ButterKnife.bind(this);
    }

    private void inflateLayout(Context context) {
        // With attachToRoot true, the layout's views become children of this LinearLayout rather
        // than a separate hierarchy.
        LayoutInflater.from(context).inflate(R.layout.permit_card, this, true);
    }

    /**
     * Each call replaces the bound permit and listener, and the content, buttons and clickable
     * state are set again from the new permit.
     */
    public void bindPermitConfig(PermitCardConfig permitConfig) {
        this.permit = permitConfig.permit;
        this.actionListener = permitConfig.actionListener;

        updateContent();
        setPermitActions();
        // The override below also makes the inner card non-clickable, so a click listener set
        // before this call sits on a card that ignores touches.
        setClickable(false);
    }

    private void updateContent() {
        setPermitIcon(permit.permitCategoryType);
        setTextViewVisible(permitNameView, permit.permitCategoryName);
        // Plain string concatenation never yields an empty string here; even with null name and
        // scope it gives "null - null", so the scope view is always shown.
        setTextViewVisible(permitScopeView,  permit.name + " - " + permit.scope);

        // On the error path only the red border and message are set; reg-number and date views
        // keep what an earlier bind left, but the final visibility pass hides their container.
        if (permit.hasErrorMessage()) {
            updateErrorMessageViews(permit.errorMessage);
        } else {
            removeErrorMessageBorderColor();
            setRegNumbers(permit.inputFieldDefinitions);
            configureDateViews(permit.validFrom, permit.expiresAt);
        }
        setStatusColor();
        // This runs after configureDateViews, so it decides the final visibility of the details
        // and error containers.
        updateVisibility(permit.hasErrorMessage());
    }

    private void setStatusColor() {

        // The color bar needs both the permit's own flag and a null errorMessage; otherwise it is
        // hidden and its color is left unchanged.
        boolean shouldShowColorStatus =  permit.shouldShowColorStatus() && permit.errorMessage == null;

        if (shouldShowColorStatus) {
            permitStatusView.setBackgroundColor(getColorForResType(getContext(), R.color.permit_status_active));
        }

        permitStatusView.setVisibility(shouldShowColorStatus ? VISIBLE : GONE);
    }

    private int getColorForResType(Context context, int colorRes) {
        // Context.getColor exists from API 23; older devices go through ContextCompat, which
        // resolves the same resource.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getColor(colorRes) : ContextCompat.getColor(context, colorRes);
    }

    /**
     * Exactly one of the two containers is visible after this call: the error container when there
     * is an error, the details container otherwise.
     */
    private void updateVisibility(boolean hasErrorMessage) {
        errorMessageContainer.setVisibility(hasErrorMessage ? VISIBLE : GONE);
        detailsContainer.setVisibility(hasErrorMessage ? GONE : VISIBLE);
    }

    private void updateErrorMessageViews(String errorMessage) {
        updateErrorMessageBorderColor(getContext());
        errorMessageTextView.setText(errorMessage);
    }

    /**
     * Both branches load the same red-line drawable; Context.getDrawable is only available from
     * API 21, so older versions use ContextCompat.
     */
    @SuppressWarnings("deprecation")
    public void updateErrorMessageBorderColor(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            contentWrapper.setBackground(context.getDrawable(R.drawable.bg_solid_red_line));
        } else {
            contentWrapper.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_solid_red_line));
        }
    }

    public void removeErrorMessageBorderColor() {
        // A null background clears whatever background the wrapper had, not only the red line.
        contentWrapper.setBackground(null);
    }

    private void setPermitIcon(PermitCategoryType permitCategoryType) {
        // When the type is null or UNKNOWN, or no drawable is found for it, the image view keeps
        // whatever image it already showed.
        if (permitCategoryType != null && permitCategoryType != PermitCategoryType.UNKNOWN) {
            Drawable permitIcon = Permit.getIconForType(getContext(), permitCategoryType);
            if (permitIcon != null) {
                permitIconView.setImageDrawable(permitIcon);
            }
        }
    }

    private void setTextViewVisible(TextView textView, String text) {
        // Null or empty text hides the view; the old text is not cleared, only hidden.
        boolean isVisible = !TextUtils.isEmpty(text);

        if (isVisible) {
            textView.setText(text);
        }
        textView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    private void setRegNumbers(List<InputFieldDefinition> inputFieldDefinitions) {
        String regNumbers = buildRegNumberValues(inputFieldDefinitions);
        // The container is hidden when no REGNUMBER field has a value; the label text comes from a
        // string resource on every visible bind.
        boolean visible = !TextUtils.isEmpty(regNumbers);

        if (visible) {
            regNumberViewLabel.setText(getContext().getString(R.string.permit_regnumbers));
            regNumberView.setText(buildRegNumberValues(inputFieldDefinitions));
        }

        regNumbersContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Joins the values of REGNUMBER fields with ", ", skipping empty values and other field types.
     * For example, fields [REGNUMBER "AB1", other "x", REGNUMBER "", REGNUMBER "CD2"] give "AB1,
     * CD2". A separator is added only once something has been collected, so there is no leading
     * comma, and a null list gives "".
     */
    private String buildRegNumberValues(List<InputFieldDefinition> inputFieldDefinitions) {
        String regNumbers = "";
        if (inputFieldDefinitions != null) {
            for (InputFieldDefinition definition : inputFieldDefinitions) {
                if (definition.inputFieldType == InputFieldType.REGNUMBER && !TextUtils.isEmpty(definition.fieldValue)) {
                    if (!TextUtils.isEmpty(regNumbers)) {
                        regNumbers += ", ";
                    }

                    regNumbers += definition.fieldValue;
                }
            }
        }
        return regNumbers;
    }

    private void configureDateViews(Date validFrom, Date expiresAt) {
        SubscriptionStatus subscriptionStatus = permit.getSubscriptionStatus();
        Context context = this.getContext();


        // Without a subscription, NOT_YET_VALID, ACTIVE and EXPIRED all go to the permit-status
        // layout; any other status leaves the date views as an earlier bind set them.
        if(permit.getSubscriptionStatus() == SubscriptionStatus.NO_SUBSCRIPTION) {

            if(permit.getStatus() == PermitStatus.NOT_YET_VALID) {
                updateLayoutForPermitStatus(permit.getStatus(),validFrom,expiresAt,context);
            } else if(permit.getStatus() == PermitStatus.ACTIVE) {
                updateLayoutForPermitStatus(permit.getStatus(),validFrom,expiresAt,context);
            } else if(permit.getStatus() == PermitStatus.EXPIRED) {
                updateLayoutForPermitStatus(permit.getStatus(),validFrom,expiresAt,context);
            }

        } else {


            // With a subscription, NOT_YET_VALID is tested first, so it wins over the subscription
            // status; other combinations that are neither ACTIVE nor CANCELLED change no date
            // views.
            if(permit.getStatus() == PermitStatus.NOT_YET_VALID) {
                updateLayoutForSubscriptionStatus(permit.getStatus(), subscriptionStatus, validFrom, expiresAt, context);
            } else if (subscriptionStatus == SubscriptionStatus.ACTIVE) {
                updateLayoutForSubscriptionStatus(permit.getStatus(), subscriptionStatus, validFrom, expiresAt, context);
            } else if (subscriptionStatus == SubscriptionStatus.CANCELLED) {
                updateLayoutForSubscriptionStatus(permit.getStatus(), subscriptionStatus, validFrom, expiresAt, context);
            }
        }


    }

    /**
     * NOT_YET_VALID shows from and to rows for the dates that are non-null. ACTIVE shows only the
     * to row, or hides the details and their rows when there is no expiry. Every other status gets
     * the expired layout.
     */
    private void updateLayoutForPermitStatus(PermitStatus status, Date validFrom, Date expiresAt, Context context) {
        if(status == PermitStatus.NOT_YET_VALID){
            // The from row is passed expiresAtOnly false, so no midnight check happens and it
            // always gets the date-time format.
            updateDateTextView(fromDateViewLabel, context.getString(R.string.permit_duration_label_from), this.validFromDateView, validFrom, false,true);
            updateDateTextView(toDateViewLabel, context.getString(R.string.permit_duration_label_to), this.validToDateView, expiresAt, true,false);
            statusTextView.setVisibility(View.GONE);
            // Each row is shown only when its date is non-null; updateDateTextView skips null
            // dates, so a hidden row may still hold old text.
            updateVisibility(validFrom,expiresAt);

        } else if(status == PermitStatus.ACTIVE) {
            if(expiresAt == null) {
                // Hides the container and its rows, not the texts inside them, so a later bind
                // that shows a row shows its texts too.
                detailsContainer.setVisibility(View.GONE);
                regNumbersContainer.setVisibility(View.GONE);
                fromDateLayoutContainer.setVisibility(View.GONE);
                toDateLayoutContainer.setVisibility(View.GONE);
                if(!permit.hasErrorMessage()){
                    errorMessageContainer.setVisibility(View.GONE);
                }
            } else {
                // An active permit with an expiry shows only the to row with the active status
                // text; the from row is hidden.
                updateDateTextView(toDateViewLabel, context.getString(R.string.permit_duration_label_to), this.validToDateView, expiresAt, true,false);
                statusTextView.setText(context.getString(R.string.permit_duration_label_status_active));
                statusTextView.setVisibility(View.VISIBLE);
                detailsContainer.setVisibility(View.VISIBLE);
                fromDateLayoutContainer.setVisibility(View.GONE);
                toDateLayoutContainer.setVisibility(View.VISIBLE);
            }

        } else { //permit expired.
            // The to row is made visible even when expiresAt is null, and then its label and date
            // keep whatever an earlier bind wrote.
            updateDateTextView(toDateViewLabel, context.getString(R.string.permit_duration_label_expired), this.validToDateView, expiresAt, true,false);
            statusTextView.setVisibility(View.VISIBLE);
            statusTextView.setText(context.getString(R.string.permit_duration_label_status_cancelled));
            detailsContainer.setVisibility(View.VISIBLE);
            fromDateLayoutContainer.setVisibility(View.GONE);
            toDateLayoutContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Overload of the boolean updateVisibility that switches the date rows rather than the details
     * and error containers.
     */
    private void updateVisibility(Date validFrom, Date expiresAt) {
        this.fromDateLayoutContainer.setVisibility(validFrom != null ? VISIBLE : GONE);
        this.toDateLayoutContainer.setVisibility(expiresAt != null ? VISIBLE : GONE);
    }


    /**
     * Same structure as the permit-status layout, but labels describe renewal. The details
     * container is not touched here; updateContent's final visibility pass decides it.
     */
    private void updateLayoutForSubscriptionStatus(PermitStatus status, SubscriptionStatus subscriptionStatus, Date validFrom, Date expiresAt, Context context) {
        if(status == PermitStatus.NOT_YET_VALID){
             updateDateTextView(fromDateViewLabel, context.getString(R.string.permit_duration_label_from), this.validFromDateView, validFrom, false,true);
             // For a subscription, the end date is labelled as the renewal date instead of "to".
             updateDateTextView(toDateViewLabel, context.getString(R.string.permit_duration_label_renew), this.validToDateView, expiresAt, true,false);
             statusTextView.setVisibility(View.GONE);
            updateVisibility(validFrom,expiresAt);

        } else if (subscriptionStatus == SubscriptionStatus.ACTIVE) {
             updateDateTextView(toDateViewLabel, context.getString(R.string.permit_duration_label_renew), this.validToDateView, expiresAt, true,false);
             statusTextView.setVisibility(View.VISIBLE);
             statusTextView.setText(context.getString(R.string.permit_duration_label_status_active));
             this.fromDateLayoutContainer.setVisibility(View.GONE);
             // For an active subscription, only the renewal row can show, and only when expiresAt
             // is set.
             this.toDateLayoutContainer.setVisibility(expiresAt != null ? VISIBLE : GONE);

        } else if (subscriptionStatus == SubscriptionStatus.CANCELLED) {
            // Reads permit.subscription directly, so this branch requires it to be non-null
            // whenever the subscription status is CANCELLED. The expiresAt parameter is the same
            // value as permit.expiresAt.
            boolean sameDate = DurationHelper.isSameDate(permit.expiresAt, permit.subscription.expiresAt);
            if(sameDate) {
                // When the permit ends on the subscription's end date, a single "expires" row is
                // shown.
                updateDateTextView(toDateViewLabel, context.getString(R.string.permit_duration_label_expires), this.validToDateView,expiresAt,true,false);
                this.fromDateLayoutContainer.setVisibility(View.GONE);
                this.toDateLayoutContainer.setVisibility(expiresAt != null ? VISIBLE : GONE);
            } else {
                // Otherwise the from row is relabelled as the renewal date showing validFrom, and
                // the to row shows the committed-to date.
                updateDateTextView(fromDateViewLabel,context.getString(R.string.permit_duration_label_renew),this.validFromDateView,validFrom,false,false);
                updateDateTextView(toDateViewLabel,context.getString(R.string.permit_duration_label_commited_to),this.validToDateView,expiresAt,true,false);
                updateVisibility(validFrom,expiresAt);
            }
            statusTextView.setVisibility(View.VISIBLE);
            statusTextView.setText(context.getString(R.string.permit_duration_label_status_cancelled));
        }
    }

    /**
     * A null date leaves both the label and the date text unchanged. The midnight check runs only
     * when expiresAtOnly is true, and the date-only format is used only when the date is midnight
     * and validFromDate is also true; every other case uses the date-time format. Example: an
     * expiry at 00:00 with expiresAtOnly true and validFromDate false gives isMidnight true, then
     * the date-time branch with the value from getAdjustedTimeIfNecessary(true, date).
     */
    private void updateDateTextView(TextView textViewLabel, String labelContent, TextView dateContentViewTextView, Date formattedDate, boolean expiresAtOnly, boolean validFromDate) {
        if(formattedDate != null) {
            boolean isMidnight = false;

            if(expiresAtOnly){
                isMidnight = DurationHelper.isMidnight(formattedDate);
            }

            if(isMidnight && validFromDate) {
                dateContentViewTextView.setText(DateFormatter.getFormattedDate(PermitDurationFormatter.getAdjustedTimeIfNecessary(isMidnight, formattedDate).getTime()));
            } else {
                dateContentViewTextView.setText(DateFormatter.getFormattedDateTime(PermitDurationFormatter.getAdjustedTimeIfNecessary(isMidnight, formattedDate).getTime()));
            }

            textViewLabel.setText(labelContent);
        }
    }

    private void setPermitActions() {
        // All buttons are hidden first, so buttons from a previous bind do not linger when the new
        // permit has fewer actions.
        hideActionButtons();
        if (permitActionsAvailable()) {
            // If two actions share a type, the later one overwrites that button's text and click
            // listener.
            for (PermitAction action : permit.actions) {
                setPermitAction(action);
            }
        }
        // This depends on the visibility set just above: the separator and button row show only if
        // at least one button was made visible.
        showActionButtons(hasVisibleActions());
    }

    private boolean permitActionsAvailable() {
        return permit.actions != null && !permit.actions.isEmpty();
    }

    private void hideActionButtons() {
        editButton.setVisibility(GONE);
        cancelButton.setVisibility(GONE);
        deleteButton.setVisibility(GONE);
        unlockButton.setVisibility(GONE);
    }

    private void setPermitAction(PermitAction action) {
        // Each action type maps to one button; a type with no match, including null, shows
        // nothing.
        if (action.type == PermitActionType.EDIT)
            setButtonAction(editButton, action);

        if (action.type == PermitActionType.CANCEL)
            setButtonAction(cancelButton, action);

        if (action.type == PermitActionType.DELETE)
            setButtonAction(deleteButton, action);

        if (action.type == PermitActionType.UNLOCK) {
            setButtonAction(unlockButton, action);
        }
    }

    private void setButtonAction(BorderlessProgressButton button, PermitAction action) {

        button.setText(action.name);
        // The listener reads actionListener at click time. EDIT and UNLOCK call the listener at
        // once, while CANCEL and DELETE first ask for confirmation through a dialog.
        button.setOnClickListener(view -> {
            if (actionListener == null || action.type == null) return;

            switch (action.type) {
                case EDIT:
                    handleEditClick();
                    break;
                case CANCEL:
                case DELETE:
                    handleCancelClick(button, action);
                    break;
                case UNLOCK:
                    handleUnlockClick(button, action);
                    break;
                default:
                    break;
            }
        });

        button.setVisibility(VISIBLE);
    }

    private void handleEditClick() {
        actionListener.onPermitEditClicked(permit);
    }

    private void handleCancelClick(BorderlessProgressButton button, PermitAction action) {
        // Dismissing with the negative button, back or an outside tap (cancelable is true) calls
        // nothing. Only the positive button reports, and it passes action.type, so one callback
        // serves both CANCEL and DELETE.
        new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle)

                .setTitle(action.name)
                .setMessage(getContext().getString(R.string.permit_action_warning))
                .setNegativeButton(getContext().getString(R.string.cancel), null)
                .setPositiveButton(getContext().getString(R.string.continuee), (dialogInterface, i) -> {
                    actionListener.onPermitCancelClicked(permit, action.type, button);
                })
                .setCancelable(true)
                .create()
                .show();
    }

    private void handleUnlockClick(BorderlessProgressButton button, PermitAction action) {
        actionListener.onPermitUnlockClicked(permit, action.type, button);
    }

    private boolean hasVisibleActions() {
        // Reads each button's own visibility flag, so it does not depend on whether the container
        // itself is shown.
        return isVisible(editButton) || isVisible(cancelButton) || isVisible(deleteButton)|| isVisible(unlockButton);
    }

    private boolean isVisible(View view) {
        return view.getVisibility() == VISIBLE;
    }

    public void showActionButtons(boolean show) {
        separator.setVisibility(show ? VISIBLE : GONE);
        buttonContainer.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void setClickable(boolean clickable) {
        // Keeps this view and the inner card in the same clickable state.
        super.setClickable(clickable);
        cardView.setClickable(clickable);
    }

    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        // Listeners go to the inner card, not this view. On Android, setting a click listener
        // makes a view clickable, so calling this after bindPermitConfig turns the card clickable
        // again.
        cardView.setOnClickListener(clickListener);
    }

    public Permit getPermit() {
        // Returns the last bound permit, or null before any bind.
        return permit;
    }
}
