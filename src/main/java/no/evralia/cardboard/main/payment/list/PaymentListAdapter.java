/*
 * Feeds a RecyclerView with two kinds of rows. The saved payment options come first as card rows.
 * After them comes one placeholder row per payment method that is still worth adding. A method is
 * kept when at least one of its parking providers is not yet covered by a saved PAYMENT_CARD
 * option. The options list, the raw methods list and the cached filtered list are shared by the
 * counting, typing and binding methods, so all three must agree on positions. setPaymentOptions
 * neither re-filters nor notifies, so options must be set before setPaymentMethods, or
 * updatePaymentMethods and a refresh must follow.
 */
package no.evralia.cardboard.main.payment.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.payment.PaymentMethod;
import no.evralia.cardboard.main.payment.PaymentOption;
import no.evralia.cardboard.main.payment.PaymentOptionCategory;
import no.evralia.cardboard.main.payment.store.PaymentOptionStore;
import no.evralia.cardboard.main.payment.view.PaymentOptionCardView;

public class PaymentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is the unfiltered list. Placeholder text and the fallback count read it while
     * filteredPaymentMethods is still null.
     */
    public List<PaymentMethod> paymentMethods;
    private List<PaymentOption> paymentOptions;
    private static final int TYPE_PAYMENT_CARD = 0;
    private static final int TYPE_PLACEHOLDER_CARD = 1;
    private final PaymentListListener paymentListListener;
    private final PaymentAddListener paymentAddListener;
    private final boolean isSelectMode;
    private final PaymentOptionStore selectedPaymentStore;
    /**
     * This stays null until setPaymentMethods or updatePaymentMethods runs. Until then counting
     * and binding fall back to the raw list.
     */
    private List<PaymentMethod> filteredPaymentMethods;
    private Context context;

    public PaymentListAdapter(Context context,
                              boolean isSelectMode,
                              PaymentListListener itemListener,
                              PaymentAddListener paymentAddListener) {
        this.context = context;
        this.isSelectMode = isSelectMode;
        this.paymentListListener = itemListener;
        this.paymentAddListener = paymentAddListener;
        paymentMethods = new ArrayList<>();
        paymentOptions = new ArrayList<>();
        selectedPaymentStore = new PaymentOptionStore(context);
    }

    public void setPaymentMethods(List<PaymentMethod> paymentMethods) {
        this.paymentMethods = paymentMethods;
        updatePaymentMethods();

        notifyDataSetChanged();
    }

    public void updatePaymentMethods() {
        this.filteredPaymentMethods = createFilteredPaymentMethods(paymentMethods);
    }

    private List<PaymentMethod> getFilteredPaymentMethods() {
        if(filteredPaymentMethods == null) {
            filteredPaymentMethods = createFilteredPaymentMethods(paymentMethods);
        }
        return filteredPaymentMethods;
    }

    /**
     * Suppose one PAYMENT_CARD option covers providers {A}. A method with {A} is dropped, while a
     * method with {A, B} is kept because B is uncovered. The break adds a method at most once, and
     * a method with no providers is never added.
     */
    private List<PaymentMethod> createFilteredPaymentMethods(List<PaymentMethod> paymentMethods) {
        Set<String> registeredProviders = new HashSet<>();

        for (PaymentOption option : paymentOptions) {
            if(option.category == PaymentOptionCategory.PAYMENT_CARD) {
                Collections.addAll(registeredProviders, option.parkingProviders);
            }
        }
        List<PaymentMethod> filteredList = new ArrayList<>();
        for (PaymentMethod method : paymentMethods) {
            for (String provider : method.parkingProviders) {
                if (!registeredProviders.contains(provider)) {
                    filteredList.add(method);
                    break;
                }
            }
        }
        return filteredList;
    }

    /**
     * The options are copied into the adapter's own list, and null leaves it empty. Neither the
     * filter cache nor the view is refreshed here.
     */
    public void setPaymentOptions(List<PaymentOption> options) {
        paymentOptions.clear();
        if(options != null) {
            paymentOptions.addAll(options);
        }
    }

    public void addPaymentOption(int index, PaymentOption paymentOption) {
        paymentOptions.add(index, paymentOption);
        // The notified position is where indexOf first finds an equal option. That equals index
        // unless an equal option is listed earlier.
        notifyItemInserted(paymentOptions.indexOf(paymentOption));
    }

    public void removePaymentOption(PaymentOption paymentOption) {
        // The row index is taken before removal, since the option cannot be found afterwards.
        // Lookup and removal are both by reference id, ignoring case, so the row goes even when a
        // fetch has replaced the listed option with an equal one meanwhile.
        // An option that is no longer listed (-1) leaves the list and its rows as they are.
        int index = getIndexOfPaymentOption(paymentOption.getReferenceId());
        if (index < 0) {
            return;
        }
        paymentOptions.remove(index);
        notifyItemRemoved(index);

        // The store's selected option is looked up again by reference id so that its row, which
        // may have shifted after the removal, gets redrawn.
        PaymentOption selected = selectedPaymentStore.getSelectedPaymentOption();
        if (selected != null) {
            int selectedIndex = getIndexOfPaymentOption(selected.getReferenceId());
            if (selectedIndex >= 0) {
                notifyItemChanged(selectedIndex);
            }
        }
    }

    /**
     * Compares against view-type constants.
     */
    private boolean isPlaceholderViewType(int viewType) {
        return viewType == TYPE_PLACEHOLDER_CARD;
    }

    private boolean isPaymentCardViewType(int viewType) {
        return viewType == TYPE_PAYMENT_CARD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type other than the two constants leaves this null.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (isPaymentCardViewType(viewType)) {
            ViewGroup container = (ViewGroup) layoutInflater.inflate(R.layout.card_list_item, parent, false);
            // The card view is added in code rather than inflated. PaymentOptionViewHolder reads
            // it back as child 0 of card_list_item_card_container, so the layout and that lookup
            // must agree.
            container.addView(new PaymentOptionCardView(parent.getContext()));
            holder = new PaymentOptionViewHolder(container);
        } else if (isPlaceholderViewType(viewType)) {
            View root = layoutInflater.inflate(R.layout.add_payment_card_placeholder, parent, false);
            holder = new PlaceholderViewHolder(root);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_PAYMENT_CARD:
                PaymentOptionViewHolder paymentOptionHolder = (PaymentOptionViewHolder) holder;
                PaymentOption paymentOption = getPaymentOption(position);
                if (paymentOption != null) {
                    paymentOptionHolder.bindPaymentOption(paymentOption);
                }
                break;
            case TYPE_PLACEHOLDER_CARD:
                PlaceholderViewHolder placeHolder = (PlaceholderViewHolder) holder;
                // Placeholder positions start right after the options. With 2 options, position 3
                // maps to method index 1 of whichever list getItemCount counted.
                if (filteredPaymentMethods != null) {
                    placeHolder.bindPlaceHolderText(filteredPaymentMethods.get(position - paymentOptions.size()));
                } else {
                    placeHolder.bindPlaceHolderText(paymentMethods.get(position - paymentOptions.size()));
                }

                break;
        }
    }

    private PaymentOption getPaymentOption(int position) {
        return position < paymentOptions.size() ? paymentOptions.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // This is the same as position < paymentOptions.size(). With 2 options, positions 0 and 1
        // are cards and 2 onward are placeholders.
        if (position <= (paymentOptions.size() - 1)) {
            viewType = TYPE_PAYMENT_CARD;
        } else {
            viewType = TYPE_PLACEHOLDER_CARD;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        int size = paymentOptions.size();
        // The filtered list is only counted once it exists. Before that, the raw methods list sets
        // the placeholder count.
        return (filteredPaymentMethods == null ? paymentMethods.size() : getFilteredPaymentMethods().size()) + size;
    }

    /**
     * The loop runs over every row, but getPaymentOption returns null past the options, so only
     * card rows can match. An empty or null id, or no match, gives -1.
     */
    private int getIndexOfPaymentOption(String referenceId) {
        if (!TextUtils.isEmpty(referenceId)) {
            int size = getItemCount();
            for (int i = 0; i < size; i++) {
                PaymentOption paymentOption = getPaymentOption(i);
                if (paymentOption != null && paymentOption.getReferenceId() != null) {
                    if (paymentOption.getReferenceId().equalsIgnoreCase(referenceId)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Holds the card view taken from the row container and rebinds it each time the row is reused.
     */
    class PaymentOptionViewHolder extends RecyclerView.ViewHolder {
        private PaymentOptionCardView cardView;

        public PaymentOptionViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View root) {
            ViewGroup outerContainer = (ViewGroup) root.findViewById(R.id.card_list_item_card_container);
            cardView = (PaymentOptionCardView) outerContainer.getChildAt(0);
        }

        private void bindPaymentOption(PaymentOption paymentOption) {
            cardView.bindPaymentOption(paymentOption);
            // The delete button shows only outside select mode and only for deletable options.
            cardView.showActionButtons(shouldShowDeleteButton(paymentOption));
            setOnClickListeners(paymentOption);
        }

        private boolean shouldShowDeleteButton(PaymentOption paymentOption) {
            return !isSelectMode && paymentOption.deletable;
        }

        /**
         * Listeners are set again on every bind so that a recycled holder reports the option it
         * now shows, not an earlier one.
         */
        private void setOnClickListeners(PaymentOption paymentOption) {
            cardView.setOnClickListener((v) -> paymentListListener.onPaymentContentClicked(v, paymentOption));

            cardView.setDeleteClickListener((v) -> {
                paymentListListener.onPaymentDeleteClicked(cardView.getDeleteButton(), paymentOption);
            });

            if (!isSelectMode) {
                // This runs after the click listener is set, so outside select mode the card ends
                // up not clickable.
                cardView.setClickable(false);
            }
        }
    }

    class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.place_holder_card_clickable_content)
        LinearLayout placeHolderClickableContent;
        @BindView(R.id.place_holder_text_view)
        TextView placeHolderText;

        public PlaceholderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The choice of title depends on the size of the unfiltered methods list, not the filtered
         * one. With more than one method, the upper-cased source name is put into the
         * multiple-provider string.
         */
        private void bindPlaceHolderText(PaymentMethod paymentMethod) {
            String providerNameUpperCase = paymentMethod.sourceName.toUpperCase();

            if (paymentMethods.size() > 1) {
                placeHolderText.setText(String.format(context.getString(R.string.add_payment_option_provider_title_multiple), providerNameUpperCase));
            } else {
                placeHolderText.setText(context.getString(R.string.add_payment_option_provider_title_single));
            }
            setOnClickListener(paymentMethod);
        }

        /**
         * The lambda captures this row's method, so each bind replaces the target of the add
         * callback.
         */
        private void setOnClickListener(PaymentMethod paymentMethod) {
            placeHolderClickableContent.setOnClickListener((v) -> {
                paymentAddListener.onAddPaymentClicked(v, paymentMethod);
            });
        }
    }
}
