/*
 * Builds the start-charging product card. It takes its title from a string resource, uses the
 * brand charging icon and attaches the caller's click action.
 */
package no.evralia.cardboard.main.home.config.product;

import android.content.Context;

import no.evralia.cardboard.R;
import no.evralia.cardboard.view.Action;

public class ChargingConfigFactory {

    private final Context context;

    public ChargingConfigFactory(Context context) {
        this.context = context;
    }

    public StartChargingCardConfig createStartCharging(Action clickAction) {
        // The subclass fixes the type to START_CHARGING, so every card made here equals every
        // other start-charging card.
        StartChargingCardConfig cardConfig = new StartChargingCardConfig();
        cardConfig.title = context.getString(R.string.charging_service_title);
        cardConfig.iconResource = R.drawable.ic_product_charging_brand;
        cardConfig.clickAction = clickAction;
        return cardConfig;
    }
}
