/*
 * A row that inflates its own layout into itself, shows one variant's scope, price, description
 * and availability, and acts as one radio option. Its checked state lives in the inner
 * RadioButton. setChecked also expands or collapses the description area, which is shown only
 * while the row is checked and has description text. A click on the root view checks the row and
 * notifies the listener only if the row was unchecked. setChecked and toggle never notify, so an
 * owner can toggle rows without triggering itself again. bindProduct must run before the content
 * means anything.
 */
package no.evralia.cardboard.main.product.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.parking.start.price.CurrencyDecimalMode;
import no.evralia.cardboard.main.parking.start.price.CurrencyFormatter;
import no.evralia.cardboard.main.product.permit.ProductVariant;
import no.evralia.cardboard.utils.ViewCollapser;

public class CheckableProductVariantLayout extends LinearLayout implements Checkable {

    @BindView(R.id.checkable_product_variant_radio_button)
    RadioButton radioButton;

    @BindView(R.id.checkable_product_variant_title)
    TextView titleView;

    @BindView(R.id.checkable_product_variant_subtitle)
    TextView subtitleView;

    @BindView(R.id.checkable_product_variant_expandable_text_availability)
    TextView availabilityView;

    @BindView(R.id.checkable_product_variant_expandable_container)
    LinearLayout expandableLayout;

    @BindView(R.id.checkable_product_variant_expandable_text)
    TextView expandableText;

    private ProductVariant productVariant;

    private OnCheckedChangeListener checkedChangeListener;

    public CheckableProductVariantLayout(Context context) {
        super(context);
        init(context);
    }

    public CheckableProductVariantLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CheckableProductVariantLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflateLayout(context);
        // Binding must come after inflation, because it looks the views up inside this layout.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.variant_radio_button_root_layout)
    void onRootLayoutClicked() {
        // A click on a row that is already checked does nothing and sends no event.
        if (!isChecked()) {
            setChecked(true);
            fireCheckedChangeEvent();
        }
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.checkable_product_variant, this, true);
    }

    public void bindProduct(ProductVariant productVariant, boolean initChecked) {
        this.productVariant = productVariant;
        // The radio button is set directly rather than through setChecked, so there is no animated
        // expand here. The expand state is applied without animation by the posted call in
        // updateContent.
        radioButton.setChecked(initChecked);
        updateContent();
    }

    private void updateContent() {
        updateVariantScope();
        updateVariantPrice();
        updateVariantDescription();
        updateVariantAvailability();
        // post defers this to a later pass of the UI thread's message queue. In the fragment, that
        // is after the row has been added to its container.
        post(() -> updateExpandState(false));
    }

    private void updateVariantScope() {
        titleView.setText(productVariant.scope);
        titleView.setVisibility(!TextUtils.isEmpty(productVariant.scope) ? View.VISIBLE : GONE);
    }

    private void updateVariantPrice() {
        // Zero or negative cents hide the subtitle and leave its text unchanged. For example,
        // 12550 cents becomes 125.5, which is formatted in PRECISE mode.
        if (productVariant.priceCents > 0) {
            double priceDouble = productVariant.priceCents / 100.0;
            String priceText = new CurrencyFormatter().format(priceDouble, CurrencyDecimalMode.PRECISE);
            subtitleView.setText(priceText);
        }
        subtitleView.setVisibility(productVariant.priceCents > 0 ? View.VISIBLE : View.GONE);
    }

    private void updateVariantDescription() {
        // A null description leaves the previous text in place, and canExpand reads that text view
        // to decide whether to expand.
        if (productVariant.description != null) {
            expandableText.setText(productVariant.description);
        }
    }

    private void updateVariantAvailability() {
        // A null availability leaves the view untouched. 0 shows the not-available text and 1 uses
        // the singular string. Any other value, negatives included, uses the plural string; for
        // example, 5 is inserted as "5".
        if (productVariant.availability != null) {
            String availabilityString = String.valueOf(productVariant.availability);
            switch (productVariant.availability) {
                case 0:
                    availabilityView.setText(getContext().getString(R.string.product_purchase_not_available));
                    break;
                case 1:
                    availabilityView.setText(String.format(getContext().getString(R.string.product_purchase_availability_singular), availabilityString));
                    break;
                default:
                    availabilityView.setText(String.format(getContext().getString(R.string.product_purchase_availability_plural), availabilityString));
                    break;
            }
        }
    }

    private void updateExpandState(boolean animate) {
        // The row expands only when it is checked and the description text is non-empty; otherwise
        // it collapses.
        if (isChecked() && canExpand()) {
            ViewCollapser.expand(expandableLayout, null, animate);
        } else {
            ViewCollapser.collapse(expandableLayout, null, animate);
        }
        expandableLayout.requestLayout();
    }

    private boolean canExpand() {
        return !TextUtils.isEmpty(expandableText.getText());
    }

    @Override
    public void setChecked(boolean checked) {
        radioButton.setChecked(checked);
        // User-driven changes animate, unlike the initial state applied after bindProduct.
        updateExpandState(true);
    }

    @Override
    public boolean isChecked() {
        return radioButton.isChecked();
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    public void setCheckedChangeListener(OnCheckedChangeListener changeListener) {
        this.checkedChangeListener = changeListener;
    }

    private void fireCheckedChangeEvent() {
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CheckableProductVariantLayout variantLayout);
    }
}
