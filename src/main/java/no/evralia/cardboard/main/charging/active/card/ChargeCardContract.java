/*
 * Sets out the contract between the active charge card and its presenter. View lists the display
 * operations and button accessors the presenter drives, and Presenter lists the inputs and actions
 * the card forwards; each extends its matching Lifecycle interface.
 */
package no.evralia.cardboard.main.charging.active.card;

import android.content.Context;

import no.evralia.cardboard.main.charging.domain.ActiveCharge;
import no.evralia.cardboard.view.BorderlessProgressButton;

public interface ChargeCardContract {

    interface View extends Lifecycle.View {
        void showProgressChargeStart();

        void showProgressChargeStop();

        void hideProgressChargeStop();

        void setTitle(String status);

        void setTitleColorBlue();

        void setTitleColorBlack();

        void setDescription(String status);

        void setVehicleText(String vehicleText);

        void setConnectorText(String connectorText);

        BorderlessProgressButton getStartChargeButton();

        BorderlessProgressButton getStopChargeButton();

        BorderlessProgressButton getRemoveChargeButton();

        Context getViewContext();

        /**
         * Shows the finished state with a price text in place of a free description.
         */
        void setDescriptionFinished(String priceText);
    }

    interface Presenter extends Lifecycle.ViewModel {

        void setActiveCharge(ActiveCharge activeCharge);

        void setRemoveChargeCardListener(ActiveChargeCardRemoveListener removeChargeCardListener);

        void stopCharging();

        void removeChargeCard();

        void forceUpdate();
    }
}
