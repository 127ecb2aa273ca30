/*
 * A card that inflates its layout into itself, tints its icon through BrandColorManager at
 * construction, and shows a title, an icon and an optional click action. setFromConfig applies all
 * three from a ProductCardConfig. Click listeners go to the inner CardView rather than this outer
 * layout.
 */
package no.evralia.cardboard.main.product.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.home.config.product.ProductCardConfig;
import no.evralia.cardboard.utils.color.BrandColorManager;

public class FindParkingCardView extends LinearLayout {

    @BindView(R.id.product_card_icon)
    ImageView iconView;

    @BindView(R.id.product_card_title)
    TextView titleView;

    @BindView(R.id.product_card_cardview)
    CardView cardView;

    public FindParkingCardView(Context context) {
        super(context);
        init(context);
    }

    public FindParkingCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FindParkingCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflateLayout(context);
        ButterKnife.bind(this);
        // Branding runs after binding, because it needs iconView to be set.
        applyBranding();
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.product_card, this, true);
    }

    private void applyBranding() {
        BrandColorManager.applyBrandFilter(iconView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setIcon(int iconResource) {
        setIcon(iconResource, false);
    }

    public void setIcon(int iconResource, boolean pinToBottom) {
        iconView.setImageResource(iconResource);
        // Pinning sets a zero bottom margin. Otherwise the dimension resource gives the margin in
        // pixels as a float, which setIconBottomMargin truncates to an int.
        setIconBottomMargin(pinToBottom ? 0 : getResources().getDimension(R.dimen.service_card_icon_margin_bottom));
    }

    private void setIconBottomMargin(float bottomMarginPx) {
        // The cast is to LinearLayout.LayoutParams, so the icon's parent in the inflated layout
        // must be a LinearLayout.
        LayoutParams params = (LayoutParams) iconView.getLayoutParams();
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, (int) bottomMarginPx);
        iconView.setLayoutParams(params);
    }

    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        // Overriding this sends every listener set on the card view, including the one from
        // setFromConfig, to the inner CardView.
        cardView.setOnClickListener(clickListener);
    }

    public void setFromConfig(ProductCardConfig config) {
        setTitle(config.title);
        setIcon(config.iconResource, config.shouldPinIconToBottom());
        // A null action sets no listener. The lambda reads config.clickAction on each click and
        // calls execute on it.
        if (config.clickAction != null) {
            setOnClickListener(view -> config.clickAction.execute());
        }
    }
}
