/*
 * Shows a permit product's name, description and one checkable row per variant, and passes the
 * checked variant to the hosting purchase activity when the select button is pressed. Views are
 * bound in onCreateView. The product is read back from the arguments in onActivityCreated, and it
 * then fills the header and builds the rows. checkedLayoutId holds the view id of the chosen row,
 * which is the variant id's hashCode, and it is shared by three paths. setSelectedVariant may
 * preset it, the row build uses it to pick the initially checked row, and onCheckedChanged updates
 * it on each click. The host must be a ProductPurchaseActivity.
 */
package no.evralia.cardboard.main.product.variant;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.product.group.PermitCategory;
import no.evralia.cardboard.main.product.permit.PermitProduct;
import no.evralia.cardboard.main.product.permit.ProductVariant;
import no.evralia.cardboard.main.product.purchase.ProductPurchaseActivity;
import no.evralia.cardboard.main.product.purchase.ProductPurchaseBundleManager;
import no.evralia.cardboard.main.product.view.CheckableProductVariantLayout;

public class ProductVariantSelectFragment extends Fragment implements CheckableProductVariantLayout.OnCheckedChangeListener {

    @BindView(R.id.product_variant_select_product_container)
    ViewGroup productContainer;

    @BindView(R.id.product_variant_select_product_name)
    TextView productNameView;

    @BindView(R.id.product_variant_select_product_description)
    TextView productDescriptionView;

    @BindView(R.id.product_variant_select_variants_container)
    ViewGroup variantsContainer;

    private PermitProduct permitProduct;
    /**
     * Null means no choice yet. It holds a row view id, not a list index.
     */
    private Integer checkedLayoutId;
    private List<CheckableProductVariantLayout> checkableVariants;
    private Unbinder unbinder;

    /**
     * Both values travel in the arguments bundle, but this fragment only reads the product back.
     */
    public static ProductVariantSelectFragment getInstance(PermitCategory permitCategory, PermitProduct permitProduct) {
        ProductVariantSelectFragment fragment = new ProductVariantSelectFragment();
        Bundle args = ProductPurchaseBundleManager.createBundle(permitCategory, permitProduct);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null variant keeps the earlier choice. The id only affects which row starts checked the
     * next time the rows are built; rows already shown are not toggled.
     */
    public void setSelectedVariant(ProductVariant productVariant) {
        if (productVariant != null) {
            checkedLayoutId = getLayoutIdFromVariant(productVariant);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_variant_select, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The product must be read first, because both calls below dereference permitProduct. A
        // bundle without a product leaves it null, and those calls then throw a
        // NullPointerException.
        setPermitProduct();
        setProductInfo();
        addProductVariantLayouts();
    }

    private void setProductInfo() {
        setTextVisible(productNameView, permitProduct.name);
        setTextVisible(productDescriptionView, permitProduct.description);

        // This reads the visibility that setTextVisible has just set, so the whole header is
        // hidden only when both name and description are empty.
        final boolean hasProductInfo = isVisible(productNameView) || isVisible(productDescriptionView);
        productContainer.setVisibility(hasProductInfo ? View.VISIBLE : View.GONE);
    }

    private boolean isVisible(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    private void setTextVisible(TextView textView, String text) {
        // TextUtils.isEmpty treats both null and "" as empty. In that case the old text stays and
        // the view is hidden.
        final boolean hasText = !TextUtils.isEmpty(text);
        if (hasText) {
            textView.setText(text);
        }
        textView.setVisibility(hasText ? View.VISIBLE : View.GONE);
    }

    private void setPermitProduct() {
        this.permitProduct = ProductPurchaseBundleManager.extractPermitProduct(getArguments());
    }

    private void addProductVariantLayouts() {
        // Clearing the container and the list first keeps a rebuild, for example after the view is
        // recreated, from duplicating rows.
        variantsContainer.removeAllViews();
        checkableVariants = new ArrayList<>();

        int variantsCount = permitProduct.variants.size();
        for (int i = 0; i < variantsCount; i++) {
            ProductVariant variant = permitProduct.variants.get(i);
            boolean initChecked = shouldBeInitiallyChecked(variant, i);
            CheckableProductVariantLayout createdLayout = createVariantLayout(variant, initChecked);

            // With no preset, row 0 is checked and its id is stored here. Later rows then match
            // only through wasChecked. For example, with three variants and no preset, only the
            // first row starts checked.
            if (initChecked) {
                checkedLayoutId = createdLayout.getId();
            }

            checkableVariants.add(createdLayout);
            variantsContainer.addView(createdLayout);
        }
    }

    private boolean shouldBeInitiallyChecked(ProductVariant variant, int i) {
        // Trace with a preset id equal to variant 2's id: at index 0 the id is not null, so the
        // first clause fails, and only variant 2 matches through wasChecked. If a preset id
        // matches no variant, no row starts checked.
        return (checkedLayoutId == null && i == 0) || wasChecked(variant);
    }

    private boolean wasChecked(ProductVariant productVariant) {
        // The Integer is unboxed here, so the ids are compared by value.
        return checkedLayoutId != null && checkedLayoutId == getLayoutIdFromVariant(productVariant);
    }

    // The view id is derived from the variant id so a selection can be matched back to its variant.
    private int getLayoutIdFromVariant(ProductVariant variant) {
        // variant.id must be non-null, since hashCode is called on it.
        return variant.id.hashCode();
    }

    private CheckableProductVariantLayout createVariantLayout(ProductVariant variant, boolean initChecked) {
        // getActivity supplies the context, so this needs the fragment to be attached.
        CheckableProductVariantLayout variantLayout = new CheckableProductVariantLayout(getActivity());
        variantLayout.setId(getLayoutIdFromVariant(variant));
        variantLayout.bindProduct(variant, initChecked);
        variantLayout.setCheckedChangeListener(this);
        return variantLayout;
    }

    @OnClick(R.id.product_variant_select_button)
    void onProductVariantSelected() {
        // The cast throws a ClassCastException if the host activity is not a
        // ProductPurchaseActivity.
        ProductPurchaseActivity purchaseActivity = (ProductPurchaseActivity) getActivity();
        ProductVariant selectedVariant = getCheckedVariant();

        // With no row checked, the click does nothing.
        if (selectedVariant != null) {
            purchaseActivity.onProductVariantSelected(selectedVariant);
        }
    }

    private ProductVariant getCheckedVariant() {
        int checkedId = getCheckedVariantLayoutId();
        for (ProductVariant variant : permitProduct.variants) {
            if (getLayoutIdFromVariant(variant) == checkedId) {
                return variant;
            }
        }

        return null;
    }

    private int getCheckedVariantLayoutId() {
        for (CheckableProductVariantLayout variant : checkableVariants) {
            if (variant.isChecked()) {
                return variant.getId();
            }
        }

        // 0 means that no row is checked.
        return 0;
    }

    @Override
    public void onCheckedChanged(CheckableProductVariantLayout variantLayout) {
        // This guards against a call before the rows have been built.
        if (checkableVariants != null) {
            for (CheckableProductVariantLayout checkable : checkableVariants) {
                // The clicked row ends checked and every other row ends unchecked. toggle runs
                // only where the state differs. For example, A is checked and the user clicks B: B
                // has already checked itself, so it is left alone, A is toggled off, and C stays
                // unchecked.
                boolean isSelected = checkable.getId() == variantLayout.getId();
                if (isSelected) {
                    checkedLayoutId = checkable.getId();
                }
                if (isSelected != checkable.isChecked()) {
                    checkable.toggle();
                }
            }
        }
    }
}
