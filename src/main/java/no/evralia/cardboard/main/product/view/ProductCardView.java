/*
 * Builds a product card from the product_card layout. Construction inflates the layout into this
 * LinearLayout, caches its card, title and icon views, and tints the icon through
 * BrandColorManager. Callers then fill the card piece by piece or from a ProductCardConfig. Click
 * listeners go to the inner card view, not to this layout.
 */
package no.evralia.cardboard.main.product.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.home.config.product.ProductCardConfig;
import no.evralia.cardboard.utils.color.BrandColorManager;

public class ProductCardView extends LinearLayout {

  private CardView cardView;
  private TextView titleView;
  private ImageView iconView;

  public ProductCardView(Context context) {
    super(context);
    init(context);
  }

  public ProductCardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public ProductCardView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  /**
   * The order matters: views can only be found after inflation, and branding needs iconView to be
   * bound already.
   */
  private void init(Context context) {
    inflateLayout(context);
    bindViews();
    applyBranding();
  }

  private void inflateLayout(Context context) {
    // attachToRoot true adds the inflated views as children of this layout, so the findViewById
    // calls on this find them.
    LayoutInflater.from(context).inflate(R.layout.product_card, this, true);
  }

  private void bindViews() {
    cardView = findViewById(R.id.product_card_cardview);
    titleView = findViewById(R.id.product_card_title);
    iconView = findViewById(R.id.product_card_icon);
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

    // getDimension returns pixels as a float and the cast below truncates, so 12.75 becomes 12.
    // Pinning the icon to the bottom sets its bottom margin to 0.
    float bottomMarginPx = pinToBottom ? 0 : getResources().getDimension(R.dimen.service_card_icon_margin_bottom);
    setIconBottomMargin(bottomMarginPx);
  }

  private void setIconBottomMargin(float bottomMarginPx) {
    // The cast is to LinearLayout.LayoutParams, so the icon's parent must give it such params. The
    // other three margins are copied back unchanged, and setLayoutParams reapplies them so the new
    // margin is laid out.
    LayoutParams layoutParams = (LayoutParams) iconView.getLayoutParams();
    layoutParams.setMargins(
        layoutParams.leftMargin,
        layoutParams.topMargin,
        layoutParams.rightMargin,
        (int) bottomMarginPx
    );
    iconView.setLayoutParams(layoutParams);
  }

  @Override
  public void setOnClickListener(OnClickListener clickListener) {
    cardView.setOnClickListener(clickListener);
  }

  public void setFromConfig(ProductCardConfig config) {
    setTitle(config.title);
    setIcon(config.iconResource, config.shouldPinIconToBottom());

    // Without an action, any listener set earlier stays in place. The lambda reads
    // config.clickAction only when the card is clicked.
    if (config.clickAction != null) {
      setOnClickListener(view -> config.clickAction.execute());
    }
  }
}
