/*
 * Shows permit product groups in a RecyclerView, one row per group with a category icon and a
 * text, and passes row taps to a listener. The adapter keeps the list and listener given at
 * construction. RecyclerView calls onCreateViewHolder to inflate a row, then onBindViewHolder to
 * fill it from the group at that position. The inner ViewHolder gets the icon from
 * PermitCategoryIconSelector by category type and takes the text from the category's
 * startActionText.
 */
package no.evralia.cardboard.main.product.group.list;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.product.group.PermitCategory;
import no.evralia.cardboard.main.product.group.PermitProductGroup;
import no.evralia.cardboard.utils.PermitCategoryIconSelector;

public class ProductGroupAdapter extends RecyclerView.Adapter<ProductGroupAdapter.ViewHolder> {
    private List<PermitProductGroup> productGroups;
    private ProductGroupListListener listListener;

    public ProductGroupAdapter(List<PermitProductGroup> productGroups, ProductGroupListListener listListener) {
        this.productGroups = productGroups;
        this.listListener = listListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself; passing
        // parent still lets the row's layout params resolve against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.product_group_item,
                parent,
                false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindProductGroup(productGroups.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView binds no rows and onBindViewHolder never
        // indexes into a null list.
        return productGroups != null ? productGroups.size() : 0;
    }

    /**
     * Inner rather than static so the click handler can reach the adapter's listListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup rootView;
        private ImageView iconView;
        private TextView textView;

        public ViewHolder(View v) {
            super(v);

            rootView = (ViewGroup) v.findViewById(R.id.product_group_item_root);
            iconView = (ImageView) v.findViewById(R.id.product_group_item_icon);
            textView = (TextView) v.findViewById(R.id.product_group_item_title);
        }

        public void bindProductGroup(PermitProductGroup productGroup) {
            bindCategory(productGroup.category);
            // Set again on every bind because holders are recycled; the lambda captures the group
            // bound now, so a reused row reports its current group and not an earlier one.
            rootView.setOnClickListener(view -> listListener.onProductGroupClicked(view, productGroup));
        }

        private void bindCategory(PermitCategory permitCategory) {
            Drawable iconDrawable = PermitCategoryIconSelector.getListIconDrawable(permitCategory.type, iconView.getContext());
            iconView.setImageDrawable(iconDrawable);

            textView.setText(permitCategory.startActionText);
        }
    }
}
