/*
 * Shows a list of PermitProduct items in a RecyclerView, one product_item row each, and reports
 * row taps to a ProductListListener. The list and the listener are passed to the constructor.
 * onCreateViewHolder inflates a row, and onBindViewHolder hands the product at that position to
 * ViewHolder.bindProduct, which fills the title and subtitle and binds the click.
 */
package no.evralia.cardboard.main.product;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.product.permit.PermitProduct;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {
    private List<PermitProduct> products;
    private ProductListListener listListener;

    public ProductAdapter(List<PermitProduct> products, ProductListListener listener) {
        this.products = products;
        this.listListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.product_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindProduct(products.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called and products.get is
        // never reached in that case.
        return products != null ? products.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup containerView;
        public TextView headerTextView;
        public TextView subTextView;

        public ViewHolder(View v) {
            super(v);
            containerView = (ViewGroup) v.findViewById(R.id.product_item_root);
            headerTextView = (TextView) v.findViewById(R.id.product_item_title);
            subTextView = (TextView) v.findViewById(R.id.product_item_subtitle);
        }

        public void bindProduct(PermitProduct permitProduct) {
            setTextVisible(headerTextView, permitProduct.name);
            setTextVisible(subTextView, permitProduct.description);
            // The listener is set again on every bind, so a recycled row always reports the
            // product it currently shows, not the one it showed before.
            setOnClickListener(permitProduct);
        }

        private void setTextVisible(TextView textView, String s) {
            if (!TextUtils.isEmpty(s)) {
                textView.setText(s);
            }
            // Visibility is set on every call, even when setText was skipped. A recycled row whose
            // new text is null or empty therefore hides its stale text instead of showing it.
            textView.setVisibility(!TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);
        }

        private void setOnClickListener(final PermitProduct permitProduct) {
            containerView.setOnClickListener(view -> listListener.onProductClicked(view, permitProduct));
        }
    }
}
