/*
 * Shows one active charging session as a card: it inflates its layout, binds its child views
 * through ButterKnife and builds an ActiveChargeCardPresenter that holds the card's logic. Data
 * enters through bindFromConfig, which gives the charge to the presenter and replays any pending
 * push event. The presenter then writes back through the ChargeCardContract.View setters and
 * button getters. Visibility and window-detach callbacks reach the presenter as attach and detach
 * signals, and the stop and remove buttons pass clicks to the presenter, the stop path only after
 * a warning dialog.
 */
package no.evralia.cardboard.main.charging.active.card;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import hugo.weaving.DebugLog;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.charging.active.ActiveChargeStore;
import no.evralia.cardboard.main.charging.active.ChargeFacade;
import no.evralia.cardboard.main.charging.active.ChargingComparator;
import no.evralia.cardboard.main.home.config.parking.ChargingCardConfig;
import no.evralia.cardboard.push.message.ChargingPushEvent;
import no.evralia.cardboard.utils.TimeHelper;
import no.evralia.cardboard.utils.error.ErrorHandler;
import no.evralia.cardboard.utils.messages.DialogFactory;
import no.evralia.cardboard.utils.visibility.WeakMutuallyExclusiveVisibility;
import no.evralia.cardboard.view.BorderlessProgressButton;

public class ActiveChargeCardView extends LinearLayout implements ChargeCardContract.View {

    @BindView(R.id.active_charging_card_vehicle_value)
    TextView vehicleValueView;
    @BindView(R.id.active_charging_card_connector_value)
    TextView connectorValueView;
    @BindView(R.id.active_charging_card_status_view)
    TextView chargingStatusView;
    @BindView(R.id.active_charging_description_view)
    TextView chargingDescriptionView;
    @BindView(R.id.active_charging_card_starting_button)
    BorderlessProgressButton progressButton;
    @BindView(R.id.active_charging_card_stop_button)
    BorderlessProgressButton stopButton;
    @BindView(R.id.active_charging_card_remove_button)
    BorderlessProgressButton removeButton;

    /**
     * Colors and labels are read from resources once in init, so the setters below only apply
     * cached values on each update.
     */
    private int colorBlue;
    private int colorBlack;
    private String stopChargingText;
    private String stoppingChargingText;
    private String finishedChargingText;
    /**
     * Assigned only in init; the null checks in the lifecycle callbacks cover calls that arrive
     * while it is still unset.
     */
    private ActiveChargeCardPresenter activeChargeCardPresenter;

    /**
     * All three constructors end in init, so the card is set up the same way whether it is built
     * in code or inflated from XML.
     */
    public ActiveChargeCardView(Context context) {
        super(context);
        init(context);
    }

    public ActiveChargeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ActiveChargeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This guard skips calls made before init has assigned the presenter. Only VISIBLE counts
        // as attached; INVISIBLE and GONE, whether on this view or an ancestor, both detach the
        // presenter.
        if (activeChargeCardPresenter != null) {
            if (visibility == View.VISIBLE) {
                activeChargeCardPresenter.onViewAttached();
            } else {
                activeChargeCardPresenter.onViewDetached();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching from the window also detaches the presenter, so a card that is hidden and then
        // removed can send onViewDetached twice in a row.
        if(activeChargeCardPresenter != null){
            activeChargeCardPresenter.onViewDetached();
        }
    }

    @DebugLog
    public void bindFromConfig(ChargingCardConfig cardConfig) {
        // The presenter always exists here because every constructor runs init. cardConfig must be
        // non-null because its fields are read directly.
        activeChargeCardPresenter.setActiveCharge(cardConfig.charging);

        // A push event that arrived before the card was bound is replayed here, after the charge
        // is set, so the forced update works on the current charge.
        if (cardConfig.pendingPushEvent != null) {
            handlePushEvent(cardConfig.pendingPushEvent);
        }
    }

    @DebugLog
    private void handlePushEvent(ChargingPushEvent pendingPushEvent) {
        // Only status-update events have an effect; any other type matches no case and is ignored.
        switch (pendingPushEvent.type) {
            case CHARGING_STATUS_UPDATE:
                activeChargeCardPresenter.forceUpdate();
                break;
        }
    }

    private void init(Context context) {
        // Order matters: the layout must be inflated into this view before ButterKnife.bind looks
        // up child ids, or the required-view lookups fail. ButterKnife.bind finds the matching
        // _ViewBinding class, which fills the fields and wires the click handlers.
        inflateLayout(context);
        ButterKnife.bind(this);
        initText(context);
        initColors(context);

        if (activeChargeCardPresenter == null) {
            activeChargeCardPresenter = new ActiveChargeCardPresenter(this,
                    new ChargeFacade(context, new ActiveChargeStore(new ChargingComparator())),
                    new ErrorHandler(context),
                    new WeakMutuallyExclusiveVisibility(),
                    new TimeHelper(context)
            );
        }
    }

    private void initColors(Context context) {
        colorBlack = ContextCompat.getColor(context, R.color.black);
        colorBlue = ContextCompat.getColor(context, R.color.blue);
    }

    private void inflateLayout(Context context) {
        // Passing true for attachToRoot adds the inflated children directly to this LinearLayout.
        LayoutInflater.from(context)
                .inflate(R.layout.active_charging_card, this, true);
    }

    private void initText(Context context) {
        stopChargingText = context.getString(R.string.card_stop_cap);
        stoppingChargingText = context.getString(R.string.active_charging_charging_stopping_label);
        finishedChargingText = context.getString(R.string.active_charging_finished);
    }

    public void setRemoveCardListener(ActiveChargeCardRemoveListener listener) {
        activeChargeCardPresenter.setRemoveChargeCardListener(listener);
    }

    @Override
    public void showProgressChargeStart() {
        progressButton.showProgress(true);
    }

    @Override
    public void showProgressChargeStop() {
        // Shows the stopping label while the spinner runs; hideProgressChargeStop puts back the
        // normal stop label.
        stopButton.setText(stoppingChargingText);
        stopButton.showProgress(true);
    }

    @Override
    public void hideProgressChargeStop() {
        stopButton.setText(stopChargingText);
        stopButton.showProgress(false);
    }

    @Override
    public void setTitle(String status) {
        chargingStatusView.setText(status);
    }

    @Override
    public void setTitleColorBlue() {
        chargingStatusView.setTextColor(colorBlue);
    }

    @Override
    public void setTitleColorBlack() {
        chargingStatusView.setTextColor(colorBlack);
    }

    @Override
    public void setDescription(String status) {
        chargingDescriptionView.setText(status);
    }

    @Override
    public void setDescriptionFinished(String priceText) {
        // Puts the finished label before the price, so a label of "Finished" and a priceText of
        // "120 kr" give "Finished: 120 kr".
        chargingDescriptionView.setText(finishedChargingText + ": " + priceText);
    }

    @Override
    public void setVehicleText(String vehicleText) {
        vehicleValueView.setText(vehicleText);
    }

    @Override
    public void setConnectorText(String connectorText) {
        connectorValueView.setText(connectorText);
    }

    /**
     * The buttons themselves are returned, so the presenter can change their state directly.
     */
    @Override
    public BorderlessProgressButton getStartChargeButton() {
        return progressButton;
    }

    @Override
    public BorderlessProgressButton getStopChargeButton() {
        return stopButton;
    }

    @Override
    public BorderlessProgressButton getRemoveChargeButton() {
        return removeButton;
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @OnClick(R.id.active_charging_card_stop_button)
    public void stopCharge() {
        // The click only opens a warning dialog. The presenter's stopCharging runs only when the
        // dialog calls this listener, so nothing stops on the tap itself.
        String warning = getContext().getString(R.string.active_charging_stop_warning);
        DialogFactory.showWarningDialog(getContext(), warning, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                activeChargeCardPresenter.stopCharging();
            }
        });
    }

    @OnClick(R.id.active_charging_card_remove_button)
    public void removeChargeCard() {
        // Removal goes straight to the presenter, with no confirmation step.
        activeChargeCardPresenter.removeChargeCard();
    }
}
