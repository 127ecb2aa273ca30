package no.evralia.cardboard.main.home.config;

import android.view.View;

/**
 * The header image card. It is static content, so clearing the dynamic cards keeps it. alphaView
 * is set when the card is bound; the adapter fades it to currentAlpha while adjustAlpha is on.
 */
public class ImageCardConfig extends CardViewListConfig {

    public final int drawableResource;

    public View alphaView;
    public boolean adjustAlpha = true;
    public float currentAlpha = 1f;

    public ImageCardConfig(int drawableResource) {
        this.drawableResource = drawableResource;
    }

    @Override
    public boolean isStatic() {
        return true;
    }
}
