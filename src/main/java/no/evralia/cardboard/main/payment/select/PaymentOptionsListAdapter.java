/*
 * Shows a list of payment options as cards and passes card and delete clicks back to a
 * PaymentListListener. The caller hands in the list through setPaymentOptions, and the adapter
 * keeps that list rather than copying it. Each view holder finds its card view once, when the view
 * is created. On every bind it fills the card, shows or hides the delete action and attaches
 * listeners that capture that row's option. The select-mode flag, fixed at construction, decides
 * whether deleting is offered and whether cards stay clickable.
 */
package no.evralia.cardboard.main.payment.select;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.payment.PaymentOption;
import no.evralia.cardboard.main.payment.list.PaymentListListener;
import no.evralia.cardboard.main.payment.view.PaymentOptionCardView;

public class PaymentOptionsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private PaymentListListener paymentListListener;
    private boolean isSelectMode;
    private List<PaymentOption> paymentOptions;

    public PaymentOptionsListAdapter(boolean isSelectMode, PaymentListListener paymentListListener) {
        this.isSelectMode = isSelectMode;
        this.paymentListListener = paymentListListener;
        paymentOptions = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The card is added to the inflated root. bindViews later reads child 0 of the view with
        // id card_list_item_card_container, so that container must be the root and must start
        // empty.
        ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.card_list_item, parent, false);
        view.addView(new PaymentOptionCardView(parent.getContext()));

        return new PaymentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PaymentViewHolder paymentViewHolder = (PaymentViewHolder) holder;

        PaymentOption paymentOption = getPaymentOption(position);
        // Entries in the list may be null, and those rows are left as they were last bound. An
        // out-of-range position still throws from List.get.
        if (paymentOption != null) {
            paymentViewHolder.bindPaymentOption(getPaymentOption(position));
        }
    }

    @Override
    public int getItemCount() {
        // setPaymentOptions can be given null, and the list then counts as empty.
        return paymentOptions != null ? paymentOptions.size() : 0;
    }

    public void setPaymentOptions(List<PaymentOption> paymentOptions) {
        // The caller's list is shared, not copied. Changes the caller makes later show up only
        // after another notify call.
        this.paymentOptions = paymentOptions;
        notifyDataSetChanged();
    }

    private PaymentOption getPaymentOption(int position) {
        return paymentOptions.get(position);
    }



    class PaymentViewHolder extends RecyclerView.ViewHolder {

        private PaymentOptionCardView cardView;

        public PaymentViewHolder(View itemView) {
            super(itemView);

            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            ViewGroup container = (ViewGroup) itemView.findViewById(R.id.card_list_item_card_container);
            cardView = (PaymentOptionCardView) container.getChildAt(0);
        }

        private void bindPaymentOption(final PaymentOption paymentOption) {
            cardView.bindPaymentOption(paymentOption);
            // The delete action is offered only outside select mode, and only for options marked
            // deletable.
            cardView.showActionButtons(shouldShowDeleteButton(paymentOption));

            setOnClickListeners(paymentOption);
        }

        private boolean shouldShowDeleteButton(PaymentOption paymentOption) {
            return !isSelectMode && paymentOption.deletable;
        }

        private void setOnClickListeners(final PaymentOption paymentOption) {
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    paymentListListener.onPaymentContentClicked(v, paymentOption);
                }
            });

            cardView.setDeleteClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the card's delete button rather than the clicked view
                    // v.
                    paymentListListener.onPaymentDeleteClicked(cardView.getDeleteButton(), paymentOption);
                }
            });

            // setOnClickListener makes a view clickable, so this setClickable(false) must come
            // after it to turn card clicks off in non-select mode.
            if (!isSelectMode) {
                cardView.setClickable(false);
            }
        }
    }

}
