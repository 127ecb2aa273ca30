/*
 * Binds the two views of an add-payment placeholder row onto its holder, and later clears them.
 * The constructor finds each view by id in the row's tree and stores it on the holder. Unbinding
 * sets both fields back to null. Each binding can be unbound once.
 */
package no.evralia.cardboard.main.payment.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;

public class PaymentListAdapter$PlaceholderViewHolder_ViewBinding implements Unbinder {
    private PaymentListAdapter.PlaceholderViewHolder target;

    @UiThread
    public PaymentListAdapter$PlaceholderViewHolder_ViewBinding(PaymentListAdapter.PlaceholderViewHolder target, View source) {
        this.target = target;

        // A missing view or one of the wrong type makes this lookup throw, and the quoted field
        // name goes into that error's message.
        target.placeHolderClickableContent = Utils.findRequiredViewAsType(source, R.id.place_holder_card_clickable_content, "field 'placeHolderClickableContent'", LinearLayout.class);
        target.placeHolderText = Utils.findRequiredViewAsType(source, R.id.place_holder_text_view, "field 'placeHolderText'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PaymentListAdapter.PlaceholderViewHolder target = this.target;
        // A second unbind hits this check, because the first one nulled the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.placeHolderClickableContent = null;
        target.placeHolderText = null;
    }
}
