/*
 * Product card whose type is always START_CHARGING.
 */
package no.evralia.cardboard.main.home.config.product;

public class StartChargingCardConfig extends ProductCardConfig {

    public StartChargingCardConfig() {
        super(ProductType.START_CHARGING);
    }
}
